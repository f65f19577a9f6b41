/*
 * Scans the configured archive URLs for classes annotated with Plugin. It loads each one through
 * this class's own class loader and creates an instance of those that implement UpdateExecutor.
 * setPluginPackages must be called before scan, because the empty default makes scan return an
 * empty array without scanning anything.
 */
package hr.taltalix.updater.java;

import hr.taltalix.updater.UpdateExecutor;
import hr.taltalix.updater.java.annotation.Plugin;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedList;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.scannotation.AnnotationDB;
import org.springframework.util.Assert;

/**
 * Plugin scanner for java plugin for db updater
 */
public class DbUpdaterPluginScanner {
    private static final Log LOG = LogFactory.getLog(DbUpdaterPluginScanner.class);

    private URL[] pluginPackages = new URL[0];

    public DbUpdaterPluginScanner() {
    }


    public UpdateExecutor[] scan() throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        if (pluginPackages.length == 0) {
            return new UpdateExecutor[0];
        }
        AnnotationDB db = new AnnotationDB();
        db.scanArchives(getPluginPackages());
        @SuppressWarnings({"unchecked"})
        Set<String> executorClasses = db.getAnnotationIndex().get(Plugin.class.getName());
        // The annotation index has no entry when no scanned class carries Plugin, so null means
        // none were found.
        if (null == executorClasses) {
            LOG.info("No plugins loaded!");
            return new UpdateExecutor[0];
        }
        LinkedList<UpdateExecutor> executors = new LinkedList<UpdateExecutor>();
        for (String classname : executorClasses) {
            Class<?> executorClass = getClass().getClassLoader().loadClass(classname);
            // Classes that carry Plugin but do not implement UpdateExecutor are skipped silently.
            if (UpdateExecutor.class.isAssignableFrom(executorClass)) {
                // newInstance needs an accessible no-arg constructor; any failure propagates out
                // of scan.
                executors.add((UpdateExecutor) executorClass.newInstance());
            }
        }
        return executors.toArray(new UpdateExecutor[executors.size()]);
    }

    private URL[] getPluginPackages() {
        return pluginPackages;
    }

    public void setPluginPackages(URL... pluginPackages) {
        // Null is rejected, but empty varargs are accepted and make scan return nothing.
        Assert.notNull(pluginPackages);
        this.pluginPackages = pluginPackages;
    }
}
