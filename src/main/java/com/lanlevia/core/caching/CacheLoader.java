package com.lanlevia.core.caching;

/**
 * Makes the value for a key that the cache does not hold.
 */
public interface CacheLoader {
    Object get(String key);
}
