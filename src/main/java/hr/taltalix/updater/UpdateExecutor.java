package hr.taltalix.updater;

import java.sql.SQLException;

/**
 * Both versions must be set before update(), which reads them.
 */
public interface UpdateExecutor {

    /**
     * Sets database version
     *
     * @param baseVersion
     */
    void setBaseVersion(int baseVersion);

    /**
     * Sets application version
     *
     * @param appVersion
     */
    void setApplicationVersion(int appVersion);

    /**
     * Updates connection's database to appVersion
     *
     * @throws UpdateException
     * @throws SQLException
     */
    void update() throws UpdateException, SQLException;
}
