/*
 * Supplies no fallback connection, so a failed first connection makes
 * DatabaseInitializer.initDatabase throw.
 */
package hr.taltalix.updater;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public class DefaultInitializer extends DatabaseInitializer {

    @Override
    protected Connection onConnectionError(String url, Properties properties) throws SQLException {
        return null;
    }
}
