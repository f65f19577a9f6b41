/*
 * Records each update as base->application plus a semicolon in a static string, so a test can see
 * how often it ran and with which versions.
 */
package hr.taltalix.updater.java;

import hr.taltalix.updater.UpdateExecutor;
import hr.taltalix.updater.java.annotation.Plugin;

/**
 * A plugin executor that keeps the versions of each run, for DbUpdaterPluginScannerTest.
 */
@Plugin
public class RecordingPlugin implements UpdateExecutor {
    static String runs = "";

    private int baseVersion;
    private int applicationVersion;

    public void setBaseVersion(int baseVersion) {
        this.baseVersion = baseVersion;
    }

    public void setApplicationVersion(int applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public void update() {
        // A run from 0 to 2 appends 0->2;.
        runs += baseVersion + "->" + applicationVersion + ";";
    }
}
