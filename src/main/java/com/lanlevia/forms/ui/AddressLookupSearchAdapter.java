/*
 * Shows address search results as data-bound rows. setItems replaces the whole list and redraws
 * it. Each row is bound to its address option together with the same listeners context, given once
 * to the constructor.
 */
package com.lanlevia.forms.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevia.R;
import com.lanlevia.common.AddressOption;

import java.util.ArrayList;
import java.util.List;

class AddressLookupSearchAdapter extends RecyclerView.Adapter<AddressLookupSearchAdapter.AddressLookupSearchAdapterViewHolder> {

    /**
     * Owned by the adapter. setItems copies entries in, so later changes to the caller's list are
     * not shown.
     */
    private List<AddressOption> items = new ArrayList<>(5);
    private IAddressLookupSearchListenersContext listenersContext;

    class AddressLookupSearchAdapterViewHolder extends RecyclerView.ViewHolder {
        ViewDataBinding viewDataBinding;

        AddressLookupSearchAdapterViewHolder(ViewDataBinding viewDataBinding) {
            super(viewDataBinding.getRoot());
            this.viewDataBinding = viewDataBinding;
        }

        private void updateBinding(int itemPos) {
            viewDataBinding.setVariable(51, items.get(itemPos));
            // Every row receives the same listeners context.
            viewDataBinding.setVariable(27, listenersContext);
            viewDataBinding.executePendingBindings();
        }
    }

    AddressLookupSearchAdapter(IAddressLookupSearchListenersContext listenersContext){
        this.listenersContext = listenersContext;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Null or empty input leaves the list empty; in every case all rows are redrawn through
     * notifyDataSetChanged.
     */
    public void setItems(List<AddressOption> newItems) {
        items.clear();
        if (newItems != null && newItems.size() != 0) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull AddressLookupSearchAdapterViewHolder holder, int position) {
        holder.updateBinding(position);
    }

    @NonNull
    @Override
    public AddressLookupSearchAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.address_lookup_search_element, parent,false);
        return new AddressLookupSearchAdapterViewHolder(viewDataBinding);
    }
}
