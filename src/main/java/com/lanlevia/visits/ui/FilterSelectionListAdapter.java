/*
 * Binds each filter value to a row, marks it as selected when it appears in the selected list, and
 * routes clicks to the owning FilterSelectionListFragment. That fragment passes its own list
 * objects in and calls setSelectedFilterValues after every toggle, which redraws the rows.
 */
package com.lanlevia.visits.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterSelectionListAdapter extends RecyclerView.Adapter<FilterSelectionListAdapter.ViewHolder> {

    private List<String> allFilterValues;
    private List<String> selectedFilterValues;
    /**
     * Bound as each row's click target; its onClick(String) toggles the row's value.
     */
    private FilterSelectionListFragment listenersContext;

    FilterSelectionListAdapter(FilterSelectionListFragment listenersContext, ArrayList<String> allFilterValues, ArrayList<String> selectedFilterValues) {
        this.listenersContext = listenersContext;
        this.allFilterValues = allFilterValues;
        this.selectedFilterValues = selectedFilterValues;
    }

    @Override
    public int getItemCount() {
        // One row per available value; the selected list never affects the count.
        return allFilterValues.size();
    }

    void setSelectedFilterValues(List<String> selectedFilterValues) {
        this.selectedFilterValues = selectedFilterValues;
        // Redraws every row, since any row's selected state may have changed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.updateBinding(position);
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.filter_selection_list_item_fragment, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ViewDataBinding viewDataBinding;

        ViewHolder(ViewDataBinding viewDataBinding) {
            super(viewDataBinding.getRoot());
            this.viewDataBinding = viewDataBinding;
        }

        private void updateBinding(int position) {
            // binding variable ids: 47 = item name, 41 = selected state, 27 = click listeners
            viewDataBinding.setVariable(47, allFilterValues.get(position));
            // A value shows as selected if the selected list contains it ignoring case, so
            // "Plumbing" matches a selected "plumbing".
            viewDataBinding.setVariable(41, StringUtils.containsIgnoreCase(selectedFilterValues, allFilterValues.get(position)));
            viewDataBinding.setVariable(27, listenersContext);
            // Applies the bindings now rather than on the next frame, so a recycled row does not
            // briefly show the previous item's values.
            viewDataBinding.executePendingBindings();
        }
    }
}
