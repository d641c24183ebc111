/*
 * Hosts the trade and location tabs plus a completed-tasks checkbox and reports the chosen filters
 * as a FilterSelected event. The child list fragments push their selected lists in through the two
 * setters; on a tablet every change, including the checkbox, publishes at once, while on a phone
 * only the save menu item publishes and then goes back. Home and can-go-back events publish
 * FilterSelected with null instead. Selections are kept in saved state across recreation, and the
 * subscriptions made in onCreateView are removed in onDestroyView.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlevia.R;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.SlidingTabLayout;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.folio.ui.FolioFragment;
import com.lanlevia.visits.events.FilterSelected;
import com.lanlevia.visits.events.HomePressed;

import auth.CanGoBackEvent;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterTasksSelectionFragment extends Fragment {

    public static final String TAG = UIUtils.generateTag(FilterTasksSelectionFragment.class);
    private static final String ALL_FILTERS_KEY = "allFilters";
    private static final String SELECTED_FILTERS_KEY = "selectedFilters";
    private static final String HIDE_COMPLETED_TASKS_KEY = "hideCompletedTasks";
    private static final String TRADE_LIST_KEY = "tradeList";
    private static final String LOCATION_LIST_KEY = "locationList";
    private HashMap<String, ArrayList<String>> allFilterValues = new HashMap<>();
    private HashMap<String, ArrayList<String>> selectedFilterValues = new HashMap<>();
    private ArrayList<String> selectedTradeList = new ArrayList<>();
    private ArrayList<String> selectedLocationList = new ArrayList<>();
    private CheckBox hideCompletedCheckBox;
    /**
     * Goes back first, then publishes a null FilterSelected without calling save.
     */
    private MessageHandler<HomePressed> homePressed = pressed -> {
        getBaseActivity().onBackPressed();
        eventAggregator.publish(FilterSelected.class, null);
    };

    /**
     * Copies the given selections into fresh lists, so toggles in the tabs do not change the
     * caller's lists; a missing "Trade" or "Location" entry becomes an empty list. The available
     * values are passed on as given.
     */
    public static FilterTasksSelectionFragment createInstance(HashMap<String, ArrayList<String>> allFilterValues, HashMap<String, ArrayList<String>> selectedFilterValues, boolean hideCompletedTasks) {
        HashMap<String, ArrayList<String>> options = new HashMap<>();
        options.put("Trade", new ArrayList<>());

        if (selectedFilterValues.get("Trade") != null) {
            options.get("Trade").addAll(selectedFilterValues.get("Trade"));
        }

        options.put("Location", new ArrayList<>());

        if (selectedFilterValues.get("Location") != null) {
            options.get("Location").addAll(selectedFilterValues.get("Location"));
        }

        Bundle args = new Bundle();
        args.putSerializable(ALL_FILTERS_KEY, allFilterValues);
        args.putSerializable(SELECTED_FILTERS_KEY, options);
        args.putBoolean(HIDE_COMPLETED_TASKS_KEY, hideCompletedTasks);
        FilterTasksSelectionFragment filterSelectionFragment = new FilterTasksSelectionFragment();
        filterSelectionFragment.setArguments(args);

        return filterSelectionFragment;
    }

    private void populateViewPager(View view) {
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        SlidingTabLayout slidingTabLayout = view.findViewById(R.id.slidingTabs);
        // Using the child fragment manager makes this fragment the pages' parent, which
        // FilterSelectionListFragment relies on when it casts getParentFragment.
        viewPager.setAdapter(new FilterSelectionListPagerAdapter(getChildFragmentManager(), allFilterValues, selectedFilterValues));
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.colorPrimary, null));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(viewPager);
        TextView explanationText = view.findViewById(R.id.explanationText);
        explanationText.setText(SettingsHolder.getSettings().getFormattedStrings(R.string.filter_tasks_explanation, FormatterHolder.format(false, false)));
    }

    private void save() {
        HashMap<String, ArrayList<String>> allSelections = new HashMap<>();
        allSelections.put("Trade", selectedTradeList);
        allSelections.put("Location", selectedLocationList);
        // The second argument is the negated checkbox state: the box is checked when completed
        // tasks are not hidden, so for example hideCompletedTasks true leaves it unchecked and
        // save sends true again.
        eventAggregator.publish(FilterSelected.class, new FilterSelected(allSelections, !hideCompletedCheckBox.isChecked()));
    }

    private void setupCheckBox(View contentView, Bundle savedInstanceState) {
        hideCompletedCheckBox = (CheckBox) contentView.findViewById(R.id.hideCompleted);
        // Only tablets save on each check change; phones wait for the save menu item.
        if (UIUtils.isTablet(getContext())) {
            hideCompletedCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> save());
        }
        // The arguments set the checkbox only on first creation; after recreation it keeps the
        // state the view restores.
        if (savedInstanceState == null) {
            boolean hideCompletedTasks = getArguments().getBoolean(HIDE_COMPLETED_TASKS_KEY);
            hideCompletedCheckBox.setChecked(!hideCompletedTasks);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first removes items added by other fragments, leaving only this screen's menu.
        menu.clear();
        inflater.inflate(R.menu.filter_tasks_selection_menu, menu);
        getBaseActivity().setActionbarTitle(getString(R.string.visit_detail_filter_menu_item));
        if (getBaseActivity().getSupportActionBar() != null) {
            getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        allFilterValues = (HashMap<String, ArrayList<String>>) getArguments().getSerializable(ALL_FILTERS_KEY);
        // With no saved state, the selections come from the arguments and both lists are taken
        // from that map; after recreation all three are read from the saved state.
        selectedFilterValues = (HashMap<String, ArrayList<String>>) (savedInstanceState == null ? getArguments().getSerializable(SELECTED_FILTERS_KEY) : savedInstanceState.getSerializable(SELECTED_FILTERS_KEY));
        selectedLocationList = (ArrayList<String>) (savedInstanceState == null ? selectedFilterValues.get("Location") : savedInstanceState.getSerializable(LOCATION_LIST_KEY));
        selectedTradeList = (ArrayList<String>) (savedInstanceState == null ? selectedFilterValues.get("Trade") : savedInstanceState.getSerializable(TRADE_LIST_KEY));
        // Both subscriptions are removed in onDestroyView, so each view lifetime holds one pair of
        // handlers.
        eventAggregator.subscribeDefault(HomePressed.class, homePressed);
        eventAggregator.subscribeDefault(CanGoBackEvent.class, handleCanGoBack);
        // The menu with the save item appears only on phones, because tablets publish every change
        // directly.
        setHasOptionsMenu(!UIUtils.isTablet(getContext()));
        View contentView = inflater.inflate(R.layout.filter_tasks_selection_fragment, container, false);
        setupCheckBox(contentView, savedInstanceState);
        populateViewPager(contentView);
        return contentView;
    }

    /**
     * Publishes a null FilterSelected rather than the current selections.
     */
    private final MessageHandler<CanGoBackEvent> handleCanGoBack = event -> eventAggregator.publish(FilterSelected.class, null);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventAggregator.unsubscribe(HomePressed.class, homePressed);
        eventAggregator.unsubscribe(CanGoBackEvent.class, handleCanGoBack);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.saveMenuItem) {
            // Publishes the current selections before leaving the screen.
            save();
            getBaseActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map and both lists are saved separately, because the setters may have replaced the
        // lists, which then differ from the map's entries.
        outState.putSerializable(SELECTED_FILTERS_KEY, selectedFilterValues);
        outState.putSerializable(LOCATION_LIST_KEY, selectedLocationList);
        outState.putSerializable(TRADE_LIST_KEY, selectedTradeList);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!UIUtils.isTablet(getContext())) {
            // Posted to run after the current start has finished; it expects a FolioFragment
            // tagged FolioFragment.TAG in the same fragment manager and casts it to hide its
            // drawer.
            new Handler().post(() -> ((FolioFragment) getFragmentManager().findFragmentByTag(FolioFragment.TAG)).hideDrawer());
        }
    }

    /**
     * Called by the location tab with its own list; a tablet publishes at once, while a phone
     * keeps the list until save.
     */
    void setSelectedLocationList(ArrayList<String> selectedLocationList) {
        this.selectedLocationList = selectedLocationList;
        if (UIUtils.isTablet(getContext())) {
            save();
        }
    }

    /**
     * The trade tab's counterpart of setSelectedLocationList.
     */
    void setSelectedTradeList(ArrayList<String> selectedTradeList) {
        this.selectedTradeList = selectedTradeList;
        if (UIUtils.isTablet(getContext())) {
            save();
        }
    }
}
