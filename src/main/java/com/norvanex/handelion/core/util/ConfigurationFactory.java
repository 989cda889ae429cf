package com.norvanex.handelion.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;
import javax.enterprise.inject.spi.InjectionPoint;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides injectable objects with configuration values like properties/environment/database.
 *
 */
@ApplicationScoped
public class ConfigurationFactory {
    /**
     * May be null when the bean is built without injection, which is why getLogger() creates a
     * logger on demand.
     */
    @Inject
    private Logger log;

    private Map<String, Properties> environmentProps = new HashMap<>();

    private Map<String, Long> environmentPropsTTL = new HashMap<>();

    /**
     * 1 * 1000 * 60 * 20 = 1,200,000 ms; a namespace older than this is reloaded from the
     * classpath on its next read.
     */
    private static final long TTL_MILLISECONDS = 1 * 1000 * 60 * 20; // 20 minutes

    private Logger getLogger() {
        if (this.log == null) {
            this.log = LoggerFactory.getLogger(ConfigurationFactory.class);
        }
        return this.log;
    }

    @Produces
    @Configuration
    @S3
    public String getS3ConfigValue(final InjectionPoint ip) {
        // The key comes from the @Configuration value at the injection point, and the file is
        // named by the qualifier's simple name, e.g. "Application.properties".
        Configuration config = ip.getAnnotated().getAnnotation(Configuration.class);
        return this.getConfigValue(config.value(), S3.class.getSimpleName());
    }

    @Produces
    @Configuration
    @Application
    public String getApplicationConfigValue(final InjectionPoint ip) {
        Configuration config = ip.getAnnotated().getAnnotation(Configuration.class);
        return this.getConfigValue(config.value(), Application.class.getSimpleName());
    }

    /**
     * Not a producer: it is called directly and reads "Local.properties" through the same TTL
     * cache.
     */
    public String getLocalConfigValue(final String configKey) {
        return this.getConfigValue(configKey, Local.class.getSimpleName());
    }

    /**
     * Gets properties value for property key.
     *
     * @param configKey  properties key
     * @param propsName  properties name (used as namespace of stored properties for classloading)
     * @return properties value
     */
    private String getConfigValue(final String configKey, final String propsName) {
        // An empty key is rejected; a key absent from the file returns null rather than throwing.
        if (configKey.isEmpty()) {
            throw new IllegalArgumentException("Properties value key is required.");
        }
        return this.getProperties(propsName).getProperty(configKey);
    }

    /**
     * Gets properties for specific namespace.
     *
     * @param propsName  properties name (used as namespace of stored properties for classloading)
     * @return specific properties
     */
    private synchronized Properties getProperties(final String propsName) {
        // The whole call holds the lock, so the maps are never read while another caller writes
        // them.
        Properties props = this.environmentProps.get(propsName);

        // Get from classpath and save in TTL cache.
        if (props == null
                || System.currentTimeMillis() - this.environmentPropsTTL.get(propsName) > TTL_MILLISECONDS) {
            synchronized (this) {
                this.getLogger().debug("Try to load properties file for " + propsName);
                props = new Properties();
                InputStream inputStream = this.getClass().getClassLoader()
                        .getResourceAsStream(propsName + ".properties");
                if (inputStream == null) {
                    this.getLogger().error("Properties file for " + propsName + " not found in the classpath.");
                    return props;
                }
                // On IOException nothing is cached, so an empty Properties is returned and the
                // next call tries to load the file again.
                try (inputStream) {
                    props.load(inputStream);
                    this.environmentProps.put(propsName, props);
                    // The timestamp is stored only after a successful load; it marks when the
                    // 20-minute window starts.
                    this.environmentPropsTTL.put(propsName, System.currentTimeMillis());
                } catch (IOException ex) {
                    this.getLogger().error("Can't load configuration properties file for " + propsName, ex);
                }
            }
        }

        return props;
    }
}
