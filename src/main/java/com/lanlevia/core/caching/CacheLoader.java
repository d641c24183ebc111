package com.lanlevia.core.caching;

/**
 * Produces the value for a key that the cache does not hold.
 */
public interface CacheLoader {
    Object get(String key);
}
