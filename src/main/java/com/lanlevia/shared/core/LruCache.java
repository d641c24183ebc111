/*
 * Bounds a key-value cache by entry count and, when maxSize is positive, by the total of the sizes
 * an ISlotSizer reports. Entries live in three private structures kept in step: a key-to-value
 * table, a value-to-key table, and a Vector ordering values from most recently used (index 0) to
 * least. get moves a hit to the front, and put evicts from the back until the new value fits, then
 * inserts it at the front.
 */
package com.lanlevia.shared.core;

import java.util.Hashtable;
import java.util.Vector;

public class LruCache extends Hashtable {
    private ISlotSizer slotSizer;
    /**
     * Holds values, not keys; index 0 is the most recent and the last element is the next to be
     * evicted.
     */
    private Vector order = new Vector();
    private Hashtable entriesByKey;
    /**
     * Reverse lookup so eviction, which only finds a value at the end of order, can also remove
     * its key; values are matched by their equals and hashCode.
     */
    private Hashtable keysByValue;
    private int maxEntries;
    /**
     * Zero or less turns size tracking off, and then slotSizer is never called and currentSize
     * stays 0.
     */
    private int maxSize;
    private int currentSize;

    public LruCache(int maxEntries, int maxSize, ISlotSizer slotSizer) {
        this.entriesByKey = new Hashtable();
        this.keysByValue = new Hashtable();
        // A non-zero maxSize requires a sizer; with maxSize 0 a null sizer is accepted.
        if (maxSize != 0 && slotSizer == null) {
            throw new IllegalArgumentException("slotSizer");
        } else {
            this.maxEntries = maxEntries;
            this.maxSize = maxSize;
            this.slotSizer = slotSizer;
        }
    }

    /**
     * Drops the least recently used entry from all three structures and subtracts its size; does
     * nothing on an empty cache.
     */
    private void evictOldest() {
        if (this.order.size() > 0) {
            Object value = this.order.elementAt(this.order.size() - 1);
            Object oldKey = this.keysByValue.get(value);
            if (this.maxSize > 0) {
                int evictedSize = this.slotSizer.getSize(value);
                this.currentSize -= evictedSize;
            }

            this.entriesByKey.remove(oldKey);
            this.keysByValue.remove(value);
            this.order.removeElementAt(this.order.size() - 1);
        }

    }

    public void reset() {
        for(int i = 0; i < this.order.size(); ++i) {
            Object val = this.order.elementAt(i);
        }

        this.entriesByKey.clear();
        this.keysByValue.clear();
        this.order.removeAllElements();
        this.currentSize = 0;
    }

    @Override
    public Object get(Object key) {
        Object value = null;
        if (this.entriesByKey.containsKey(key)) {
            value = this.entriesByKey.get(key);
            // move the entry to the most recently used position
            this.order.removeElement(value);
            this.order.insertElementAt(value, 0);
        }

        return value;
    }

    @Override
    public Object put(Object key, Object value) {
        int newSize = 0;
        if (this.maxSize > 0) {
            newSize = this.slotSizer.getSize(value);
        }

        Object oldValue;
        // Replacing a key first takes the old value out of the size total and the order, so it is
        // not counted or evicted during the checks below.
        if (this.entriesByKey.containsKey(key)) {
            oldValue = this.entriesByKey.get(key);
            if (this.maxSize > 0 && oldValue != null) {
                int oldSize = this.slotSizer.getSize(oldValue);
                this.currentSize -= oldSize;
            }

            this.order.removeElement(oldValue);
            this.entriesByKey.remove(key);
        }

        if (this.maxSize > 0) {
            // Example: maxSize 100 with A (50, oldest) and B (30) stored, putting C (40): 80 + 40
            // > 100 evicts A, then 30 + 40 fits and the total becomes 70. A value larger than
            // maxSize on its own empties the cache and is still inserted.
            while(this.maxSize > 0 && this.currentSize + newSize > this.maxSize && this.order.size() > 0) {
                this.evictOldest();
            }
        }

        // The count limit evicts at most one entry, and only when the table already holds
        // maxEntries or more.
        if (this.entriesByKey.size() >= this.maxEntries) {
            this.evictOldest();
        }

        this.order.insertElementAt(value, 0);
        this.entriesByKey.put(key, value);
        this.keysByValue.put(value, key);
        this.currentSize += newSize;
        // Returns the new value, not the previous one.
        return value;
    }

    @Override
    public Object remove(Object key) {
        // Takes the entry out of the size total, the order, and both tables; the result is null
        // whether or not the key was present.
        if (this.entriesByKey.containsKey(key)) {
            Object obj = this.entriesByKey.get(key);
            if (this.maxSize > 0) {
                this.currentSize -= this.slotSizer.getSize(obj);
            }
            this.order.removeElement(obj);
            this.keysByValue.remove(obj);
            this.entriesByKey.remove(key);
        }

        return null;
    }
}
