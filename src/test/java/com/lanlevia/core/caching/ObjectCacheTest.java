/*
 * Runs ObjectCache against Watched, a dependency that counts start calls minus stop calls and
 * raises a change on demand. The tests check that a cached value stays until its dependency
 * changes, and that replacing an entry detaches the old dependency.
 */
package com.lanlevia.core.caching;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The request cache: a value stays until its dependency reports a change, and a replaced entry's
 * old dependency no longer removes anything.
 */
public class ObjectCacheTest {

    private static final class Watched extends CacheDependency {
        /**
         * A net count of starts minus stops: 1 while one entry watches this dependency, 0 once it
         * stops.
         */
        int monitoring;

        @Override
        protected void startMonitoring() {
            monitoring++;
        }

        @Override
        protected void stopMonitoring() {
            monitoring--;
        }

        void change() {
            notifyChanged();
        }
    }

    @Test
    public void aChangeReportedByTheDependencyDropsTheValue() {
        ObjectCache cache = new ObjectCache();
        Watched visit = new Watched();
        // Held in an array so the lambda can increment it; load n returns "visit n".
        int[] loads = {0};
        CacheLoader loader = key -> "visit " + (++loads[0]);

        assertEquals("visit 1", cache.getOrAdd("GetVisitRequest", visit, loader));
        // The second call is served from the cache: the loader does not run, and monitoring stays
        // at 1.
        assertEquals("visit 1", cache.getOrAdd("GetVisitRequest", visit, loader));
        assertEquals(1, visit.monitoring);

        visit.change();

        // The change removes the entry and stops monitoring, so the next call loads "visit 2".
        assertEquals(0, visit.monitoring);
        assertEquals("visit 2", cache.getOrAdd("GetVisitRequest", new Watched(), loader));
    }

    @Test
    public void aReplacedEntrysDependencyLeavesTheNewEntry() {
        ObjectCache cache = new ObjectCache();
        Watched old = new Watched();
        cache.put("key", "old", old);
        cache.put("key", "new", new Watched());

        // The old dependency's change must not remove the entry that replaced it, so the loader's
        // "loaded" is never used.
        old.change();

        assertEquals("new", cache.getOrAdd("key", new Watched(), key -> "loaded"));
    }
}
