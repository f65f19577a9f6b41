/*
 * Extends Spring's Hibernate 3 session factory bean so the schema is updated before the factory is
 * built. afterPropertiesSet loads a properties file from configLocationURL, overlays configMap
 * entries and expands '~' in the connection URL. It then hands the properties to the
 * DatabaseInitializer and installs them as Hibernate properties for the superclass. The
 * initializer and the config URL must be set first.
 */
package hr.taltalix.orm.hibernate3;

import hr.taltalix.updater.DatabaseInitializer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.springframework.util.Assert;

public class LocalSessionFactoryBean extends org.springframework.orm.hibernate3.LocalSessionFactoryBean {
    private static final String USER_HOME_KEY = "user.home";
    private static final String CURRENT_PATH = ".";

    private DatabaseInitializer databaseInitializer;
    private URL configLocationURL;
    private Map<String, String> configMap;

    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(databaseInitializer);
        // Must run before super.afterPropertiesSet, which builds the factory from the Hibernate
        // properties set here.
        loadConfigLocation();
        super.afterPropertiesSet();
    }

    public void setConfigLocation(String location) throws Exception {
        setConfigLocationURL(LocalSessionFactoryBean.class.getClassLoader().getResource(location));
    }

    public void setConfigLocationURL(URL configLocationURL) throws Exception {
        this.configLocationURL = configLocationURL;
    }

    private void loadConfigLocation() throws Exception {
        Properties properties = new Properties();
        InputStream is = null;
        try {
            is = configLocationURL.openStream();
            properties.load(is);
            fixProperties(properties);
            // The initializer connects with these adjusted properties, so overrides decide which
            // database gets updated.
            databaseInitializer.initDatabase(properties);
            setHibernateProperties(properties);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    private void fixProperties(Properties properties) {
        if (null != configMap) {
            for (String key : configMap.keySet()) {
                if (properties.containsKey(key)) {
                    properties.remove(key);
                }
                properties.put(key, fixValue(key));
            }
        }
        // hibernate.connection.url must be present, since its value is dereferenced here after any
        // configMap override.
        properties.put("hibernate.connection.url", replaceUserHome(properties.getProperty("hibernate.connection.url")));
    }

    private String fixValue(String key) {
        // With user.name 'app', a configured '%u_db' becomes 'app_db'.
        return configMap.get(key).replace("%u", System.getProperty("user.name"));
    }

    private String replaceUserHome(String value) {
        // With home 'C:\Users\app', 'file:~/db' becomes 'file:C:/Users/app/db'; '.' replaces '~'
        // if user.home is unset.
        return value.replace("~", System.getProperty(USER_HOME_KEY, CURRENT_PATH).replace("\\", "/"));
    }

    public void setDatabaseInitializer(DatabaseInitializer databaseInitializer) {
        this.databaseInitializer = databaseInitializer;
    }

    public void setConfigMap(Map<String, String> configMap) {
        this.configMap = configMap;
    }
}
