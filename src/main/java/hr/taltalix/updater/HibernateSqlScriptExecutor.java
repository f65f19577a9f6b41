/*
 * Runs SQL scripts through the JDBC connection of the Hibernate session obtained from this DAO
 * support base, leaving parsing and execution to SqlScriptExecutor; a session factory must be set
 * on the base first.
 */
package hr.taltalix.updater;

import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class HibernateSqlScriptExecutor extends HibernateDaoSupport {

    private SqlScriptExecutor sqlScriptExecutor = new SqlScriptExecutor();

    public void executeUpdateScript(String fileName) throws SQLException {
        sqlScriptExecutor.executeUpdateScript(fileName, getConnection());
    }

    public void executeUpdateScript(URL file) throws SQLException {
        sqlScriptExecutor.executeUpdateScript(file, getConnection());
    }

    private Connection getConnection() {
        return getSession().connection();
    }
}
