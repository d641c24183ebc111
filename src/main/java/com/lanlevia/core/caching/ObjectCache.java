package com.lanlevia.core.caching;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of values by key. An entry stays until it is removed, replaced or its
 * dependency reports a change.
 */
public class ObjectCache {

    private final Map<String, Entry> entries = new HashMap<String, Entry>();

    public synchronized Object getOrAdd(String key, CacheDependency dependency, CacheLoader loader) {
        Entry entry = entries.get(key);
        if (entry != null) return entry.value;
        Object value = loader.get(key);
        put(key, value, dependency);
        return value;
    }

    public synchronized void put(final String key, Object value, CacheDependency dependency) {
        remove(key);
        final Entry entry = new Entry(value, dependency);
        entries.put(key, entry);
        if (dependency != null) {
            dependency.attach(new Runnable() {
                @Override
                public void run() {
                    synchronized (ObjectCache.this) {
                        if (entries.get(key) == entry) remove(key);
                    }
                }
            });
        }
    }

    public synchronized Object get(String key) {
        Entry entry = entries.get(key);
        return entry == null ? null : entry.value;
    }

    public synchronized void remove(String key) {
        Entry entry = entries.remove(key);
        if (entry != null && entry.dependency != null) entry.dependency.detach();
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
