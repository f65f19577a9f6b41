/*
 * Recovers from a failed first HSQLDB connection by making sure a 'database' directory exists
 * under the working directory, then connecting again to the same URL as user 'sa' with an empty
 * password.
 */
package hr.taltalix.updater;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class HsqldbInitializer extends DatabaseInitializer {

    @Override
    protected Connection onConnectionError(String url, Properties properties) throws SQLException {
        File databasePath = getDatabasePath(url);
        if (!databasePath.exists() || !databasePath.isDirectory()) {
            databasePath.mkdirs();
        }
        Connection connection = DriverManager.getConnection(url, "sa", "");
        restoreFromLatestBackup();
        return connection;
    }

    private void restoreFromLatestBackup() {
    }

    private File getDatabasePath(String url) {
        return new File(".", "database");
    }
}
