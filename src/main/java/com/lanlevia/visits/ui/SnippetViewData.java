package com.lanlevia.visits.ui;

import com.lanlevia.common.ui.SnippetItem;
import com.lanlevia.visits.entities.Visit;

/**
 * Holder used for obtaining a view for custom snippets.
 *
 * <p/>It also holds the visit and snippet item data representing the view value.
 *
 */
public class SnippetViewData {
    /**
     * Both fields are set only in the constructor and have no setters, so a holder never changes
     * after creation.
     */
    private SnippetItem snippetItem;
    private Visit visit;

    public SnippetViewData(Visit visit, SnippetItem snippetItem) {
        this.visit = visit;
        this.snippetItem = snippetItem;
    }

    public SnippetItem getSnippetItem() {
        return snippetItem;
    }

    public Visit getVisit() {
        return visit;
    }
}
