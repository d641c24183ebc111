package com.lanlevia.core.caching;

/**
 * The application's object cache under its short name; the same instance as CacheManager's.
 */
public final class Cache {

    private Cache() {
    }

    public static ObjectCache getInstance() {
        return CacheManager.getCache();
    }
}
