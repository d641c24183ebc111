package com.lanlevia.core.ui;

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
}
