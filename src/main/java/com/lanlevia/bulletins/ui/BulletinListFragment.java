/*
 * Inflates the list binding and, on each data load, sends one LoadBulletinsRequest whose result is
 * flattened into rows: a heading string followed by that group's bulletins, in the order
 * BulletinGrouper returns them with DateComparator. The adapter reads rows directly and learns of
 * each rebuild through notifyDataSetChanged.
 */
package com.lanlevia.bulletins.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ObservableBoolean;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevia.R;
import com.lanlevia.bulletins.entities.Bulletin;
import com.lanlevia.bulletins.events.BulletinSelected;
import com.lanlevia.bulletins.service.LoadBulletinsRequest;
import com.lanlevia.bulletins.service.LoadBulletinsResponse;
import com.lanlevia.bulletins.sorting.BulletinGrouper;
import com.lanlevia.bulletins.sorting.comparators.DateComparator;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.core.ui.Group;
import com.lanlevia.databinding.RequiresAttentionFragmentBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bulletins that don't need attention, newest first, under a heading per date. A tapped
 * bulletin is published as BulletinSelected.
 */
public class BulletinListFragment extends Fragment {
    /**
     * Starts true so the view shows loading before the first result arrives.
     */
    private final ObservableBoolean loading = new ObservableBoolean(true);
    /** Each date heading (a String) followed by its bulletins. */
    private final List<Object> rows = new ArrayList<>();
    private final Adapter adapter = new Adapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RequiresAttentionFragmentBinding binding = RequiresAttentionFragmentBinding.inflate(inflater, container, false);
        // The binding holds this observable, so later set calls update the view without rebinding.
        binding.setRequiresAttention(loading);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.setAdapter(adapter);
        return binding.getRoot();
    }

    @Override
    protected boolean onLoadData() {
        // Reset on every reload, including ones after a result has already been shown.
        loading.set(true);
        sendRequest(new LoadBulletinsRequest(false), bulletinsLoaded);
        return true;
    }

    private final LoadCompleteListener<LoadBulletinsRequest, LoadBulletinsResponse> bulletinsLoaded =
            new LoadCompleteListener<LoadBulletinsRequest, LoadBulletinsResponse>() {
        @Override
        public void loadComplete(RequestResult<LoadBulletinsRequest, LoadBulletinsResponse> result) {
            // Cleared first, so a failed or null response still ends the loading state and leaves
            // an empty list.
            loading.set(false);
            // Rows are rebuilt from scratch, so a reload replaces the list instead of appending to
            // it.
            rows.clear();
            if (result.getResponse() != null && result.getResponse().getBulletins() != null)
                for (Group<Bulletin> group : BulletinGrouper.groupBulletins(result.getResponse().getBulletins(), new DateComparator())) {
                    rows.add(group.getGroupHeader());
                    rows.addAll(group.getItems());
                }
            adapter.notifyDataSetChanged();
        }
    };

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // The layout id doubles as the view type, so onCreateViewHolder can inflate it
            // directly; any row that is not a Bulletin is taken as a heading.
            return rows.get(position) instanceof Bulletin ? R.layout.common_dialog_list_item : R.layout.visits_agenda_group_item;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            // Both layouts must have a TextView as their root or this cast throws.
            TextView text = (TextView) holder.itemView;
            text.setText(row instanceof Bulletin ? ((Bulletin) row).getSubject() : (String) row);
            // Headings get a null listener because a recycled view may still hold the click
            // listener of an earlier bulletin row.
            text.setOnClickListener(row instanceof Bulletin
                    ? v -> eventAggregator.publish(BulletinSelected.class, new BulletinSelected((Bulletin) row)) : null);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
