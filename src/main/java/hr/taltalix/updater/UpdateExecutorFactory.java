package hr.taltalix.updater;

import java.net.URL;
import java.sql.Connection;

/**
 * Makes the UpdateExecutor that brings the database on a connection up to the application's
 * version.
 */
public interface UpdateExecutorFactory {

    UpdateExecutor create(Connection connection);

    /**
     * The folder that holds the numbered update scripts "<n>.sql".
     */
    void setUpdateScriptsURL(URL updateScriptsLocation);
}
