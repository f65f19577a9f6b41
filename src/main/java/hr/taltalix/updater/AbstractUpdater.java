/*
 * Implements the database-independent part of schema versioning, while subclasses supply dialect
 * SQL through the abstract getSql methods. The schema version lives in a parameter table whose
 * name is substituted into each SQL pattern as MessageFormat argument {0}. check creates that
 * table when it is missing, first running the optional init script. It then reads the stored
 * version, inserting a first row when the table is empty, and compares it with the application
 * version. update uses that comparison to refuse, to run an UpdateExecutor, or to do nothing. Only
 * the init script run commits here.
 */
package hr.taltalix.updater;

import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractUpdater implements Updater {
    private static final Log LOG = LogFactory.getLog(AbstractUpdater.class);
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("bundles/DbaseExecutor");
    /**
     * Optional script run just before the parameter table is created; null skips it.
     */
    private URL initUrl = null;
    private static final String TABLE_TYPE = "TABLE";

    public VersionState check(Connection connection, int applicationVersion, String parameterTableName)
            throws SQLException {
        LOG.info("Checking dbase version...");
        if (!tableExist(connection, parameterTableName)) {
            buildParameterTable(connection, parameterTableName);
        }
        // The version is read after any table creation, so a new table gets its first row before
        // the comparison.
        return VersionState.createFromVersions(findDBaseVersion(connection, parameterTableName), applicationVersion);
    }

    /**
     * Runs only when the parameter table is absent; the create pattern may hold several statements
     * separated by ';', each executed in turn on one Statement.
     */
    private void buildParameterTable(Connection connection, String parameterTableName) throws SQLException {
        if (null != initUrl) {
            initDatabase(connection);
        }
        Statement statement = connection.createStatement();
        String sqlCreateTable = getSqlCreateTable();
        String[] split = MessageFormat.format(sqlCreateTable, parameterTableName).split(";");
        try {
            for (String sql : split) {
                statement.execute(sql);
            }
        } finally {
            statement.close();
        }
    }

    /**
     * Executes the init script piece by piece, keeps going past failing statements, which are only
     * logged, and commits at the end so the created objects persist whatever happens later.
     */
    private void initDatabase(Connection connection) throws SQLException {
        if (null == initUrl) {
            throw new IllegalStateException("No init URL!");
        }
        String inputAsString;
        try {
            inputAsString = IOUtils.toString(initUrl);
        } catch (IOException e) {
            if (LOG.isFatalEnabled()) {
                LOG.fatal(e.getMessage(), e);
            }
            throw new SQLException(e.getMessage());
        }
        String[] split = inputAsString.split(";");
        for (String sql : split) {
            // Pieces of two characters or fewer after trimming are skipped: 'CREATE TABLE A(ID
            // INT);\n' splits into the statement and '\n', and the '\n' trims to nothing.
            if (sql.trim().length() > 2) {
                // each statement is closed after execution, so a fresh one is needed per SQL
                Statement statement = connection.createStatement();
                try {
                    statement.execute(sql);
                } catch (SQLException e) {
                    if (LOG.isWarnEnabled()) {
                        LOG.warn(e.getMessage(), e);
                    }
                } finally {
                    if (null != statement) {
                        try {
                            statement.close();
                        } catch (SQLException e) {
                            if (LOG.isFatalEnabled()) {
                                LOG.fatal(e.getMessage(), e);
                            }
                        }
                    }
                }
            }
        }
        connection.commit();
    }

    /**
     * Reads the first column of the first row as text and parses it as an int; a non-numeric value
     * throws NumberFormatException.
     */
    private int findDBaseVersion(Connection connection, String parameterTableName) throws SQLException {
        if (connection == null) {
            throw new IllegalStateException("connection = null");
        }
        Statement statement = connection.createStatement();
        try {
            ResultSet resultSet = statement.executeQuery(MessageFormat.format(getSqlFindDbaseVersion(), parameterTableName));
            if(resultSet.next()) {
                return Integer.parseInt(resultSet.getString(1));
            }
            // An empty table gets a first row on the same Statement, and the recursive call below
            // reads it back through a fresh Statement.
            insertFirstVersion(statement, parameterTableName);
        } finally {
            // Closing the statement also closes its result sets.
            statement.close();
        }
        return findDBaseVersion(connection, parameterTableName);
    }

    private void insertFirstVersion(Statement statement, String tableName) throws SQLException {
        String insertSQL = getSqlInsertFirstVersion();
        Integer nextId = getNextId(statement, tableName);
        statement.execute(MessageFormat.format(insertSQL, tableName, String.valueOf(nextId)));
    }

    /**
     * Returns null when the dialect has no next-id query, so {1} is formatted as "null". An empty
     * result gives 1. The id is passed to MessageFormat as a string, so it is written ungrouped.
     */
    private Integer getNextId(Statement statement, String tableName) throws SQLException {
        String nextId = getSqlNextId();
        if (nextId == null) {
            return null;
        }
        ResultSet resultSet = statement.executeQuery(MessageFormat.format(nextId, tableName));
        if(resultSet.next()) {
            return resultSet.getInt(1);
        }
        return 1;
    }

    private boolean tableExist(Connection connection, String parameterTableName) throws SQLException {
        DatabaseMetaData databaseMetaData = connection.getMetaData();
        // Lists every table of type TABLE in all catalogs and schemas; column 3 is TABLE_NAME,
        // compared case-insensitively so a name stored in upper or lower case still matches.
        ResultSet tables = databaseMetaData.getTables(null, null, null, new String[] { TABLE_TYPE });
        try {
            while (tables.next()) {
                if (parameterTableName.equalsIgnoreCase(tables.getString(3))) {
                    return true;
                }
            }
        } finally {
            tables.close();
        }
        return false;
    }

    public void update(Connection connection, int applicationVersion, UpdateExecutor updateExecutor, String parameterTableName)
            throws UpdateException, SQLException {
        VersionState versionState = check(connection, applicationVersion, parameterTableName);
        LOG.info("Dbase version: " + versionState);
        // A newer database means this application is too old, so nothing runs and the caller gets
        // DBASE_NEWER in the exception.
        if (VersionState.DBASE_NEWER.equals(versionState)) {
            throw new UpdateException(BUNDLE.getString("exception.appneedsupdate"), VersionState.DBASE_NEWER);
        } else if (VersionState.DBASE_OLDER.equals(versionState)) {
            // The stored version is read again and becomes the executor's base; the scripts after
            // it up to applicationVersion are run.
            updateExecutor.setBaseVersion(findDBaseVersion(connection, parameterTableName));
            updateExecutor.setApplicationVersion(applicationVersion);
            updateExecutor.update();
            // The version row is written only after update() returns normally; DbaseExecutor
            // commits its scripts on its own, while this row is committed by DatabaseInitializer.
            updateVersion(connection, parameterTableName, applicationVersion);
        }
    }

    private void updateVersion(Connection connection, String parameterTableName, int applicationVersion)
            throws SQLException {
        // The pattern takes the table name as {0} and the new version as its single JDBC
        // parameter, bound as a string.
        PreparedStatement statement = connection.prepareStatement(MessageFormat.format(getSqlUpdateVersion(), parameterTableName ));
        try {
            statement.setString(1, String.valueOf(applicationVersion));
            statement.execute();
        } finally {
            statement.close();
        }
    }

    protected abstract String getSqlCreateTable();

    protected abstract String getSqlFindDbaseVersion();

    protected abstract String getSqlInsertFirstVersion();

    protected abstract String getSqlUpdateVersion();

    protected abstract String getSqlNextId();

    public void setInitUrl(URL initUrl) {
        this.initUrl = initUrl;
    }
}
