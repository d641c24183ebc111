package com.lanlevia.common.ui;

import java.util.List;

/**
 * The snippets of a detail screen for one kind of device, in a grid of numberColumns columns.
 */
public class SnippetLayout {
    private int numberColumns;
    private List<SnippetItem> items;

    public int getNumberColumns() {
        return numberColumns;
    }

    public void setNumberColumns(int numberColumns) {
        this.numberColumns = numberColumns;
    }

    public List<SnippetItem> getItems() {
        return items;
    }

    public void setItems(List<SnippetItem> items) {
        this.items = items;
    }
}
