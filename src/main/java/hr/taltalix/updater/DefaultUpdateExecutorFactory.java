/*
 * Builds the UpdateExecutor for one connection: a DbaseExecutor for the scripts location, wrapped
 * in a CompositeUpdateExecutor together with any plugin executors found by scanning the configured
 * plugin packages.
 */
package hr.taltalix.updater;

import hr.taltalix.updater.java.DbUpdaterPluginScanner;

import java.net.URL;
import java.sql.Connection;

import org.springframework.util.Assert;

public class DefaultUpdateExecutorFactory implements UpdateExecutorFactory {

    private URL updateScriptsLocation;

    /**
     * Empty by default; the scanner is still run with it.
     */
    private URL[] pluginPackages = new URL[0];

    public UpdateExecutor create(Connection connection) {
        // The scripts URL must be set through setUpdateScriptsURL before create.
        Assert.notNull(updateScriptsLocation);
        DbaseExecutor dbaseExecutor = new DbaseExecutor(getUpdateScriptsLocation());
        dbaseExecutor.setConnection(connection);
        UpdateExecutor[] pluginExecutors = findPluginExecutors();
        // Without plugins the DbaseExecutor is returned directly rather than wrapped.
        if (pluginExecutors.length == 0) {
            return dbaseExecutor;
        }
        CompositeUpdateExecutor compositeUpdateExecutor = new CompositeUpdateExecutor();
        compositeUpdateExecutor.setDbaseExecutor(dbaseExecutor);
        compositeUpdateExecutor.setPluginExecutors(pluginExecutors);
        return compositeUpdateExecutor;
    }

    private UpdateExecutor[] findPluginExecutors() {
        try {
            DbUpdaterPluginScanner dbUpdaterPluginScanner = new DbUpdaterPluginScanner();
            dbUpdaterPluginScanner.setPluginPackages(pluginPackages);
            return dbUpdaterPluginScanner.scan();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public URL getUpdateScriptsLocation() {
        return updateScriptsLocation;
    }

    public void setPluginPackages(URL... pluginPackages) {
        // A null array is rejected; calling with no arguments gives an empty array.
        Assert.notNull(pluginPackages);
        this.pluginPackages = pluginPackages;
    }

    public void setUpdateScriptsURL(URL updateScriptsLocation) {
        Assert.notNull(updateScriptsLocation);
        this.updateScriptsLocation = updateScriptsLocation;
    }
}
