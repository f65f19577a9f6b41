/*
 * Implements UpdateExecutor with empty bodies: both version setters ignore their arguments, and
 * update does nothing and never throws.
 */
package hr.taltalix.updater.java;

import hr.taltalix.updater.UpdateException;
import hr.taltalix.updater.UpdateExecutor;

import java.sql.SQLException;

/**
 * Update executor for java plugins
 */
public class JavaPluginUpdateExecutor implements UpdateExecutor {
    @Override
    public void setBaseVersion(int baseVersion) {

    }

    @Override
    public void setApplicationVersion(int applicationVersion) {

    }

    @Override
    public void update() throws UpdateException, SQLException {

    }
}
