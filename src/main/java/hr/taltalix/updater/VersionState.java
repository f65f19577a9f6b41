/*
 * Compares the stored and application versions: database 3 against application 5 gives
 * DBASE_OLDER, 5 against 3 gives DBASE_NEWER, and equal values give VERSIONS_EQUAL.
 */
package hr.taltalix.updater;

/**
 * Odredjuje je li aplikacijska ili baza novija
 * 
 *
 */

public enum VersionState {
	DBASE_OLDER, DBASE_NEWER, VERSIONS_EQUAL;

    public static VersionState createFromVersions(int dbaseVersion, int appVersion) {
        if (dbaseVersion > appVersion) {
            return DBASE_NEWER;
        } else if (dbaseVersion < appVersion) {
            return DBASE_OLDER;
        }
        return VERSIONS_EQUAL;
    }
}
