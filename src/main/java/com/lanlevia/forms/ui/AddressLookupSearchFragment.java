/*
 * Shows a searchable list of address suggestions and sends the user to the manual-edit screen,
 * either with a chosen suggestion or with nothing chosen. Text typed in the search view is
 * debounced through a Handler and passed to the view model's query, and the view model's observed
 * item list is pushed into the adapter. Picking a suggestion or tapping the toolbar menu item
 * records an action type in userActions, copies the form arguments into a new Bundle, and replaces
 * the container with the manual-edit fragment on the back stack. The view model is assigned in
 * onActivityCreated and is read later in onStart and onResume. Location permission is requested in
 * onStart, and the enable-location dialog is shown in onResume, each only while its view-model
 * flag is unset.
 */
package com.lanlevia.forms.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.AddressOption;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.PermissionHandler;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.device.LocationProvider;
import com.lanlevia.core.device.LocationProviderImpl;
import com.lanlevia.databinding.AddressLookupSearchFragmentBinding;
import com.lanlevia.forms.core.AddressLookupAnswerValue;
import com.lanlevia.forms.ui.viewmodels.AddressLookupSearchViewModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressLookupSearchFragment extends Fragment implements IAddressLookupSearchListenersContext {

    public static final String TAG = UIUtils.generateTag(AddressLookupSearchFragment.class);

    /**
     * Delays are in milliseconds. Typing waits 800 ms after the last change before querying, while
     * submitting uses NO_DELAY so the query runs at once.
     */
    private static final int FILTER_DELAY = 800;
    private static final int NO_DELAY = 0;
    private AddressLookupSearchFragmentBinding binding;
    private AddressLookupSearchAdapter adapter;
    private Toolbar toolbar;
    private AddressLookupSearchViewModel viewModel;
    private FragmentManager fragmentManager;
    /**
     * Holds at most one pending query, because postFilterQuery clears this Handler before posting
     * a new one.
     */
    private Handler filterHandler = new Handler();
    /**
     * Set only when a query actually runs, not on every keystroke. onAddAddressClicked uses it to
     * choose between NO_SEARCH and SUGGESTION_NOT_USED.
     */
    private boolean hasSearched = false;
    /**
     * Only the ACTION_TYPE key is written, and each selection overwrites it. The map is passed to
     * the manual-edit screen as a Serializable HashMap.
     */
    private Map<String, String> userActions = new HashMap<>();

    private PermissionHandler permissionHandler = ServiceLocator.getDefault().getInstance(PermissionHandler.class);
    private LocationProviderImpl locationService = (LocationProviderImpl) ServiceLocator.getDefault().getInstance(LocationProvider.class);

    /**
     * The arguments stored here are read later by onCreateView, onActivityCreated and
     * setManualEditArguments.
     */
    public static AddressLookupSearchFragment getInstance(Bundle args) {
        AddressLookupSearchFragment fragment = new AddressLookupSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adding to the back stack lets Back return to this search screen. This relies on
     * fragmentManager, which is only assigned at the end of onActivityCreated.
     */
    private void openManualEntryScreen(Bundle args) {
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.containerFragment, AddressLookupManualEditFragment.getInstance(args), TAG)
                .addToBackStack(TAG)
                .commit();
    }

    private final SearchView.OnQueryTextListener searchViewQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {

            // Each change restarts the 800 ms timer, so fast typing produces a single query.
            postFilterQuery(newText, FILTER_DELAY);
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            binding.searchView.clearFocus();
            // Cancels any pending delayed query and runs the submitted text immediately instead.
            postFilterQuery(query, NO_DELAY);
            return true;
        }
    };

    private void postFilterQuery(final String query, int delay) {
        // Drops whatever query is still waiting. For example, typing "ab" and then "abc" within
        // 800 ms queries only "abc".
        filterHandler.removeCallbacksAndMessages(null);
        filterHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hasSearched = true;
                viewModel.query(query);
            }
        }, delay);
    }

    private void setManualEditArguments(Bundle bundle) {
        // When this fragment has no arguments, nothing is copied, not even userActions, so the
        // manual-edit screen gets only what the caller already put in the bundle.
        if(getArguments() == null) {
            return;
        }

        bundle.putSerializable(
                "FORM_RESPONSE_CACHE_TYPE_KEY",
                getArguments().getSerializable("FORM_RESPONSE_CACHE_TYPE_KEY"));
        bundle.putString("ELEMENT_REFERENCE", getArguments().getString("ELEMENT_REFERENCE"));
        bundle.putString("TITLE", getArguments().getString("TITLE"));
        bundle.putSerializable("ANSWER_TEXT", getArguments().getSerializable("ANSWER_TEXT"));
        bundle.putSerializable("ADDRESS_LOOK_UP_USER_ACTIONS", (Serializable) userActions);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(AddressLookupSearchViewModel.class);
        // LiveData delivers only once the view lifecycle is started, which happens after this
        // method returns, so adapter is already assigned when onChanged first runs.
        viewModel.getItems().observe(getViewLifecycleOwner(), new Observer<List<AddressOption>>() {
            @Override
            public void onChanged(@Nullable List<AddressOption> addressOptions) {
                adapter.setItems(addressOptions);
            }
        });

        adapter = new AddressLookupSearchAdapter(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        binding.recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getBaseActivity(), LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(UIUtils.getDrawable(getBaseActivity().getResources(), R.drawable.common_divider));
        binding.recyclerView.addItemDecoration(dividerItemDecoration);

        binding.setViewModel(viewModel);

        viewModel.requestLocation();

        if (getArguments() != null && getArguments().containsKey("ANSWER_TEXT")) {
            // update the view model with the current answer for edit and selected address.
            viewModel.setCurrentAddressOption((AddressLookupAnswerValue) getArguments().getSerializable("ANSWER_TEXT"));
        }

        // openManualEntryScreen depends on this field, so selections can only be handled after
        // onActivityCreated has finished.
        this.fragmentManager = getFragmentManager();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = (AddressLookupSearchFragmentBinding)
                DataBindingUtil.inflate(inflater, R.layout.address_lookup_search_fragment, container, false);
        binding.setListenersContext(this);

        // The layout's placeholder view must be a Toolbar, or this cast fails.
        toolbar = (Toolbar) binding.placeholderView;

        if (getArguments() != null) {
            toolbar.setTitle(getArguments().getString("TITLE"));
        }

        toolbar.setNavigationIcon(R.drawable.ic_webview_back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation closes the enclosing dialog. With no parent fragment, tapping it
                // does nothing.
                if (getParentFragment() != null) {
                    ((DialogFragment) getParentFragment()).dismiss();
                }
            }
        });

        // Every menu item leads to manual entry. Only address_lookup_menu is inflated into this
        // toolbar.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onAddAddressClicked(item.getActionView());
                return true;
            }
        });

        // Needed so that onCreateOptionsMenu is called, and that is where the toolbar's own menu
        // gets filled.
        setHasOptionsMenu(true);

        binding.searchView.setOnQueryTextListener(searchViewQueryTextListener);
        // Reaches the SearchView's inner text field through the appcompat id search_src_text to
        // restyle its text, hint colour and hint.
        AutoCompleteTextView searchViewTextView = (AutoCompleteTextView) binding.searchView.findViewById(R.id.search_src_text);
        searchViewTextView.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text));
        searchViewTextView.setHintTextColor(ContextCompat.getColor(getBaseActivity(), R.color.lightGrey));
        searchViewTextView.setHint(R.string.address_lookup_hint);
        return binding.getRoot();
    }

    @Override
    public void onAddressSelected(AddressOption addressOption) {
        // A suggestion flagged as the current answer counts as reusing the previous answer. Any
        // other suggestion counts as a new suggestion used.
        userActions.put("ACTION_TYPE",
                addressOption.isCurrentAnswer() ? "PREVIOUS_ANSWER_USED"
                        : "SUGGESTION_USED");

        Bundle bundle = new Bundle();
        bundle.putSerializable("ADDRESS_OPTION_KEY", addressOption);
        setManualEditArguments(bundle);
        openManualEntryScreen(bundle);
    }

    @Override
    public void onAddAddressClicked(View view) {
        // Opens manual entry without an ADDRESS_OPTION_KEY. The action is NO_SEARCH if no query
        // has run yet, otherwise SUGGESTION_NOT_USED.
        userActions.put("ACTION_TYPE",
                !hasSearched ? "NO_SEARCH"
                        : "SUGGESTION_NOT_USED");

        Bundle bundle = new Bundle();
        setManualEditArguments(bundle);
        openManualEntryScreen(bundle);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBaseActivity().setActionbarTitle(getArguments() != null ? getArguments().getString("TITLE") : "");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first prevents menu items from being duplicated when this callback runs again.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.address_lookup_menu);
        toolbar.getMenu().findItem(R.id.address_lookup_open_manual_entry).setVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Prompts only if it has not been prompted before, the location provider is off, and
        // coarse location permission is already granted. Setting the flag afterwards stops any
        // repeat.
        if (!viewModel.getEnableLocationRequested() && !locationService.isProviderEnabled() && permissionHandler.hasCoarseLocationPermission(getContext())) {
            EnableLocationDialogFragment.getInstance().showSafely(this, EnableLocationDialogFragment.TAG);
            viewModel.setEnableLocationRequested(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests permission once per view model. Both result callbacks mark the enable-location
        // prompt as requested, so onResume will not show the dialog after either outcome.
        if (!viewModel.getLocationPermissionRequested()){
            viewModel.setLocationPermissionRequested(true);
            permissionHandler.requestLocationPermission(getActivity(),
                    () -> viewModel.setEnableLocationRequested(true),
                    () -> viewModel.setEnableLocationRequested(true));
        }
    }
}
