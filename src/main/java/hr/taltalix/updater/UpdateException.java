/*
 * Checked exception for a failed schema update, carrying the VersionState behind it, such as
 * DBASE_NEWER when the database is ahead of the application.
 */
package hr.taltalix.updater;

@SuppressWarnings("serial")
public class UpdateException extends Exception {

    private VersionState versionState;

    public UpdateException(VersionState versionState) {
        this.versionState = versionState;
    }

    public UpdateException(String message, VersionState versionState) {
        super(message);
        this.versionState = versionState;
    }

    public VersionState getVersionState() {
        return versionState;
    }
}
