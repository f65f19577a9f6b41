/*
 * Loads a SQL script from a URL or a classpath name, splits it into statements at every ';' and
 * executes them in order on one Statement of the given connection. A failing statement is logged
 * as a warning and the rest still run. No commit happens here, so the caller's transaction
 * settings decide what persists.
 */
package hr.taltalix.updater;

import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SqlScriptExecutor {
    private static final Log LOG = LogFactory.getLog(SqlScriptExecutor.class);

    public void executeUpdateScript(String fileName, Connection connection) throws SQLException {
        // Resolved with this class's class loader.
        executeUpdateScript(SqlScriptExecutor.class.getClassLoader().getResource(fileName), connection);
    }


    public void executeUpdateScript(URL file, Connection connection) throws SQLException {
        String script = loadScript(file);
        execute(script, connection);
    }

    public void execute(String script, Connection connection) throws SQLException {
        LOG.info("Executing update script...");
        List<String> sqls = prepareUpdateScript(script);
        Statement statement = connection.createStatement();
        try {
            for (String sql : sqls) {
                try {
                    if (LOG.isInfoEnabled()) {
                        LOG.info("Executing statement: " + sql);
                    }
                    statement.execute(sql);
                } catch (SQLException e) {
                    if (LOG.isWarnEnabled()) {
                        LOG.warn("Error in statement: " + sql, e);
                    }
                }
            }
        } finally {
            statement.close();
        }
    }

    private List<String> prepareUpdateScript(String script) {
        String[] split = script.split(";");
        LinkedList<String> sqls = new LinkedList<String>();
        // Drops pieces made only of spaces and line breaks: 'CREATE TABLE T(ID INT);\r\nINSERT
        // INTO T VALUES(1);\r\n' keeps 'CREATE TABLE T(ID INT)' and '\r\nINSERT INTO T VALUES(1)'
        // and drops the final '\r\n'. Tabs are not in the pattern, so a tab-only piece is kept.
        Pattern pattern = Pattern.compile("( |\n|\r\n)*");
        for (String s : split) {
            if(!pattern.matcher(s).matches()) {
                sqls.add(s);
            }
        }
        return sqls;
    }

    private String loadScript(URL url) {
        LOG.info("Loading script: " + url);
        try {
            // Always read as UTF-8; the stream is closed after reading. An IOException is rethrown
            // unchecked.
            return IOUtils.toString(url, "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
