package com.lanlevia.core.caching;

/**
 * Holds the application's one object cache.
 */
public final class CacheManager {

    private static final ObjectCache cache = new ObjectCache();

    private CacheManager() {
    }

    public static ObjectCache getCache() {
        return cache;
    }
}
