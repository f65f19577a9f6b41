/*
 * Maps a JDBC driver class name, by exact match against the Updater constants, to a new dialect
 * Updater. The no-argument build uses the HSQLDB driver, and any other name, null included, throws
 * IllegalArgumentException.
 */
package hr.taltalix.updater;

public class UpdaterFactory {

    public static Updater build() {
        return build(Updater.HYPERSONIC);
    }

    public static Updater build(String driverClassName) {
        if (Updater.HYPERSONIC.equals(driverClassName)) {
            return new HypersonicUpdater();
        } else if (Updater.ORACLE.equals(driverClassName)) {
            return new OracleUpdater();
        } else if (Updater.POSTGRESQL.equals(driverClassName)) {
            return new PostgreSqlUpdater();
        }
        throw new IllegalArgumentException("Unsupported database");
    }
}
