/*
 * Checks that an @Plugin executor found at the test classes' location runs once, with base version
 * 0 and application version 2, while the scripts still bring the database to 2.
 */
package hr.taltalix.updater.java;

import static org.junit.Assert.assertEquals;

import hr.taltalix.updater.DatabaseInitializer;
import hr.taltalix.updater.DatabaseInitializerTest;
import hr.taltalix.updater.DefaultInitializer;
import hr.taltalix.updater.DefaultUpdateExecutorFactory;

import org.junit.Test;

public class DbUpdaterPluginScannerTest {

    @Test
    public void pluginRunsOnceWithBothVersionsBesideTheScripts() throws Exception {
        DefaultUpdateExecutorFactory factory = new DefaultUpdateExecutorFactory();
        factory.setPluginPackages(RecordingPlugin.class.getProtectionDomain().getCodeSource().getLocation());
        DatabaseInitializer initializer = new DefaultInitializer();
        initializer.setUpdateExecutorFactory(factory);
        // runs is static, so it is cleared before the start to keep earlier runs out of the check.
        RecordingPlugin.runs = "";

        String url = "jdbc:hsqldb:mem:plugins";
        DatabaseInitializerTest.start(initializer, "org.hsqldb.jdbcDriver", url, "sa", "", 2);

        assertEquals("0->2;", RecordingPlugin.runs);
        DatabaseInitializerTest.assertUpdatedToVersion2(url, "sa", "");
    }
}
