/*
 * Shows a list of attention items fetched by one request. onLoadData raises the loading flag and
 * sends GetRequiresAttentionItemRequest; itemsLoaded lowers the flag, replaces the contents of the
 * items list and refreshes the adapter. Each row's binding is given this fragment and its own
 * item. Tapping a bulletin starts BulletinDetailActivity with the item's guid, date, category and
 * title. Any other item sends UpdateActivityUserDataRequest for its guid, and when that completes
 * onLoadData runs again.
 */
package com.lanlevia.requiresattention.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ObservableBoolean;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevia.bulletins.ui.BulletinDetailActivity;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.databinding.RequiresAttentionFragmentBinding;
import com.lanlevia.databinding.RequiresAttentionListItemBinding;
import com.lanlevia.requiresattention.entities.RequiresAttentionItemType;
import com.lanlevia.requiresattention.service.GetRequiresAttentionItemRequest;
import com.lanlevia.requiresattention.service.GetRequiresAttentionItemResponse;
import com.lanlevia.requiresattention.service.UpdateActivityUserDataRequest;
import com.lanlevia.requiresattention.service.UpdateActivityUserDataResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bulletins and activities that need attention. A bulletin opens in
 * BulletinDetailActivity; an activity is marked done and the list reloads.
 */
public class RequiresAttentionFragment extends Fragment {
    /**
     * Starts true so the first view shows the loading state. The binding receives this same
     * object, so each set call below reaches the layout.
     */
    private final ObservableBoolean loading = new ObservableBoolean(true);
    private final List<RequiresAttentionItem> items = new ArrayList<>();
    /**
     * The adapter reads the items list directly and lives as long as the fragment, so a recreated
     * view shows the rows already loaded.
     */
    private final Adapter adapter = new Adapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RequiresAttentionFragmentBinding binding = RequiresAttentionFragmentBinding.inflate(inflater, container, false);
        binding.setRequiresAttention(loading);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.setAdapter(adapter);
        return binding.getRoot();
    }

    @Override
    protected boolean onLoadData() {
        // Set again on every reload, including the reload that follows an activity item update.
        loading.set(true);
        sendRequest(new GetRequiresAttentionItemRequest(), itemsLoaded);
        return true;
    }

    private final LoadCompleteListener<GetRequiresAttentionItemRequest, GetRequiresAttentionItemResponse> itemsLoaded =
            new LoadCompleteListener<GetRequiresAttentionItemRequest, GetRequiresAttentionItemResponse>() {
        @Override
        public void loadComplete(RequestResult<GetRequiresAttentionItemRequest, GetRequiresAttentionItemResponse> result) {
            // Cleared before the result is checked, so an empty or failed response still ends the
            // loading state.
            loading.set(false);
            items.clear();
            // A null response or a null item list leaves the list empty rather than keeping the
            // old rows.
            if (result.getResponse() != null && result.getResponse().getItems() != null)
                items.addAll(result.getResponse().getItems());
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Returns the live list, not a copy, so changes made through it bypass the adapter
     * notification.
     */
    public List<RequiresAttentionItem> getItems() {
        return items;
    }

    /** Called by the list item binding when a row is tapped. */
    public void onItemClick(RequiresAttentionItem item) {
        if (item == null) return;
        // Any type other than Bulletin takes the update branch.
        if (item.getType() == RequiresAttentionItemType.Bulletin) {
            startActivity(BulletinDetailActivity.intentFor(getActivity(), item.getGuid(), item.getDate(), item.getCategory(), item.getTitle()));
        } else {
            sendRequest(new UpdateActivityUserDataRequest(item.getGuid()),
                    new LoadCompleteListener<UpdateActivityUserDataRequest, UpdateActivityUserDataResponse>() {
                        @Override
                        public void loadComplete(RequestResult<UpdateActivityUserDataRequest, UpdateActivityUserDataResponse> result) {
                            // The result is not inspected; the list reloads whenever this listener
                            // runs.
                            onLoadData();
                        }
                    });
        }
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(RequiresAttentionListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.binding.setFragment(RequiresAttentionFragment.this);
            holder.binding.setItem(items.get(position));
            // Applies both variables now rather than on the next frame, so a recycled row never
            // shows the previous item.
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final RequiresAttentionListItemBinding binding;

        Holder(RequiresAttentionListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
