package com.lanlevia.core.caching;

/**
 * Holds the app's one object cache.
 */
public final class CacheManager {
    private static final ObjectCache cache = new ObjectCache();

    private CacheManager() {
    }

    public static ObjectCache getCache() {
        return cache;
    }
}
