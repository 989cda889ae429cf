package com.norvanex.handelion.core.util;

/**
 * Defines service contract for cache implementations.
 *
 */
public interface CacheService {
    /**
     * Returns a plain Object; callers must cast back to the type they stored.
     */
    Object get(String key);

    void put(String key, Object object);

    void clearAll();
}
