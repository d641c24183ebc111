/*
 * Shows one level of a catalogue as a searchable list in which leaf options carry quantity pickers
 * and parent options open the next level. onCreateView binds two view models: a per-fragment
 * selection model that loads and filters options, and an editor model scoped to the parent
 * fragment that holds the selected items and quantities. Each LoadDataResult refills currentItems,
 * the list the adapter also renders. A row click either pushes a new instance of this fragment for
 * the child level or opens a detail screen or quantity dialog. Picker changes and quantity events
 * go to the editor model, and the add menu item saves it.
 */
package com.lanlevia.forms.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlevia.R;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.databinding.CatalogueItemSectionBinding;
import com.lanlevia.forms.core.CatalogueElementResponses;
import com.lanlevia.forms.core.ListItem;
import com.lanlevia.forms.core.ListItemOption;
import com.lanlevia.forms.core.NumericAnswer;
import com.lanlevia.forms.core.NumericElement;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.forms.ui.viewmodels.CatalogueEditorViewModel;
import com.lanlevia.forms.ui.viewmodels.CatalogueItemDetailViewModel;
import com.lanlevia.forms.ui.viewmodels.CatalogueItemSelectionViewModel;
import com.lanlevia.forms.ui.viewmodels.CatalogueQuantityUpdated;
import com.lanlevia.forms.ui.viewmodels.LoadDataResult;
import com.lanlevia.shell.ui.ViewModelFactory;
import com.lanlevia.visits.entities.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CatalogueItemSelectionFragment extends Fragment {

    /**
     * Typing debounce in milliseconds, since Handler.postDelayed takes milliseconds; a submitted
     * query uses NO_DELAY and runs at once.
     */
    private final static int FILTER_DELAY = 800;
    private final static int NO_DELAY = 0;
    /**
     * The same key is read from saved state and from the fragment arguments, so a caller can
     * preset the first query.
     */
    private static final String Search_Key = "Search_Key";
    public final static String TAG = UIUtils.generateTag(CatalogueItemSelectionFragment.class);
    /**
     * Last query sent to the search; it is saved in onSaveInstanceState and runs as the first
     * search in onViewCreated.
     */
    private String searchString;

    private CatalogueItemSectionBinding binding;
    private CatalogueListAdapter listAdapter;
    /**
     * The adapter keeps this same list instance, so displayItems clears and refills it rather than
     * replacing it.
     */
    private final List<ListItemOption> currentItems = new ArrayList<>();

    private CatalogueItemSelectionViewModel viewModel;
    private CatalogueEditorViewModel elementEditorViewModel;
    /**
     * Shared with the adapter, which reads the flag; displayItems overwrites it on every load.
     */
    private final MutableHolder<Boolean> outMoreThanMax = new MutableHolder<>();
    /**
     * Only one search is pending at a time, because postFilterQuery clears this handler's queue
     * before each post.
     */
    private final Handler filterHandler = new Handler();

    public static CatalogueItemSelectionFragment createInstance(Bundle arguments) {
        CatalogueItemSelectionFragment f = new CatalogueItemSelectionFragment();
        f.setArguments(arguments);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Scoped to the parent fragment, so every drill-down level placed in the same parent
        // shares one set of selected items and quantities.
        elementEditorViewModel = ViewModelFactory.getViewModel(getParentFragment(), CatalogueEditorViewModel.class);

        viewModel = ViewModelFactory.getViewModel(this, CatalogueItemSelectionViewModel.class);

        viewModel.getLoadDataResult().observe(getViewLifecycleOwner(), this::displayItems);
        viewModel.getCatalogueQuantityUpdated().observe(getViewLifecycleOwner(), this::catalogueItemUpdated);

        // The arguments must be non-null here, and LIST_PARENT_GUID selects the level; drillDown
        // replaces it with the chosen parent's GUID.
        viewModel.setup(elementEditorViewModel.getSource(),
                getArguments().getString("LIST_REFERENCE"),
                (UUID) getArguments().getSerializable("LIST_PARENT_GUID"),
                (UUID) getArguments().getSerializable("ELEMENT_RESPONSE_CACHE_KEY"),
                (FormResponseCacheType) getArguments().getSerializable("FORM_RESPONSE_CACHE_TYPE_KEY"));
        binding = DataBindingUtil.inflate(inflater, R.layout.catalogue_item_section_fragment, container, false);

        final Toolbar toolbar = binding.toolbar;

        toolbar.inflateMenu(R.menu.form_catalogue_picker_options_menu);
        // Only the add item is shown; the select-all and deselect-all entries in the shared menu
        // are hidden.
        toolbar.getMenu().findItem(R.id.form_add_catalogue_items).setVisible(true);
        toolbar.getMenu().findItem(R.id.form_multiselect_select_all).setVisible(false);
        toolbar.getMenu().findItem(R.id.form_multiselect_deselect_all).setVisible(false);
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        toolbar.setTitle(getArguments().getString("TITLE"));
        toolbar.setNavigationIcon(R.drawable.ic_webview_back_button);
        // Back first pops this parent's back stack, which goes to the previous level or away from
        // a detail screen. If nothing was popped, it dismisses the enclosing dialog: the parent if
        // that is a DialogFragment, otherwise the grandparent.
        toolbar.setNavigationOnClickListener(v -> {
            if (!getParentFragmentManager().popBackStackImmediate())
                if (getParentFragment() instanceof DialogFragment)
                    ((DialogFragment) getParentFragment()).dismiss();
                else
                    ((DialogFragment) getParentFragment().getParentFragment()).dismiss();
        });

        setHasOptionsMenu(true);
        // Saved state wins over arguments, and either source falls back to "" so the first search
        // never gets null.
        searchString = savedInstanceState != null
                ? savedInstanceState.getString(Search_Key, "")
                : getArguments().getString(Search_Key, "");

        binding.list.setEmptyView(binding.emptyView);

        binding.list.setOnItemClickListener((parent, view, position, id) -> {
            // The adapter draws an extra label row at position == size when the results are
            // capped; a click on it does nothing.
            if (position >= currentItems.size())
                return;

            ListItemOption currentItem = currentItems.get(position);
            Object item = currentItem.getItem();
            // An option wraps either an Item or a ListItem; the overloads differ only in using
            // getCode or getReference as the reference.
            if (item instanceof Item) {
                itemSelected((Item) item, currentItem, position);
            } else
                itemSelected((ListItem) item, currentItem, position);
        });

        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(this);
        // The SearchView's inner text field is recoloured through its platform id.
        AutoCompleteTextView searchEditText = binding.searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(ContextCompat.getColor(this.getBaseActivity(), R.color.text));
        searchEditText.setHintTextColor(ContextCompat.getColor(this.getBaseActivity(), R.color.lightGrey));
        binding.searchView.setOnQueryTextListener(searchQueryTextListener);
        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Saves the editor model's state and closes the dialog when the parent is one; returning
        // true marks the click as consumed.
        if (item.getItemId() == R.id.form_add_catalogue_items) {
            elementEditorViewModel.save();
            if (getParentFragment() instanceof DialogFragment)
                ((DialogFragment) getParentFragment()).dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first load there is no adapter, and displayItems attaches it. After returning
        // from a deeper level the view is rebuilt but listAdapter survives, and animateAdapter
        // attaches it to the new list.
        if (listAdapter == null)
            return;

        if (searchString == null)
            searchString = getArguments().getString(Search_Key, "");
        animateAdapter(R.anim.slide_in_left);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(Search_Key, searchString);
        super.onSaveInstanceState(outState);
    }

    private final SearchView.OnQueryTextListener searchQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String query) {
            // Returning false leaves SearchView's default handling in place.
            postFilterQuery(query, FILTER_DELAY);
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            postFilterQuery(query, NO_DELAY);
            return false;
        }
    };

    /**
     * Stores the query for saved state, drops any pending search and posts the new one. Example:
     * "a" at t and "ab" at t+200 ms give a single search("ab") at t+1000 ms.
     */
    private void postFilterQuery(String searchString, int delay) {
        this.searchString = searchString;
        filterHandler.removeCallbacksAndMessages(null);
        filterHandler.postDelayed(() -> viewModel.search(searchString), delay);
    }

    /**
     * The first result builds the adapter and slides it in from the right; later results only
     * refill the shared list and notify it. The adapter's cap on picker values comes from the
     * MAX_VALUE argument, which defaults to 0.
     */
    private void displayItems(LoadDataResult loadDataResult) {
        currentItems.clear();

        currentItems.addAll(loadDataResult.getItems());
        outMoreThanMax.setValue(loadDataResult.isMoreThanMax());

        if (listAdapter == null) {
            // singlePathMode is false, so the adapter reports all rows as enabled. Each picker
            // change goes straight to updateQuantity on the editor model.
            listAdapter = new CatalogueListAdapter(currentItems, loadDataResult.isShowReference(), getActivity(), outMoreThanMax, loadDataResult.getMaxNumberOfItems(), getArguments().getDouble(Constants.MAX_VALUE_ARG_KEY, 0), (option, newQ) -> elementEditorViewModel.updateQuantity(option, newQ), elementEditorViewModel.getSelectedItems(), false);
            animateAdapter(R.anim.slide_in_right);
        }

        listAdapter.notifyDataSetChanged();
    }

    private void itemSelected(Item item, ListItemOption itemOption, int position) {
        // The clicked position is recorded before navigating, so the list can return to it.
        getListScrollPosition().setSelectedPosition(position);

        if (itemOption.hasChildren())
            drillDown(item.getGuid(), item.getDescription(), item.getCode());
        else
            displayDetail(item, item.getCode(), position);
    }

    private void itemSelected(ListItem item, ListItemOption itemOption, int position) {
        getListScrollPosition().setSelectedPosition(position);

        if (itemOption.hasChildren())
            drillDown(item.getGuid(), item.getDescription(), item.getReference());
        else
            displayDetail(item, item.getReference(), position);
    }

    private void catalogueItemUpdated(CatalogueQuantityUpdated updateEvent) {
        // The value is parsed from its string form, so for example an Integer 3 becomes 3.0; the
        // refresh then redraws the pickers from the updated selection.
        elementEditorViewModel.updateQuantity(updateEvent.getOption(), Double.parseDouble(updateEvent.getValue().toString()));
        listAdapter.notifyDataSetChanged();
    }

    private void displayDetail(final Object item, final String reference, final int position) {

        // When the editor does not show sub-elements, the quantity is edited in a dialog;
        // otherwise a detail fragment replaces the container in the parent's child manager.
        if (!elementEditorViewModel.getEditor().isShowSubElements()) {

            editQuantity(item, reference, position);

        } else {
            FragmentManager fm = getParentFragment().getChildFragmentManager();
            final FragmentTransaction transaction = fm.beginTransaction();

            // The parent-scoped detail model gets the in-progress selection before the detail
            // fragment is created.
            ViewModelFactory.getViewModel(getParentFragment(), CatalogueItemDetailViewModel.class).setupInProgressCatalogueList(elementEditorViewModel.getSelectedItems());

            // Cloning keeps keys such as LIST_REFERENCE and TITLE; the cache key is replaced by
            // the id that stashInstanceResponse returns for this item.
            Bundle args = (Bundle) getArguments().clone();
            args.putString("CATALOG_LIST_ITEM_REFERENCE", reference);
            args.putSerializable("ELEMENT_RESPONSE_CACHE_KEY", elementEditorViewModel.stashInstanceResponse(item, reference, new MutableHolder<>()));

            transaction.replace(R.id.containerFragment, CatalogueItemDetailFragment.createInstance(args), CatalogueItemDetailFragment.TAG);
            transaction.addToBackStack(reference);
            transaction.commit();
        }
    }

    /**
     * Stashes the item's responses into a holder, then fills the NumericElementDialogFragment
     * arguments. These are the current quantity, the element's min, max and decimal places, the
     * description answer, the row index and the cache type.
     */
    private void editQuantity(Object item, String reference, int position) {
        Bundle args = new Bundle();
        MutableHolder<CatalogueElementResponses> stashResponses = new MutableHolder<>();
        elementEditorViewModel.stashInstanceResponse(item, reference, stashResponses);
        CatalogueElementResponses responses = stashResponses.getValue();

        String elementReference = elementEditorViewModel.getElementResponse().getElement().getIdentity().getReference();
        args.putString("ELEMENT_REFERENCE", elementReference);

        // VALUE is put only when the answer has a string form, so an unanswered quantity opens the
        // dialog without a preset value.
        if (responses.getQuantityResponse().getAnswer().getAsString() != null)
            args.putDouble("VALUE", ((NumericAnswer) responses.getQuantityResponse().getAnswer()).getAsDouble());

        NumericElement element = (NumericElement) responses.getQuantityResponse().getElement();
        args.putDouble("MAX_VALUE", element.getMax());
        args.putDouble("MIN_VALUE", element.getMin());
        args.putInt("DECIMAL_PLACES", element.getDecimalPlaces());
        args.putString("ANSWER_TEXT", responses.getDescriptionResponse().getAnswer().getAsString());
        args.putInt(Constants.INDEX_KEY, position);
        args.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", elementEditorViewModel.getFormResponseCache().getType());
        NumericElementDialogFragment.getInstance(args).showSafely(this, NumericElementDialogFragment.TAG);


    }

    /**
     * Shows the children of parentGuid by replacing this fragment in the same container with a
     * copy of its arguments under a new title and parent. The back-stack entry named by reference
     * lets back return to this level.
     */
    private void drillDown(UUID parentGuid, String title, String reference) {
        final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

        Bundle args = (Bundle) getArguments().clone();
        args.putString("TITLE", title);
        args.putSerializable("LIST_PARENT_GUID", parentGuid);

        transaction.replace(R.id.containerFragment, createInstance(args));
        transaction.addToBackStack(reference);
        transaction.commit();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first search is posted to the handler rather than run inline, with the restored or
        // preset query ("" when none).
        filterHandler.post(() -> viewModel.search(searchString));
    }

    /**
     * setAdapter is called only here, in onAnimationStart, so the list gets its content at the
     * moment it starts sliding in.
     */
    private void animateAdapter(final int animId) {
        Animation animation1 = AnimationUtils.loadAnimation(getActivity(), animId);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                binding.list.setAdapter(listAdapter);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        binding.list.startAnimation(animation1);
    }

    /**
     * MAX_VALUE_ARG_KEY matches the "MAX_VALUE" key that editQuantity writes directly.
     */
    public static class Constants {
        public static final String MAX_VALUE_ARG_KEY = "MAX_VALUE";
        public static final String INDEX_KEY = "INDEX_KEY";
    }
}
