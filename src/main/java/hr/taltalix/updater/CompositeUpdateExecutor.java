/*
 * Runs several UpdateExecutors as one: the stored versions are handed to each child before its
 * update, the database script executor first and then the plugins in array order.
 */
package hr.taltalix.updater;

import java.sql.SQLException;

public class CompositeUpdateExecutor implements UpdateExecutor {

    private UpdateExecutor[] pluginExecutors;

    private DbaseExecutor dbaseExecutor;

    private int databaseVersion;

    private int applicationVersion;

    @Override
    public void setBaseVersion(int baseVersion) {
        // Stored database version, passed on as each child's base version.
        this.databaseVersion = baseVersion;
    }

    @Override
    public void setApplicationVersion(int applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    @Override
    public void update() throws UpdateException, SQLException {
        updateExecutor(dbaseExecutor);
        // setDbaseExecutor and setPluginExecutors must be called first; an exception from one
        // child skips the rest.
        for (UpdateExecutor updateExecutor : pluginExecutors) {
            updateExecutor(updateExecutor);
        }
    }

    private void updateExecutor(UpdateExecutor updateExecutor) throws UpdateException, SQLException {
        updateExecutor.setBaseVersion(databaseVersion);
        updateExecutor.setApplicationVersion(applicationVersion);
        updateExecutor.update();
    }

    public void setDbaseExecutor(DbaseExecutor dbaseExecutor) {
        this.dbaseExecutor = dbaseExecutor;
    }

    public void setPluginExecutors(UpdateExecutor[] pluginExecutors) {
        this.pluginExecutors = pluginExecutors;
    }
}
