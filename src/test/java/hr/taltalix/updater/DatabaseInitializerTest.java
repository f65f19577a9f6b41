/*
 * Runs DatabaseInitializer as an application does, then checks the database over plain JDBC. The
 * start helper gives each run a fresh version provider, the updates folder and Hibernate
 * connection properties; assertUpdatedToVersion2 checks that both scripts ran once and the version
 * row reads 2. HSQLDB cases use named in-memory databases, so state carries from one start to the
 * next within a test.
 */
package hr.taltalix.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.Test;

/**
 * Starts DatabaseInitializer as an application does, on HSQLDB, PostgreSQL and the Oracle stand-in.
 */
public class DatabaseInitializerTest {
    private static final String HSQLDB = "org.hsqldb.jdbcDriver";

    @Test
    public void hsqldbIsUpdatedOnceAndRefusesAnOlderApplication() throws Exception {
        String url = "jdbc:hsqldb:mem:versions";
        // The named in-memory database outlives each start, so the second start finds version 2
        // already and must run no script; a single row still proves it.
        start(new DefaultInitializer(), HSQLDB, url, "sa", "", 2);
        assertUpdatedToVersion2(url, "sa", "");

        start(new DefaultInitializer(), HSQLDB, url, "sa", "", 2);
        assertUpdatedToVersion2(url, "sa", "");

        try {
            // Asking for version 1 against a database at 2 is the newer-database case, which must
            // end in UpdateException with DBASE_NEWER.
            start(new DefaultInitializer(), HSQLDB, url, "sa", "", 1);
            fail("a database newer than the application must be refused");
        } catch (UpdateException e) {
            assertSame(VersionState.DBASE_NEWER, e.getVersionState());
            assertEquals("The database is newer than the application. Please update the application.",
                    e.getMessage());
        }
    }

    @Test
    public void initScriptRunsOnceBeforeTheParameterTableIsMade() throws Exception {
        String url = "jdbc:hsqldb:mem:init";
        // Two starts on one database: the init script must run only on the first, and before the
        // parameter table exists, so its row records 0 for PARAMETRI.
        for (int i = 0; i < 2; i++) {
            DatabaseInitializer initializer = new DefaultInitializer();
            initializer.setInitLocation("init.sql");
            start(initializer, HSQLDB, url, "sa", "", 2);
        }
        assertEquals("1", query(url, "sa", "", "SELECT COUNT(*) FROM POCETAK"));
        assertEquals("no parameter table yet", "0", query(url, "sa", "", "SELECT PARAMETRI FROM POCETAK"));
        assertUpdatedToVersion2(url, "sa", "");
    }

    @Test
    public void postgresqlIsUpdatedToTheApplicationVersion() throws Exception {
        // Server, user and password can be set with pg.* system properties; the defaults point at
        // a local server.
        String url = System.getProperty("pg.url", "jdbc:postgresql://localhost:5432/backend");
        String user = System.getProperty("pg.user", "backend");
        String password = System.getProperty("pg.password", "backend");
        Connection connection = DriverManager.getConnection(url, user, password);
        try {
            // A server database keeps its tables between runs, so both are dropped to start from
            // an empty database.
            connection.createStatement().execute("DROP TABLE IF EXISTS PARAMETAR, OSOBA");
        } finally {
            connection.close();
        }
        start(new DefaultInitializer(), "org.postgresql.Driver", url, user, password, 2);
        assertUpdatedToVersion2(url, user, password);
    }

    @Test
    public void oracleIsUpdatedToTheApplicationVersion() throws Exception {
        String url = "jdbc:oracle:thin:@localhost:1521:ORCL";
        start(new DefaultInitializer(), "oracle.jdbc.OracleDriver", url, "scott", "tiger", 2);
        assertUpdatedToVersion2(url, "scott", "tiger");
    }

    @Test
    public void defaultInitializerFailsWhenItCannotConnect() throws Exception {
        try {
            // ifexists=true makes HSQLDB refuse to create the missing database, so the connection
            // fails and the initializer must report it.
            start(new DefaultInitializer(), HSQLDB, "jdbc:hsqldb:mem:missing;ifexists=true", "sa", "", 2);
            fail("no connection, no update");
        } catch (Exception e) {
            assertEquals("Can't create connection", e.getMessage());
        }
    }

    @Test
    public void hsqldbInitializerConnectsAgainAsSa() throws Exception {
        String url = "jdbc:hsqldb:mem:fallback";
        // Opening and closing once as sa creates the database, so the later connection with a
        // wrong password fails and HsqldbInitializer must connect again as sa.
        DriverManager.getConnection(url, "sa", "").close();
        start(new HsqldbInitializer(), HSQLDB, url, "sa", "wrong", 2);
        assertUpdatedToVersion2(url, "sa", "");
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownDriverHasNoUpdater() {
        // UpdaterFactory picks the updater from the driver class name, and a name it does not know
        // is rejected with IllegalArgumentException.
        UpdaterFactory.build("com.example.Driver");
    }

    public static void start(DatabaseInitializer initializer, String driver, String url, String user, String password,
            int version) throws Exception {
        // The version set here is the level the application asks for; the properties use
        // Hibernate's connection keys, as an application's configuration would.
        DefaultDatabaseVersionProvider versionProvider = new DefaultDatabaseVersionProvider();
        versionProvider.setVersion(version);
        initializer.setDatabaseVersionProvider(versionProvider);
        initializer.setUpdateScriptsLocation("updates");
        Properties properties = new Properties();
        properties.setProperty("hibernate.connection.driver_class", driver);
        properties.setProperty("hibernate.connection.url", url);
        properties.setProperty("hibernate.connection.username", user);
        properties.setProperty("hibernate.connection.password", password);
        initializer.initDatabase(properties);
    }

    /**
     * Both scripts ran once and the parameter table holds 2.
     */
    public static void assertUpdatedToVersion2(String url, String user, String password) throws SQLException {
        assertEquals("1", query(url, user, password, "SELECT COUNT(*) FROM OSOBA"));
        assertEquals("Ana", query(url, user, password, "SELECT IME FROM OSOBA"));
        assertEquals("2", query(url, user, password, "SELECT VRIJEDNOST FROM PARAMETAR WHERE NAZIV = 'VERZIJA'"));
    }

    static String query(String url, String user, String password, String sql) throws SQLException {
        Connection connection = DriverManager.getConnection(url, user, password);
        try {
            ResultSet resultSet = connection.createStatement().executeQuery(sql);
            // Only the first column of the first row is read; each query here returns one row.
            resultSet.next();
            return resultSet.getString(1);
        } finally {
            connection.close();
        }
    }
}
