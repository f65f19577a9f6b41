/*
 * Checks that starting the example context makes and updates the database under user.home, and
 * that HibernateSqlScriptExecutor runs a script on the connection of the session bound to the
 * thread. Each test gets a fresh temporary home, context and session.
 */
package hr.taltalix.orm.hibernate3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hr.taltalix.updater.HibernateSqlScriptExecutor;

import java.io.File;
import java.sql.ResultSet;
import java.util.Arrays;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Starts the example context with user.home in a temporary folder.
 */
public class LocalSessionFactoryBeanTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    private String userHome;
    private ClassPathXmlApplicationContext context;
    private SessionFactory sessionFactory;
    private Session session;

    @Before
    public void startContext() {
        // setProperty returns the old value, kept so the teardown can restore it; it must be set
        // before the context starts, as the database is made under it.
        userHome = System.setProperty("user.home", home.getRoot().getPath());
        context = new ClassPathXmlApplicationContext("example/context.xml");
        sessionFactory = context.getBean(SessionFactory.class);
        session = sessionFactory.openSession();
    }

    @After
    public void closeContext() {
        // The session closes before the context that owns its factory.
        session.close();
        context.close();
        System.setProperty("user.home", userHome);
    }

    @Test
    public void databaseIsMadeUnderUserHomeBeforeHibernateStarts() throws Exception {
        String[] files = new File(home.getRoot(), "backend-example").list();
        // Listing the folder in the message shows what it held when the check fails.
        assertTrue(Arrays.toString(files), Arrays.asList(files).contains(System.getProperty("user.name") + ".properties"));
        assertEquals("2", read("SELECT VRIJEDNOST FROM PARAMETAR WHERE NAZIV = 'VERZIJA'"));
        assertEquals("Ana", read("SELECT IME FROM OSOBA"));
    }

    @Test
    public void hibernateSqlScriptExecutorRunsOnTheSessionConnection() throws Exception {
        HibernateSqlScriptExecutor executor = new HibernateSqlScriptExecutor();
        executor.setSessionFactory(sessionFactory);
        // Binding a SessionHolder makes this session the current one for the factory on this
        // thread, and unbinding in finally keeps it from reaching later tests.
        TransactionSynchronizationManager.bindResource(sessionFactory, new SessionHolder(session));
        try {
            executor.executeUpdateScript("updates/2.sql");
        } finally {
            TransactionSynchronizationManager.unbindResource(sessionFactory);
        }
        // Startup left one row, so a count of 2 shows the script wrote to this session's database.
        assertEquals("2", read("SELECT COUNT(*) FROM OSOBA"));
    }

    @SuppressWarnings("deprecation")
    private String read(String sql) throws Exception {
        ResultSet resultSet = session.connection().createStatement().executeQuery(sql);
        resultSet.next();
        return resultSet.getString(1);
    }
}
