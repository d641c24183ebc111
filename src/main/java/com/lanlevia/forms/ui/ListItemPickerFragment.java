/*
 * Shows one level of a searchable option list for a single form element and writes the chosen
 * answer back to that element. onCreate reads the arguments bundle, onLoadData calls search, and
 * search sends either a SearchListItemOptionsRequest over options taken from the cached form or a
 * LoadListItemsRequest, whose listeners pass results to loadData to fill currentItems and the
 * adapter. Tapping an item with children pushes a new instance for that child level onto the back
 * stack. Tapping a leaf either saves and closes (Single) or toggles it (Multiple). Multi-select
 * state is shared through the parent fragment, which is cast both to ISelectedItemsProvider and to
 * DialogFragment.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.lanlevia.R;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.forms.core.AnswerOption;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementCollection;
import com.lanlevia.forms.core.ElementContainerBase;
import com.lanlevia.forms.core.IAnswerOptions;
import com.lanlevia.forms.core.IOptionsDataSourceElement;
import com.lanlevia.forms.core.ListItem;
import com.lanlevia.forms.core.ListItemOption;
import com.lanlevia.forms.core.OptionsDatasourceType;
import com.lanlevia.forms.events.SetElementViewer;
import com.lanlevia.forms.service.LoadListItemsRequest;
import com.lanlevia.forms.service.LoadListItemsResponse;
import com.lanlevia.forms.service.SearchListItemOptionsRequest;
import com.lanlevia.forms.service.SearchListItemOptionsResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/**
 * Each instance shows one level; deeper levels are separate instances built from cloned arguments
 * and all report to the same parent fragment.
 */
public class ListItemPickerFragment extends BaseFormDialogFragment {
    /**
     * Map value for a plain selection; answerSet treats an incoming value equal to this as a plain
     * selection and drops the map entry, while any other value is stored in the map.
     */
    private static final double DEFAULT_SELECTED_ITEM_VALUE = 0.0;
    private static final String CURRENT_SEARCH_TEXT = "CurrentSearchText";
    public static final String TAG = UIUtils.generateTag(ListItemPickerFragment.class);

    /**
     * The adapter is given this same list instance, so loadData clears and refills it in place;
     * assigning a new list would leave the adapter showing the old items.
     */
    private List<ListItemOption> currentItems = new ArrayList<>();
    /**
     * Unfiltered options for the AdditionalProperty source, copied once in onCreate so every
     * search filters the full set rather than the last filtered result.
     */
    private List<ListItemOption> additionalPropertyListItems = new ArrayList<>();
    private OptionsDatasourceType sourceType;
    private ListPickerMode listPickerMode;
    private String currentParentName;
    private UUID currentParentGuid;
    private String listReference;
    private boolean performAnimation;
    /**
     * References of plainly selected items, read from ITEM_REFERENCES and handed on to child
     * levels by drillDown.
     */
    private ArrayList<String> currentAnswerItemReferences;
    private ListView listView;
    private String searchText;
    private ListItemPickerListAdapter adapter;
    /**
     * Holder passed to the adapter, so later loads can update the flag without rebuilding the
     * adapter.
     */
    private MutableHolder<Boolean> outMoreThanMax = new MutableHolder<>();
    private boolean singlePathOnly;
    private Handler handler = new Handler();

    private MenuItem selectAllMenuItem;
    private MenuItem deselectAllMenuItem;

    /**
     * Positions at or past the end of currentItems are ignored; only real items drill down or get
     * selected.
     */
    private AdapterView.OnItemClickListener onListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < currentItems.size()) {
                ListItemOption selectedItem = currentItems.get(position);
                if (selectedItem.hasChildren()) {
                    // Stores the tapped row's position so the scroll position can be restored when
                    // this level is shown again.
                    getListScrollPosition().setSelectedPosition(position);
                    drillDown((ListItem) selectedItem.getItem());
                } else {
                    selectItem(selectedItem);
                }
            }
        }

        // Any mode other than Single or Multiple ignores the tap.
        private void selectItem(ListItemOption selectedItem) {
            switch (listPickerMode) {
                case Single:
                    selectSingleItem(selectedItem);
                    break;
                case Multiple:
                    selectMultipleItem(selectedItem);
                    break;
            }
        }

        // A ListItem is turned into an AnswerOption whose score is its string form, or null when
        // there is none; an AnswerOption is passed through unchanged. The dialog is dismissed in
        // every case.
        private void selectSingleItem(ListItemOption selectedItem) {
            if (selectedItem.getItem() instanceof ListItem) {
                ListItem answerlistItem = (ListItem) selectedItem.getItem();
                AnswerOption answerOption = new AnswerOption(answerlistItem.getDescription(), answerlistItem.getReference(), answerlistItem.getScore() != null ? answerlistItem.getScore().toString() : null);
                updateElementAnswer(getArguments().getString("ELEMENT_REFERENCE"), answerOption);
            }

            if (selectedItem.getItem() instanceof AnswerOption) {
                updateElementAnswer(getArguments().getString("ELEMENT_REFERENCE"), selectedItem.getItem());
            }
            ((DialogFragment) getParentFragment()).dismiss();
        }

        // Membership in currentAnswerItemReferences decides the toggle, and the list, the
        // provider's map and the provider's select/deselect calls are updated together. After a
        // selection the item's enabled state is recomputed through multiSelectListItemsEnabled,
        // which may depend on the selection the provider just recorded.
        private void selectMultipleItem(ListItemOption selectedItem) {
            if (currentAnswerItemReferences.contains(selectedItem.getReference())) {
                currentAnswerItemReferences.remove(selectedItem.getReference());
                selectedItemsProvider.getSelectedItems().remove(selectedItem.getReference());
                selectedItemsProvider.deselectItem(selectedItem.getReference());
                selectedItem.setSelected(false);
            } else {
                selectedItemsProvider.getSelectedItems().put(selectedItem.getReference(), DEFAULT_SELECTED_ITEM_VALUE);
                currentAnswerItemReferences.add(selectedItem.getReference());
                selectedItemsProvider.selectItem(selectedItem.getReference(), currentParentGuid);
                selectedItem.setSelected(true);
                selectedItem.setEnabled(multiSelectListItemsEnabled());
            }
            adapter.notifyDataSetChanged();
            refreshSelectionButtons();
        }
    };

    /**
     * Applies a value set for one list item, matched by GUID among the ListItem entries at this
     * level; only the first match is updated. Messages are ignored once the fragment is detached
     * and the provider is null.
     */
    private MessageHandler<SetElementViewer> answerSet = new MessageHandler<SetElementViewer>() {
        @Override
        public void perform(SetElementViewer message) {
            if (selectedItemsProvider == null) {
                return;
            }

            for (ListItemOption item : currentItems) {
                if (!(item.getItem() instanceof ListItem)) {
                    continue;
                }
                ListItem listItem = (ListItem) item.getItem();

                if (listItem.getGuid().equals(message.getGuid())) {
                    // A value equal to the default makes the item a plain selection kept only in
                    // the reference list; any other value removes it from that list and stores the
                    // value in the provider's map.
                    if (message.getValue() == DEFAULT_SELECTED_ITEM_VALUE) {
                        if (!currentAnswerItemReferences.contains(item.getReference())) {
                            currentAnswerItemReferences.add(item.getReference());
                        }
                        selectedItemsProvider.getSelectedItems().remove(item.getReference());
                    } else {
                        currentAnswerItemReferences.remove(item.getReference());
                        selectedItemsProvider.getSelectedItems().put(item.getReference(), message.getValue());
                    }
                    adapter.notifyDataSetChanged();
                    // Recomputes the options menu so the add button's enabled state reflects the
                    // new value.
                    getActivity().invalidateOptionsMenu();
                    break;
                }
            }
        }
    };

    private Toolbar toolbar;

    /**
     * Typing schedules a search only when the text actually changed. Submitting always searches at
     * once and hides the keyboard.
     */
    private final SearchView.OnQueryTextListener searchViewQueryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String query) {
            if (handleSearch(query)) {
                // For example, typing "a" then "ab" within 800 ms: the second change cancels the
                // first pending run in handleSearch, so one search for "ab" fires 800 ms after the
                // last keystroke.
                handler.postDelayed(runnable, 800);
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            handleSearch(query);
            handler.post(runnable);
            hideKeyboard();
            return true;
        }
    };

    private SearchView searchView;

    /**
     * Row number pickers in the adapter call this so the options menu is recomputed after a
     * change.
     */
    private View.OnClickListener numberPickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getActivity().invalidateOptionsMenu();
        }
    };
    private ProgressBar progressBar;
    private InputMethodManager mgr;
    private ISelectedItemsProvider selectedItemsProvider;

    /**
     * Filtered additional-property options have no item limit, so no more-than-max flag, an
     * unbounded maximum and no reference display are passed on.
     */
    private LoadCompleteListener<SearchListItemOptionsRequest, SearchListItemOptionsResponse> onSourceItemsLoaded = new LoadCompleteListener<SearchListItemOptionsRequest, SearchListItemOptionsResponse>() {

        @Override
        public void loadComplete(RequestResult<SearchListItemOptionsRequest, SearchListItemOptionsResponse> result) {
            loadData(result.getResponse().getSourceItems(), false, Integer.MAX_VALUE, false);
        }
    };

    private Integer catalogueId;
    /**
     * Wraps each returned ListItem with its description and reference, then passes the response's
     * limit and display flags to loadData.
     */
    private LoadCompleteListener<LoadListItemsRequest, LoadListItemsResponse> onItemsLoaded = new LoadCompleteListener<LoadListItemsRequest, LoadListItemsResponse>() {

        @Override
        public void loadComplete(RequestResult<LoadListItemsRequest, LoadListItemsResponse> result) {
            List<ListItemOption> answerOptions = new ArrayList<>();

            for (ListItem listItem : result.getResponse().getListItems()) {
                answerOptions.add(new ListItemOption(listItem.getDescription(), listItem.getReference(), listItem));
            }

            loadData(answerOptions, result.getResponse().isMoreThanMax(), result.getResponse().getMaxNumberOfItems(), result.getResponse().isShowReference());
        }
    };
    /**
     * One shared instance, so handleSearch and onSaveInstanceState can cancel a pending debounced
     * search with removeCallbacks.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            search();
        }
    };
    /**
     * Multiple mode only. The enabled value is read once before the loop, and only items found in
     * the reference list are removed from the provider's map and reported as deselected.
     */
    private void deselectAll() {
        if (listPickerMode == ListPickerMode.Multiple) {
            boolean canSelect = multiSelectListItemsEnabled();

            for (ListItemOption item : currentItems) {
                if (item.isSelected()) {
                    item.setSelected(false);
                    item.setEnabled(canSelect);
                    if (currentAnswerItemReferences.contains(item.getReference())) {
                        currentAnswerItemReferences.remove(item.getReference());
                        selectedItemsProvider.getSelectedItems().remove(item.getReference());
                        selectedItemsProvider.deselectItem(item.getReference());
                    }
                }
            }

            refreshSelectionButtons();
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Cloning the arguments keeps the mode, element reference, list reference and source type;
     * only the name, parent GUID, references and single-path flag are replaced. The back stack
     * entry lets the toolbar's navigation button pop back to this level.
     */
    private void drillDown(ListItem selectedItem) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Bundle args = (Bundle) getArguments().clone();
        args.putString("LIST_NAME", selectedItem.getDescription());
        args.putSerializable("LIST_PARENT_GUID", selectedItem.getGuid());
        args.putStringArrayList("ITEM_REFERENCES", currentAnswerItemReferences);
        args.putBoolean("LIST_MULTI_SELECT_SINGLE_PATH_ONLY", singlePathOnly);
        transaction.replace(R.id.containerFragment, createInstance(args));
        transaction.addToBackStack(selectedItem.getDescription());
        transaction.commit();
    }
    /**
     * Walks container elements recursively. Each non-container element whose reference matches
     * ELEMENT_REFERENCE and which implements IOptionsDataSourceElement adds its options as (text,
     * answer, option). The walk does not stop at the first match.
     */
    private void getItemOptionsList(ElementCollection elements, List<ListItemOption> itemOptions) {
        for (Element element : elements) {
            if (element instanceof ElementContainerBase) {
                getItemOptionsList(((ElementContainerBase) element).getElements(), itemOptions);
            } else {
                if (element.getIdentity().getReference().equals(getArguments().getString("ELEMENT_REFERENCE"))) {
                    IAnswerOptions dataSourceElement = null;

                    if (element instanceof IOptionsDataSourceElement) {
                        dataSourceElement = (IOptionsDataSourceElement) element;
                    }

                    if (dataSourceElement == null) {
                        continue;
                    }

                    for (AnswerOption answerOption : dataSourceElement.getOptions()) {
                        itemOptions.add(new ListItemOption(answerOption.text, answerOption.answer, answerOption));
                    }
                }
            }
        }
    }

    /**
     * Always cancels the pending search. It stores the query and returns true only when it differs
     * from the stored text ignoring case: "Box" after "box" returns false, so typing triggers
     * nothing, although a submit still searches with the stored "box". A null stored text counts
     * as different.
     */
    private boolean handleSearch(String query) {
        handler.removeCallbacks(runnable);
        if (!query.equalsIgnoreCase(this.searchText)) {
            this.searchText = query;
            return true;
        }
        return false;
    }
    /**
     * Disables the search view and drops focus before hiding the soft keyboard.
     */
    private void hideKeyboard() {
        if (searchView != null) {
            searchView.setEnabled(false);
            searchView.clearFocus();
            UIUtils.hideKeyboard(mgr, searchView, InputMethodManager.SHOW_IMPLICIT);
        }
    }
    /**
     * Refills the shared item list and reapplies selection and enabled flags from the reference
     * list.
     */
    private void loadData(List<ListItemOption> answerOptions, boolean moreThanMax, int maxNumberOfItems, boolean showReference) {
        currentItems.clear();
        currentItems.addAll(answerOptions);
        refreshMultiSelectItems();
        outMoreThanMax.setValue(moreThanMax);
        // The adapter is built on the first load only, so showReference and maxNumberOfItems from
        // that first response stay fixed. Attaching it at animation start makes the list appear as
        // it slides in, with the saved scroll position restored.
        if (adapter == null) {
            adapter = new ListItemPickerListAdapter(currentItems, showReference, getActivity(), outMoreThanMax, maxNumberOfItems, listPickerMode, selectedItemsProvider.getSelectedItems(), numberPickerListener, singlePathOnly);
            Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
            in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    listView.setAdapter(adapter);
                    restoreScrollPosition();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            listView.startAnimation(in);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Ends the disabled state started by search and hides the progress bar.
        toggleEnabled(true);
        searchView.setFocusableInTouchMode(true);
    }
    /**
     * Selection is restricted only in Multiple mode with singlePathOnly; the provider then decides
     * for the current parent GUID.
     */
    private boolean multiSelectListItemsEnabled() {
        if (singlePathOnly && listPickerMode == ListPickerMode.Multiple) {
            return selectedItemsProvider.canSelectItems(currentParentGuid);
        }
        return true;
    }
    /**
     * Select-all is shown when any unselected, enabled leaf remains. Deselect-all is shown only
     * when nothing is left to select and something is selected. For example, with three leaves and
     * two selected, only select-all shows; once the third is selected, only deselect-all shows.
     * The menu items must already exist, since setUpToolbar assigns them.
     */
    private void refreshSelectionButtons() {
        if (listPickerMode != ListPickerMode.Multiple) {
            return;
        }

        boolean canSelectAll = false, canDeselectAll;
        boolean hasSelectedItems = false;

        for (ListItemOption item : currentItems) {
            if (item.isSelected()) {
                hasSelectedItems = true;
            } else if (!item.hasChildren() && item.isEnabled()) {
                canSelectAll = true;
            }
        }

        canDeselectAll = !canSelectAll && hasSelectedItems;
        setCanSelectAll(canSelectAll);
        setCanDeselectAll(canDeselectAll);
    }
    /**
     * The answer is a CSV line of the reference list followed by every key of the provider's map
     * not already listed, in the map's insertion order.
     */
    private void saveAndFinishMultiSelect() {
        List<String> mergedItems = new ArrayList<>(currentAnswerItemReferences);

        for (String selectedItemReference : selectedItemsProvider.getSelectedItems().keySet()) {
            if(!mergedItems.contains(selectedItemReference)) {
                mergedItems.add(selectedItemReference);
            }
        }
        updateElementAnswer(getArguments().getString("ELEMENT_REFERENCE"), StringUtils.toCsvLine(mergedItems));
        ((DialogFragment) getParentFragment()).dismiss();
    }
    /**
     * Disables the list and shows progress until loadData runs. The request type follows the
     * source type, and the list request is scoped to the current parent GUID.
     */
    private void search() {
        toggleEnabled(false);

        if (sourceType.equals(OptionsDatasourceType.AdditionalProperty)) {
            sendRequest(new SearchListItemOptionsRequest(additionalPropertyListItems, searchText), onSourceItemsLoaded);
        } else {
            sendRequest(new LoadListItemsRequest(listReference, currentParentGuid, searchText), onItemsLoaded);
        }
    }
    /**
     * Selects every unselected leaf regardless of its enabled flag. The provider is updated only
     * for items not yet in the reference list.
     */
    private void selectAll() {
        if (listPickerMode != ListPickerMode.Multiple) {
            return;
        }

        for (ListItemOption item : currentItems) {
            if (!item.isSelected() && !item.hasChildren()) {
                item.setSelected(true);
                if (!currentAnswerItemReferences.contains(item.getReference())) {
                    selectedItemsProvider.getSelectedItems().put(item.getReference(), DEFAULT_SELECTED_ITEM_VALUE);
                    currentAnswerItemReferences.add(item.getReference());
                    selectedItemsProvider.selectItem(item.getReference(), currentParentGuid);
                }
            }
        }

        refreshSelectionButtons();
        adapter.notifyDataSetChanged();
    }
    private void setCanDeselectAll(boolean canDeselectAll) {
        deselectAllMenuItem.setVisible(canDeselectAll);
    }
    private void setCanSelectAll(boolean canSelectAll) {
        selectAllMenuItem.setVisible(canSelectAll);
    }
    /**
     * The navigation button pops one drill level, or dismisses the dialog when there is nothing to
     * pop.
     */
    private void setUpToolbar(View inflatedView) {
        toolbar = (Toolbar) inflatedView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.form_catalogue_picker_options_menu);
        toolbar.setTitle(currentParentName);
        toolbar.setNavigationIcon(R.drawable.ic_webview_back_button);

        toolbar.setNavigationOnClickListener(v -> {
            if (!getFragmentManager().popBackStackImmediate()) {
                ((DialogFragment) getParentFragment()).dismiss();
            }
        });

        toolbar.setOnMenuItemClickListener(item -> {
            // The add item is disabled before saving, so a repeated tap while the dialog closes
            // does nothing.
            if (item.getItemId() == R.id.form_add_catalogue_items) {
                item.setEnabled(false);
                saveAndFinishMultiSelect();

                return true;
            } else if (item.getItemId() == R.id.form_multiselect_select_all) {
                selectAll();
                return true;
            } else if (item.getItemId() == R.id.form_multiselect_deselect_all) {
                deselectAll();
                return true;
            } else {
                return false;
            }
        });

        // Add is hidden in Single mode. Select-all and deselect-all show only in Multiple mode and
        // are kept in fields for refreshSelectionButtons.
        Menu menu = toolbar.getMenu();
        MenuItem addCatalogueItem = menu.findItem(R.id.form_add_catalogue_items);
        addCatalogueItem.setVisible(listPickerMode != ListPickerMode.Single);

        selectAllMenuItem = menu.findItem(R.id.form_multiselect_select_all).setVisible(listPickerMode == ListPickerMode.Multiple);
        deselectAllMenuItem = menu.findItem(R.id.form_multiselect_deselect_all).setVisible(listPickerMode == ListPickerMode.Multiple);
        setHasOptionsMenu(true);
    }
    /**
     * The list is disabled while a request is pending, and the progress bar is shown exactly when
     * the list is disabled.
     */
    private void toggleEnabled(boolean isEnabled) {
        listView.setEnabled(isEnabled);
        progressBar.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
    }

    /**
     * The arguments must carry the keys read in onCreate and by the click handlers, such as
     * LIST_PICKER_MODE and ELEMENT_REFERENCE.
     */
    public static ListItemPickerFragment createInstance(Bundle arguments) {
        ListItemPickerFragment fragment = new ListItemPickerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public ListView getListViewForScrolling() {
        return listView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment must implement ISelectedItemsProvider, otherwise this cast throws.
        // onDetach clears the field so late messages are ignored.
        selectedItemsProvider = (ISelectedItemsProvider) getParentFragment();
    }
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        listPickerMode = (ListPickerMode) getArguments().get("LIST_PICKER_MODE");
        currentParentName = getArguments().getString("LIST_NAME");
        listReference = getArguments().getString("LIST_REFERENCE");
        // Falls back to the List source when no type is given.
        sourceType = OptionsDatasourceType.valueOf(getArguments().getString("LIST_SOURCE_TYPE", OptionsDatasourceType.List.name()));

        if (sourceType.equals(OptionsDatasourceType.AdditionalProperty)) {
            // For AdditionalProperty the options come from the cached form instead of a request,
            // and a copy is kept as the base for searches.
            getItemOptionsList(getFormResponseCache().getFormResponse().getForm().getElements(), currentItems);
            additionalPropertyListItems = new ArrayList<>(currentItems);
        }

        currentParentGuid = (UUID) getArguments().getSerializable("LIST_PARENT_GUID");
        currentAnswerItemReferences = getArguments().getStringArrayList("ITEM_REFERENCES");

        singlePathOnly = getArguments().getBoolean("LIST_MULTI_SELECT_SINGLE_PATH_ONLY", false);

        mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Left null unless the argument is present.
        if (getArguments().containsKey("VISIT_CATALOGUE_ID")) {
            catalogueId = getArguments().getInt("VISIT_CATALOGUE_ID");
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem addCatalogueItem = toolbar.getMenu().findItem(R.id.form_add_catalogue_items);
        // With Java precedence this reads (adapter has selections && list visible) || Multiple: in
        // Multiple mode the add item is always enabled, and otherwise it needs selected items in a
        // visible list.
        addCatalogueItem.setEnabled(adapter != null && adapter.hasSelectedItems() && listView != null && listView.getVisibility() == View.VISIBLE || listPickerMode == ListPickerMode.Multiple);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.form_list_item_picker_fragment, container, false);

        progressBar = (ProgressBar) inflatedView.findViewById(R.id.formListItemPickerProgressBar);
        listView = (ListView) inflatedView.findViewById(R.id.formListItemPickerList);
        searchView = (SearchView) inflatedView.findViewById(R.id.formListItemPickerSearchTextView);

        listView.setOnItemClickListener(onListItemClickListener);
        listView.setEmptyView(inflatedView.findViewById(R.id.empty));

        // Keeps the field's text when the view is recreated without saved state, for example on
        // returning from the back stack; saved state overrides it.
        String localSearchText = searchText;
        if (savedInstanceState != null) {
            localSearchText = savedInstanceState.getString(CURRENT_SEARCH_TEXT);
        }

        searchText = localSearchText;
        searchView.setQuery(localSearchText, false);
        searchView.setOnQueryTextListener(searchViewQueryTextListener);
        // The inner text field of the SearchView is recolored directly, since the view does not
        // expose these colors.
        AutoCompleteTextView searchTextView = (AutoCompleteTextView)  searchView.findViewById(R.id.search_src_text);
        searchTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text));
        searchTextView.setHintTextColor(ContextCompat.getColor(getContext(), R.color.lightGrey));

        // An existing adapter means this level is being shown again, so the loader is skipped and
        // onResume reattaches the adapter with a slide-in-left animation.
        if (adapter != null) {
            progressBar.setVisibility(View.GONE);
            searchView.setFocusableInTouchMode(true);
            performAnimation = true;
        }

        setUpToolbar(inflatedView);
        return inflatedView;
    }
    @Override
    public void onDetach() {
        selectedItemsProvider = null;
        super.onDetach();
    }
    @Override
    protected boolean onLoadData() {
        // The first load goes through the same search path, using any restored search text.
        search();
        return true;
    }
    @Override
    public void onResume() {
        super.onResume();

        // With singlePathOnly, selections made on deeper levels can change which items here may be
        // selected, so the flags are recomputed and the list redrawn only if an enabled flag
        // changed.
        if (singlePathOnly && adapter != null && refreshMultiSelectItems()) {
            adapter.notifyDataSetChanged();
        }

        if (!performAnimation) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                listView.setAdapter(adapter);
                restoreScrollPosition();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        listView.startAnimation(animation);
        // Re-enables the list and hides progress, since no load runs when an existing adapter is
        // reattached.
        toggleEnabled(true);
        performAnimation = false;
    }
    @Override
    public void onSaveInstanceState(Bundle state) {
        // Saves the search text, and cancels any pending debounced search so it cannot run after
        // state is saved.
        state.putString(CURRENT_SEARCH_TEXT, searchText);
        super.onSaveInstanceState(state);
        handler.removeCallbacks(runnable);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Set-value messages are handled only between onStart and onStop.
        getEventAggregator().subscribeDefault(SetElementViewer.class, answerSet);
    }
    @Override
    public void onStop() {
        super.onStop();
        getEventAggregator().unsubscribe(SetElementViewer.class, answerSet);
    }

    /**
     * Recomputes each item's flags from the reference list: branches are never selected, and an
     * item is enabled when it is selected, has children, or multi-select is allowed. Example: with
     * singlePathOnly and the provider refusing this parent, unselected leaves become disabled
     * while selected leaves and branches stay enabled. Returns whether any enabled flag changed.
     */
    public boolean refreshMultiSelectItems() {
        if (currentItems == null) {
            return false;
        }

        boolean anyEnabledStateChanged = false, isSelected, isEnabled, multiSelectEnabled = multiSelectListItemsEnabled();

        for (ListItemOption item : currentItems) {
            boolean hasChildren = item.hasChildren();

            isSelected = currentAnswerItemReferences.contains(item.getReference()) && !hasChildren;
            item.setSelected(isSelected);
            isEnabled = isSelected || hasChildren || multiSelectEnabled;

            if (isEnabled != item.isEnabled()) {
                item.setEnabled(isEnabled);
                anyEnabledStateChanged = true;
            }
        }

        refreshSelectionButtons();

        return anyEnabledStateChanged;
    }

    /**
     * Implemented by the parent fragment so all drill levels share one selection. The map is keyed
     * by item reference and holds each item's value. selectItem receives the parent GUID of the
     * level where the item was chosen, and canSelectItems is queried with the current level's
     * GUID.
     */
    public interface ISelectedItemsProvider {
        LinkedHashMap<String, Double> getSelectedItems();

        void selectItem(String reference, UUID parentGuid);

        void deselectItem(String reference);

        boolean canSelectItems(UUID parentGuid);
    }
}
