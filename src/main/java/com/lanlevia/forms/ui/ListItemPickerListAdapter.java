/*
 * Adapts a list of ListItemOption entries for a picker and can add one extra "add more items" row
 * after the last option. It holds the picker mode, a map from string keys to numeric values for
 * the current selection, and a single-path flag. Row types are 0 for the extra row, 1 for Single
 * mode or options with children, and 2 otherwise, yet every option row is built by
 * getSingleModeView.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevia.core.MutableHolder;
import com.lanlevia.forms.core.ListItemOption;

import java.util.LinkedHashMap;
import java.util.List;

public class ListItemPickerListAdapter extends PickerListAdapter {

    private final ListPickerMode mode;
    private final LinkedHashMap<String, Double> selectedItems;
    private final boolean singlePathMode;
    private View.OnClickListener numberPickerListener;

    public ListItemPickerListAdapter(List<ListItemOption> items, boolean includeAddMoreItems, Context context,
                                     MutableHolder<Boolean> enabled, int layoutId, ListPickerMode mode,
                                     LinkedHashMap<String, Double> selectedItems,
                                     View.OnClickListener numberPickerListener,
                                     boolean singlePathMode) {
        super(enabled, items, context, layoutId, includeAddMoreItems);
        this.mode = mode;
        this.selectedItems = selectedItems;
        this.numberPickerListener = numberPickerListener;
        this.singlePathMode = singlePathMode;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returns false only in Multiple mode with single-path mode on (for example Multiple with
        // true gives false), so the list then has to ask about each row.
        return mode != ListPickerMode.Multiple || !singlePathMode;
    }

    @Override
    public int getItemViewType(int position) {
        // The position one past the last option belongs to the add-more row, which getView also
        // renders specially.
        if (position == listItems.size())
            return 0;

        // A leaf option in Multiple or Catalogue mode gets type 2; an option with children, or any
        // option in Single mode, gets type 1.
        return (mode == ListPickerMode.Single || listItemHasChildren((ListItemOption) getItem(position)))
                ? 1
                : 2;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == listItems.size())
            return addMoreItemsLabel(convertView);

        // Every option row goes through getSingleModeView, whatever the mode.
        return getSingleModeView(position, convertView);
    }

    public boolean hasSelectedItems() {
        // The map is the caller's instance, stored without copying, so selections the caller adds
        // later show up here.
        return selectedItems.size() > 0;
    }

}
