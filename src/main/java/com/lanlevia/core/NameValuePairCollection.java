/*
 * A list of NameValuePair entries with map-like lookups, matching keys case-insensitively by a
 * linear scan. Plain add allows duplicate keys, in which case get, set and remove act only on the
 * first match.
 */
package com.lanlevia.core;

import java.util.ArrayList;

/**
 * This is used in place of a java.util.Map<> as the keys (names) are case-insensitive.
 */
public class NameValuePairCollection extends ArrayList<NameValuePair> {

    private NameValuePair findItem(String key) {
        for (NameValuePair pair : this) {
            if (pair.getKey().equalsIgnoreCase(key))
                return pair;
        }
        return null;
    }

    public void add(String name, String Value) {
        add(new NameValuePair(name, Value));
    }

    public boolean containsKey(String key) {
        // A key whose stored value is null reports as absent.
        return get(key) != null;
    }

    public String get(String key) {
        NameValuePair v = findItem(key);
        return v == null ? null : v.getValue();
    }

    /**
     * Keys come back in list order, duplicates included.
     */
    public String[] getKeys() {
        String[] keys = new String[size()];
        for (int i = 0; i < size(); i++) {
            keys[i] = get(i).getKey();
        }
        return keys;
    }

    public void remove(String key) {
        NameValuePair v = findItem(key);
        if (v == null) return;
        remove(v);
    }

    /**
     * Updates the first match in place and keeps that entry's original key casing; otherwise
     * appends a new pair.
     */
    public void set(String key, String value) {
        NameValuePair pair = findItem(key);
        if (pair != null) pair.setValue(value);
        else add(key, value);
    }
}
