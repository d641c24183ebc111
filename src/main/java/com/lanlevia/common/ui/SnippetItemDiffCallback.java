package com.lanlevia.common.ui;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Compares a detail screen's snippets before and after a reload: an item is the same snippet
 * object, and its content is unchanged unless the snippet was marked changed.
 */
public class SnippetItemDiffCallback extends DiffUtil.Callback {
    private final List<SnippetItem> newItems;
    private final List<SnippetItem> oldItems;

    public SnippetItemDiffCallback(List<SnippetItem> newItems, List<SnippetItem> oldItems) {
        this.newItems = newItems;
        this.oldItems = oldItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        return oldItems.get(oldPosition).getSnippet() == newItems.get(newPosition).getSnippet();
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        SnippetItem oldItem = oldItems.get(oldPosition);
        SnippetItem newItem = newItems.get(newPosition);
        return !newItem.getSnippet().isItemChanged()
                && oldItem.getColumn() == newItem.getColumn()
                && oldItem.getColumnSpan() == newItem.getColumnSpan();
    }
}
