/*
 * Stand-in for Oracle's JDBC driver, which cannot run here. It accepts jdbc:oracle: URLs and hands
 * each on to an in-memory HSQLDB database in its Oracle syntax mode, named after the URL's database
 * part, so the Oracle SQL is run by a real engine. Test sources only.
 */
package oracle.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import org.hsqldb.jdbc.JDBCDriver;

public class OracleDriver implements Driver {
    private static final String PREFIX = "jdbc:oracle:";

    private final Driver hsqldb = new JDBCDriver();

    /**
     * jdbc:oracle:thin:@host:1521:XE and jdbc:oracle:thin:@//host:1521/XE both open the database XE.
     */
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String database = url.substring(Math.max(url.lastIndexOf(':'), url.lastIndexOf('/')) + 1);
        return hsqldb.connect("jdbc:hsqldb:mem:" + database + ";sql.syntax_ora=true", info);
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
