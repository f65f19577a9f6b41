/*
 * Returns a version number set through setVersion, 0 until it is set.
 */
package hr.taltalix.updater;

public class DefaultDatabaseVersionProvider implements DatabaseVersionProvider {

	private int version;
	
	public int getDatabaseVersion() {
		return this.version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
