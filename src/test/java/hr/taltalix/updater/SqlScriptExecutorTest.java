/*
 * Checks how SqlScriptExecutor splits a script on semicolons: pieces of only whitespace are
 * skipped, each statement is logged before it runs, and a statement that fails is logged without
 * stopping the rest.
 */
package hr.taltalix.updater;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class SqlScriptExecutorTest {

    @Test
    public void blankPiecesAreDroppedAndAFailingStatementIsLogged() throws Exception {
        final List<String> log = new ArrayList<String>();
        // The handler records each message of the executor's logger, so the exact order can be
        // checked; it is removed in finally.
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        Logger logger = Logger.getLogger(SqlScriptExecutor.class.getName());
        logger.addHandler(handler);
        Connection connection = DriverManager.getConnection("jdbc:hsqldb:mem:script", "sa", "");
        try {
            // The script mixes blank pieces of spaces and line breaks, an insert into a missing
            // table, and a valid insert after it.
            new SqlScriptExecutor().execute(
                    "CREATE TABLE T (A INT);\n \r\n;INSERT INTO MISSING VALUES (1);  ;INSERT INTO T VALUES (2);\n", connection);
        } finally {
            logger.removeHandler(handler);
        }
        assertEquals(Arrays.asList("Executing update script...", "Executing statement: CREATE TABLE T (A INT)",
                "Executing statement: INSERT INTO MISSING VALUES (1)", "Error in statement: INSERT INTO MISSING VALUES (1)",
                "Executing statement: INSERT INTO T VALUES (2)"), log);
        ResultSet resultSet = connection.createStatement().executeQuery("SELECT A FROM T");
        resultSet.next();
        assertEquals(2, resultSet.getInt(1));
        connection.close();
    }
}
