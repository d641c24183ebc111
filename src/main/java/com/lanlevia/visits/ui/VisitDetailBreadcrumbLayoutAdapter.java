/*
 * Turns a stack of breadcrumbs into RecyclerView rows in stack index order, each bound through a
 * data-binding layout. setItems swaps in a whole new stack and refreshes every row. Each row
 * receives a shortened title, the breadcrumb tag, flags for first and last position, and the
 * listener context.
 */
package com.lanlevia.visits.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.visits.entities.Breadcrumb;

import java.util.Stack;

public class VisitDetailBreadcrumbLayoutAdapter extends RecyclerView.Adapter<VisitDetailBreadcrumbLayoutAdapter.VisitDetailLayoutAdapterViewHolder> {

    /**
     * May be null, in which case getItemCount reports 0. getItem does not check for null.
     */
    private Stack<Breadcrumb> breadcrumbs;
    private IVisitDetailListenersContext listenersContext;

    VisitDetailBreadcrumbLayoutAdapter(IVisitDetailListenersContext listenersContext, Stack<Breadcrumb> breadcrumbs) {
        this.listenersContext = listenersContext;
        this.breadcrumbs = breadcrumbs;
    }

    public Breadcrumb getItem(int position) {
        return breadcrumbs.get(position);
    }

    @Override
    public int getItemCount() {
        return breadcrumbs == null ? 0 : breadcrumbs.size();
    }

    public void setItems(Stack<Breadcrumb> breadcrumbs) {
        this.breadcrumbs = breadcrumbs;
        // A full refresh is used because the whole stack is replaced at once.
        this.notifyDataSetChanged();
    }

    class VisitDetailLayoutAdapterViewHolder extends RecyclerView.ViewHolder {
        ViewDataBinding viewDataBinding;

        VisitDetailLayoutAdapterViewHolder(ViewDataBinding viewDataBinding) {
            super(viewDataBinding.getRoot());
            this.viewDataBinding = viewDataBinding;
        }

        private void updateBinding(int position) {
            Breadcrumb breadcrumb = breadcrumbs.get(position);

            // Titles longer than 40 characters keep their first 38 characters, trimmed, followed
            // by "...". A 50-character title becomes at most 41 characters, while a title of
            // exactly 40 is kept whole.
            String breadcrumbTitle = breadcrumb.getTitle().length() > 40 ? (breadcrumb.getTitle().substring(0, 38).trim() + "...") : breadcrumb.getTitle();
            // The values are set under fixed generated binding variable ids.
            // executePendingBindings applies them at once, so a recycled row shows its new
            // breadcrumb immediately.
            viewDataBinding.setVariable(47, breadcrumbTitle);
            viewDataBinding.setVariable(45, breadcrumb.getTag());
            // The first and last flags come only from the position, so a single-item stack sets
            // both to true.
            viewDataBinding.setVariable(11, position == 0);
            viewDataBinding.setVariable(24, position == breadcrumbs.size() - 1);
            viewDataBinding.setVariable(27, listenersContext);
            viewDataBinding.executePendingBindings();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VisitDetailLayoutAdapterViewHolder holder, int position) {
        holder.updateBinding(position);
    }

    @NonNull
    @Override
    public VisitDetailLayoutAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.visit_detail_breadcrumb_item_layout, parent, false);
        return new VisitDetailLayoutAdapterViewHolder(binding);
    }
}
