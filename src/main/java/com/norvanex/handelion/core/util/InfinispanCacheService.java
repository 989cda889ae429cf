package com.norvanex.handelion.core.util;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.infinispan.Cache;

/**
 * Defines cache service implementation for in-memory infinispan cache.
 *
 */
@Infinispan
public class InfinispanCacheService implements CacheService {
    @Inject
    private InfinispanCacheContainerProducer ccProducer;

    private Cache<String, Object> defaultCache;

    /**
     * Fetched once after injection; every operation in this service works on the container's
     * "default" cache.
     */
    @PostConstruct
    public void init() {
        this.defaultCache = this.ccProducer
                .getCacheContainer()
                .getCache("default");
    }

    /**
     * Gets object from cache.
     *
     * @param key  cache key
     * @return  cache object
     */
    @Override
    public Object get(final String key) {
        return this.defaultCache.get(key);
    }

    /**
     * Puts object in cache.
     *
     * @param key  cache key
     * @param object cache object
     */
    @Override
    public void put(final String key, final Object object) {
        this.defaultCache.put(key, object);
    }

    /**
     * Clears whole cache.
     */
    @Override
    public void clearAll() {
        // Clears the whole shared "default" cache, not only the entries this service put.
        this.defaultCache.clear();
    }
}
