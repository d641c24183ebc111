package com.lanlevia.core.ui;

import com.lanlevia.core.FilterPredicate;

import java.util.List;

/**
 * Items shown under one heading in a grouped list.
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

    /**
     * The position of the first item that the predicate accepts, or -1.
     */
    public int getIndex(FilterPredicate<T> predicate) {
        for (int i = 0; i < items.size(); i++) {
            if (predicate.evaluate(items.get(i)))
                return i;
        }
        return -1;
    }

    /**
     * The first item that the predicate accepts, or null.
     */
    public T getItem(FilterPredicate<T> predicate) {
        int index = getIndex(predicate);
        return index > -1 ? items.get(index) : null;
    }
}
