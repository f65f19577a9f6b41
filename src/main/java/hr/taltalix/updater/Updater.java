package hr.taltalix.updater;

import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;

public interface Updater {

    /**
     * Compared exactly with hibernate.connection.driver_class to choose the implementation in
     * UpdaterFactory.
     */
    final String HYPERSONIC = "org.hsqldb.jdbcDriver";
    final String ORACLE = "oracle.jdbc.OracleDriver";
    final String POSTGRESQL = "org.postgresql.Driver";


    /**
     * Checks database connection for its current version
     *
     * @param connection
     * @param applicationVersion
     * @param parameterTableName
     * @return
     * @throws SQLException
     */
    VersionState check(Connection connection, int applicationVersion, String parameterTableName) throws SQLException;

    /**
     * Updates its connected database to applicationVersion
     *
     * @param connection
     * @param applicationVersion
     * @param updateExecutor
     * @param parameterTableName
     * @throws UpdateException
     * @throws SQLException
     */
    void update(Connection connection, int applicationVersion, UpdateExecutor updateExecutor, String parameterTableName) throws UpdateException, SQLException;

    /**
     * A script run only when the parameter table is first created. It may be null.
     */
    void setInitUrl(URL url);
}
