package com.norvanex.handelion.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.slf4j.Logger;

/**
 * Provides injectable objects with localization values (i18n properties are meant here).
 *
 */
@ApplicationScoped
public class LocaleFactory {
    @Inject
    private Logger log;

    /**
     * Keyed by locale; each entry is reloaded after TTL_MILLISECONDS, and 1 * 1000 * 60 * 20 gives
     * 1,200,000 ms.
     */
    private Map<String, Properties> environmentProps = new HashMap<>();

    private Map<String, Long> environmentPropsTTL = new HashMap<>();

    private static final long TTL_MILLISECONDS = 1 * 1000 * 60 * 20; // 20 minutes

    /**
     * Gets properties value for locale.
     *
     * @param locale  locale name as a namespace for properties file
     * @return properties value
     */
    public synchronized Properties getI18n(final String locale) {
        // The whole call holds the lock, so the maps are never read while another caller writes
        // them.
        Properties props = this.environmentProps.get(locale);

        // Get from classpath and save in TTL cache.
        if (props == null
                || System.currentTimeMillis() - this.environmentPropsTTL.get(locale) > TTL_MILLISECONDS) {
            synchronized (this) {
                log.debug("Try to load properties file for " + locale);
                props = new Properties();
                // Example: locale "en" resolves to i18n/MessagesBundle_en.properties on the
                // classpath.
                InputStream inputStream = this.getClass().getClassLoader()
                        .getResourceAsStream("i18n/MessagesBundle_" + locale + ".properties");
                if (inputStream == null) {
                    log.error("Properties file for " + locale + " not found in the classpath.");
                    return props;
                }
                // On IOException nothing is cached, so the caller gets an empty Properties and the
                // next call retries. A reload stores a new object, and callers that still hold the
                // previous one keep seeing the old values.
                try (inputStream) {
                    props.load(inputStream);
                    this.environmentProps.put(locale, props);
                    this.environmentPropsTTL.put(locale, System.currentTimeMillis());
                } catch (IOException ex) {
                    log.error("Can't load localization properties file for " + locale, ex);
                }
            }
        }

        return props;
    }
}
