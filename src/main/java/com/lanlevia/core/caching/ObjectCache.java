/*
 * Maps string keys to cached values, filling misses through a CacheLoader and tying each entry to
 * an optional CacheDependency. put attaches the dependency with a callback that removes exactly
 * that entry, and remove detaches it, so a dependency is monitored only while its entry is cached.
 * Every public method and the callback lock the same cache instance.
 */
package com.lanlevia.core.caching;

import java.util.HashMap;
import java.util.Map;

/**
 * Values by key, each kept until it is removed, replaced or its dependency reports a change.
 */
public class ObjectCache {
    private final Map<String, Entry> entries = new HashMap<>();

    /**
     * A cached null counts as a hit, because the check is on the entry, not the value. The loader
     * runs while the lock is held, so other callers wait for it.
     */
    public synchronized Object getOrAdd(String key, CacheDependency dependency, CacheLoader loader) {
        Entry entry = entries.get(key);
        if (entry != null)
            return entry.value;
        Object value = loader.get(key);
        put(key, value, dependency);
        return value;
    }

    public synchronized void put(String key, Object value, CacheDependency dependency) {
        // Removing first detaches the old entry's dependency before the new one is attached.
        remove(key);
        final Entry entry = new Entry(value, dependency);
        entries.put(key, entry);
        if (dependency != null) {
            final String entryKey = key;
            dependency.attach(new Runnable() {
                @Override
                public void run() {
                    removeEntry(entryKey, entry);
                }
            });
        }
    }

    public synchronized void remove(String key) {
        Entry entry = entries.remove(key);
        if (entry != null && entry.dependency != null)
            entry.dependency.detach();
    }

    private synchronized void removeEntry(String key, Entry entry) {
        // A change reported by a replaced entry's dependency leaves the newer entry alone.
        if (entries.get(key) == entry)
            remove(key);
    }

    private static class Entry {
        final Object value;
        final CacheDependency dependency;

        Entry(Object value, CacheDependency dependency) {
            this.value = value;
            this.dependency = dependency;
        }
    }
}
