/*
 * Applies numbered SQL scripts to move the schema from the stored version to the application
 * version. Script N is '<updateScriptsLocation>/N.sql', and each version after the base one up to
 * the application version gets one script. The scripts run in ascending order on the connection
 * given through setConnection, all under one commit.
 */
package hr.taltalix.updater;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DbaseExecutor implements UpdateExecutor {
    private static final Log LOG = LogFactory.getLog(DbaseExecutor.class);
    private int baseVersion;
    private int appVersion;
    private Connection connection;
    private URL updateScriptsLocation;
    private SqlScriptExecutor sqlScriptExecutor;

    public DbaseExecutor(URL updateScriptsLocation) {
        this.sqlScriptExecutor = new SqlScriptExecutor();
        this.updateScriptsLocation = updateScriptsLocation;
    }

    public URL getUpdateScriptsLocation() {
        return updateScriptsLocation;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public void setBaseVersion(int baseVersion) {
        this.baseVersion = baseVersion;
    }

    public void setApplicationVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void update() throws UpdateException, SQLException {
        URL[] urls = findNeededScripts();

        try {
            for (URL url : urls) {
                sqlScriptExecutor.executeUpdateScript(url, connection);
            }
            connection.commit();
            LOG.info("Transaction commit.");
        } catch (SQLException e) {
            // SqlScriptExecutor only logs failing statements, so a rollback here follows a failure
            // while creating or closing a statement.
            connection.rollback();
            throw e;
        }
    }

    private URL[] findNeededScripts() {
        // For base 3 and app 5 the array has 2 slots: i=4 fills index 0 with '4.sql' and i=5 fills
        // index 1 with '5.sql'. Equal versions give an empty array.
        URL[] urls = new URL[appVersion - baseVersion];
        for (int i = baseVersion + 1; i <= appVersion; i++) {
            urls[i-baseVersion-1] = getUrl(i);
        }
        LOG.info("Filtered urls: " + Arrays.toString(urls));
        return urls;
    }

    private URL getUrl(int version) {
        String fileName = version + ".sql";
        try {
            return new URL(updateScriptsLocation.toString() + "/" + fileName);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }
}
