/*
 * Base for fragments that filter their content from an AppCompat SearchView in the options menu.
 * setupFilterView wires the menu item's SearchView to the listeners here. Typed text is debounced
 * through a Handler and passed to the subclass's setFilter, while a submit applies it at once.
 * filterText and isFiltering survive recreation through the instance-state Bundle:
 * onSaveInstanceState writes them and onCreateView reads them back. onAttach must run before the
 * keyboard helpers, since it fetches the InputMethodManager they use.
 */
package com.lanlevia.common.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;

import androidx.annotation.Nullable;

import com.lanlevia.R;

public abstract class FilterFragment extends Fragment {
    /**
     * Bundle keys shared by onSaveInstanceState and onCreateView; changing a value loses any state
     * saved under the old one.
     */
    private static final String FILTER_TEXT = "FILTER_TEXT";
    private static final String IS_FILTER = "IS_FILTER_TEXT";

    /**
     * Debounce in milliseconds for typed text; a submit uses NO_DELAY instead.
     */
    private static final int FILTER_DELAY = 800;
    private static final int NO_DELAY = 0;

    /**
     * Created in the constructor with no Looper argument, so it posts to the looper of the thread
     * that constructed the fragment.
     */
    private Handler filterHandler;
    protected SearchView filterView;
    protected String filterText;
    protected boolean isFiltering;
    /**
     * While isScrolling is true, a filter that falls due is not applied; its text goes into
     * filterText and isFilteringDeferred is raised instead.
     */
    protected boolean isScrolling = false;
    protected boolean isFilteringDeferred = false;
    private InputMethodManager inputMethodManager;

    private final SearchView.OnQueryTextListener filterViewQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(final String s) {
            // Only reacts when the search field is expanded and the fragment is visible.
            if (!filterView.isIconified() && isVisible()) {
                postFilterQuery(s, FILTER_DELAY);
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(final String s) {
            if (!filterView.isIconified() && isVisible()) {
                postFilterQuery(s, NO_DELAY);
                // A submit skips the debounce and also drops the keyboard.
                hideKeyboard();
            }
            return true;
        }
    };

    public FilterFragment() {
        filterHandler = new Handler();
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending post on this handler, so only the
     * latest text is applied. Typing a, ab and abc within 800 ms of each other yields one
     * setFilter("abc"), 800 ms after the last key.
     */
    private void postFilterQuery(final String s, final int delay){
        filterHandler.removeCallbacksAndMessages(null);
        filterHandler.postDelayed(() -> {
            if(isScrolling){
                filterText = s;
                isFilteringDeferred = true;
            }
            else
            {
                setFilter(s);
            }
        }, delay);
    }

    /**
     * Receives the query text to filter by, or null when onFilterClose clears the filter.
     */
    protected abstract void setFilter(String s);

    /**
     * Collapses an open filter by clearing the query and iconifying the view. Returns true only
     * when there was an expanded view to close, and false when the view is unset or already
     * collapsed.
     */
    protected boolean closeFilter()
    {
        if (filterView != null && !filterView.isIconified()) {
            // The query is cleared before iconifying, while the view still counts as expanded, so
            // the listeners above, which check isIconified, still react to the empty query.
            filterView.setQuery("", true);
            filterView.setIconified(true);
            return true;
        }
        return false;
    }

    /**
     * Does nothing before setupFilterView has assigned filterView.
     */
    protected void hideKeyboard() {
        if (filterView == null) {
            return;
        }
        filterView.clearFocus();
        UIUtils.hideKeyboard(inputMethodManager, filterView,  1);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cached for showKeyboard and hideKeyboard; both rely on attach having run first.
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores filter state only and returns no view, leaving the layout to overriding
        // subclasses.
        if (savedInstanceState != null) {
            filterText = savedInstanceState.getString(FILTER_TEXT);
            isFiltering = savedInstanceState.getBoolean(IS_FILTER);
        }
        return null;
    }

    private final View.OnClickListener filterViewOnClickListener = v -> onFilterClick();

    /**
     * Runs when the search icon expands the view: marks filtering as active and refills the field
     * with the remembered text without submitting it.
     */
    protected void onFilterClick() {
        isFiltering = true;
        filterView.setQuery(filterText, false);
    }

    /**
     * Returning false leaves SearchView to carry out its normal close handling after
     * onFilterClose.
     */
    private final SearchView.OnCloseListener filterCloseListener = () -> {
        onFilterClose();
        return false;
    };

    /**
     * Skipped when the view is already collapsed or the fragment is hidden. filterView is not
     * null-checked, because this is reached through the listener installed in setupFilterView.
     */
    protected void onFilterClose() {
        if (!filterView.isIconified() && isVisible()) {
            isFiltering = false;
            setFilter(null);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(FILTER_TEXT, filterText);
        outState.putBoolean(IS_FILTER, isFiltering);
    }

    /**
     * Must be called with a menu item whose action view is an AppCompat SearchView, before the
     * listeners, onFilterClick or onFilterClose can run. search_button and search_src_text are
     * SearchView's own child ids, used here for the tooltip and the text colours.
     */
    protected void setupFilterView(final MenuItem item) {
        filterView = (SearchView) item.getActionView();

        final AppCompatImageView searchButton = filterView.findViewById(R.id.search_button);
        TooltipCompat.setTooltipText(searchButton, getResources().getString(R.string.visit_detail_search_menu_item));

        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to its full-screen extracted
        // editor; OR-ing keeps the flags already set.
        filterView.setImeOptions(filterView.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        filterView.setOnCloseListener(filterCloseListener);
        filterView.setOnSearchClickListener(filterViewOnClickListener);
        filterView.setOnQueryTextListener(filterViewQueryTextListener);
        filterView.setQueryHint(getResources().getString(R.string.visit_detail_search_menu_item));
        // An unbounded max width lets the expanded view take all the toolbar width it is given.
        filterView.setMaxWidth(Integer.MAX_VALUE);

        final AutoCompleteTextView autoCompleteTextView = filterView.findViewById(R.id.search_src_text);
        autoCompleteTextView.setTextColor(ContextCompat.getColor(filterView.getContext(), R.color.foreground));
        autoCompleteTextView.setHintTextColor(ContextCompat.getColor(filterView.getContext(), R.color.polaroid));
    }

    /**
     * SHOW_FORCED asks the input method to stay open until it is explicitly hidden.
     */
    protected void showKeyboard(View v) {
        UIUtils.showKeyboard(inputMethodManager, v, InputMethodManager.SHOW_FORCED);
    }
}
