package hr.taltalix.updater;

/**
 * Gives the database version that the application expects.
 */
public interface DatabaseVersionProvider {

    int getDatabaseVersion();
}
