/*
 * Opens a JDBC connection from Hibernate-style connection properties and brings the schema to the
 * version given by the DatabaseVersionProvider. initDatabase registers the configured driver and
 * connects, asking the subclass hook onConnectionError for a fallback when the first attempt
 * fails. It then turns off auto-commit, runs updateDatabase and closes the connection.
 * updateDatabase picks the Updater for the driver class, lets it compare and upgrade the version
 * stored in the parameter table, and commits.
 */
package hr.taltalix.updater;

import java.net.URL;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

public abstract class DatabaseInitializer {

    private static final Log LOGGER = LogFactory.getLog(DatabaseInitializer.class);

    private DatabaseVersionProvider databaseVersionProvider;
    /**
     * Table holding the stored version; 'PARAMETAR' unless configured.
     */
    private String parameterTableName = "PARAMETAR";

	/** Init URL e' usato per scrivere update per creare le tabelle */
    private URL initUrl = null;

    /**
     * Created in the constructor, so setUpdateScriptsLocation works without configuring a factory
     * first.
     */
    private UpdateExecutorFactory updateExecutorFactory;

    public DatabaseInitializer() {
        this.updateExecutorFactory = new DefaultUpdateExecutorFactory();
    }

    public void initDatabase(Properties properties) throws Exception {
        Assert.notNull(databaseVersionProvider);
        Assert.notNull(parameterTableName);
        Assert.notNull(updateExecutorFactory);
        Connection connection = null;
        String driverClassName = properties.getProperty("hibernate.connection.driver_class");
        // A new driver instance is registered on each call; the class needs a public no-argument
        // constructor and must implement java.sql.Driver.
        DriverManager.registerDriver((Driver) Class.forName(driverClassName).newInstance());
        String url = properties.getProperty("hibernate.connection.url");
        try {
            connection = DriverManager.getConnection(url,
                    properties.getProperty("hibernate.connection.username"),
                    properties.getProperty("hibernate.connection.password"));
        } catch (SQLException e) {
            LOGGER.fatal(e.getMessage(), e);
            // The original failure is logged first; a null fallback ends in an exception that
            // carries it as the cause.
            connection = onConnectionError(url, properties);
            if (null == connection) {
                throw new Exception("Can't create connection", e);
            }
        }
        try {
            // DbaseExecutor, the Updater and updateDatabase commit and roll back themselves.
            connection.setAutoCommit(false);
            updateDatabase(connection, driverClassName);
        } finally {
            connection.close();
        }
    }

    protected abstract Connection onConnectionError(String url, Properties properties) throws SQLException;

    private void updateDatabase(Connection connection, String driverClassName) throws UpdateException, SQLException {
        UpdateExecutor updateExecutor = updateExecutorFactory.create(connection);
        // Throws IllegalArgumentException for a driver class with no matching Updater.
        Updater updater = UpdaterFactory.build(driverClassName);
        updater.setInitUrl(initUrl);
        updater.update(connection, getDatabaseVersion(), updateExecutor, parameterTableName);
        // Commits any version row the Updater wrote.
        connection.commit();
    }

    private int getDatabaseVersion() {
        return databaseVersionProvider.getDatabaseVersion();
    }

    public void setUpdateScriptsLocation(String location) {
        // Resolved through this class's class loader; a missing resource gives null, which the
        // default factory rejects.
        updateExecutorFactory.setUpdateScriptsURL(DatabaseInitializer.class.getClassLoader().getResource(location));
    }

    /**
     * Replaces the default factory; setUpdateScriptsLocation then sets the scripts on the new one.
     */
    public void setUpdateExecutorFactory(UpdateExecutorFactory updateExecutorFactory) {
        this.updateExecutorFactory = updateExecutorFactory;
    }

    public void setParameterTableName(String parameterTableName) {
        this.parameterTableName = parameterTableName;
    }

    public void setDatabaseVersionProvider(DatabaseVersionProvider databaseVersionProvider) {
        this.databaseVersionProvider = databaseVersionProvider;
    }

	public void setInitUrl(final URL initUrl) {
		this.initUrl = initUrl;
	}

	public void setInitLocation(final String initLocation) {
		// Shares the field with setInitUrl, so whichever is called last decides the init script.
		this.initUrl = DatabaseInitializer.class.getClassLoader().getResource(initLocation);
	}
}
