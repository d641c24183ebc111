package com.lanlevia.core.ui;

import com.lanlevia.core.FilterPredicate;

import java.util.List;

/**
 * A header and the items listed under it.
 */
public class Group<T> {

    private final String groupHeader;
    private final List<T> items;

    public Group(String groupHeader, List<T> items) {
        this.groupHeader = groupHeader;
        this.items = items;
    }

    public String getGroupHeader() {
        return groupHeader;
    }

    public List<T> getItems() {
        return items;
    }

    /** The first item the predicate accepts, or null. */
    public T getItem(FilterPredicate<T> predicate) {
        for (T item : items) {
            if (predicate.evaluate(item)) return item;
        }
        return null;
    }
}
