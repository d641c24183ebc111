/*
 * Shows one tab of filter values, either trades or locations, and lets the user toggle each one.
 * Every toggle updates the selected list, hands that same list to the parent
 * FilterTasksSelectionFragment through the setter matching this tab's type, and refreshes the
 * adapter, which reads the same list. The selected list is kept in saved state so toggles survive
 * recreation.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlevia.R;
import com.lanlevia.common.ui.Fragment;

import java.util.ArrayList;

public class FilterSelectionListFragment extends Fragment {

    private static final String ALL_FILTER_VALUES_KEY = "allFilterValues";
    private static final String SELECTED_FILTER_VALUES_KEY = "selectedFilterValues";
    private static final String TYPE_KEY = "type";
    private ArrayList<String> allFilterValues;
    private ArrayList<String> selectedFilterValues;
    private FilterSelectionListAdapter adapter;
    private int type;

    public static FilterSelectionListFragment newInstance(ArrayList<String> allFilterLocationValues, ArrayList<String> selectedFilterLocationValues, int type) {
        FilterSelectionListFragment filterSelectionFragment = new FilterSelectionListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ALL_FILTER_VALUES_KEY, allFilterLocationValues);
        args.putSerializable(SELECTED_FILTER_VALUES_KEY, selectedFilterLocationValues);
        args.putInt(TYPE_KEY, type);
        filterSelectionFragment.setArguments(args);
        return filterSelectionFragment;
    }

    /**
     * Requires the parent fragment to be a FilterTasksSelectionFragment; any type other than
     * LOCATION is treated as trade.
     */
    private void saveValues() {
        if (type == FilterSelectionListPagerAdapter.LOCATION) {
            ((FilterTasksSelectionFragment) getParentFragment()).setSelectedLocationList(selectedFilterValues);
        } else {
            ((FilterTasksSelectionFragment) getParentFragment()).setSelectedTradeList(selectedFilterValues);
        }
    }

    /**
     * Adds the value if absent and removes it otherwise, so a value is never added twice;
     * afterwards the parent holds a reference to this very list.
     */
    public void onClick(String name) {
        if (selectedFilterValues.contains(name)) {
            selectedFilterValues.remove(name);
        } else {
            selectedFilterValues.add(name);
        }
        saveValues();
        adapter.setSelectedFilterValues(selectedFilterValues);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getArguments().getInt(TYPE_KEY);
        allFilterValues = (ArrayList<String>) getArguments().getSerializable(ALL_FILTER_VALUES_KEY);
        // After recreation the saved list takes precedence over the arguments, so toggles made
        // since creation are kept.
        selectedFilterValues = (ArrayList<String>) (savedInstanceState == null ? getArguments() : savedInstanceState).getSerializable(SELECTED_FILTER_VALUES_KEY);
        // A missing selected list becomes an empty one so onClick can add to it.
        if (selectedFilterValues == null) selectedFilterValues = new ArrayList<>();
        return inflater.inflate(R.layout.filter_selection_list_fragment, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(SELECTED_FILTER_VALUES_KEY, selectedFilterValues);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the same list objects, so the edits made in onClick are what the rows
        // read after setSelectedFilterValues.
        recyclerView.setAdapter(adapter = new FilterSelectionListAdapter(this, allFilterValues, selectedFilterValues));
    }
}
