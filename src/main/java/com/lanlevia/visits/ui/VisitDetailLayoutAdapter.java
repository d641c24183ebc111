/*
 * A RecyclerView adapter shows an ordered list of SnippetItem entries. Each row is inflated from a
 * data-binding layout chosen by the concrete class of the item's snippet. updateSnippets diffs the
 * new list against the current one, replaces the contents in place, then sends fine-grained change
 * notifications. At bind time the view holder sets the item's column and span, binds the snippet
 * view and the listeners context, and then passes the executed binding to the snippet view.
 * getFirstIncompleteTask gives callers the position of the first unfinished task, for example to
 * scroll to it.
 */
package com.lanlevia.visits.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.SnippetItem;
import com.lanlevia.common.ui.SnippetItemDiffCallback;
import com.lanlevia.visits.ui.layoutmanagement.SnippetLayoutManager;
import com.lanlevia.visits.ui.snippets.TextualSnippet;
import com.lanlevia.visits.ui.snippets.VisitContactSnippet;
import com.lanlevia.visits.ui.snippets.VisitDescriptionSnippet;
import com.lanlevia.visits.ui.snippets.VisitInformationSnippet;
import com.lanlevia.visits.ui.snippets.VisitTaskFooterSnippet;
import com.lanlevia.visits.ui.snippets.VisitTaskHeaderSnippet;
import com.lanlevia.visits.ui.snippets.VisitTaskSnippet;
import com.lanlevia.visits.ui.snippets.VisitTimeSnippet;
import com.lanlevia.visits.ui.snippetviews.ISnippetView;
import com.lanlevia.visits.ui.snippetviews.TaskSnippetView;

import java.util.ArrayList;
import java.util.List;

public class VisitDetailLayoutAdapter extends RecyclerView.Adapter<VisitDetailLayoutAdapter.VisitDetailLayoutAdapterViewHolder> {

    /**
     * Returned by getItemViewType when no snippet class matches. onCreateViewHolder then falls
     * through to the default layout.
     */
    private static final int DEFAULT_SNIPPET_TYPE = -1;

    private static final int DESCRIPTION_SNIPPET_TYPE = 0;

    private static final int CONTACT_SNIPPET_TYPE = 1;

    private static final int INFORMATION_SNIPPET_TYPE = 2;

    private static final int TIME_SNIPPET_TYPE = 3;

    private static final int TEXTUAL_SNIPPET_TYPE = 4;

    /**
     * The task-related types start at 10. The values only have to be distinct, because
     * RecyclerView uses them only as keys for choosing a layout and pooling views.
     */
    private static final int TASK_HEADER_SNIPPET_TYPE = 10;

    private static final int TASK_SNIPPET_TYPE = 11;

    private static final int TASK_FOOTER_SNIPPET_TYPE = 12;

    /**
     * Held by the adapter and indexed by adapter position. updateSnippets changes it in place, so
     * the list object itself never changes.
     */
    private List<SnippetItem> snippets = new ArrayList<>();
    private IVisitDetailListenersContext listenersContext;

    VisitDetailLayoutAdapter(IVisitDetailListenersContext listenersContext) {
        this.listenersContext = listenersContext;
    }

    /**
     * Walks the list in order and stops at the first item whose view is a TaskSnippetView with an
     * incomplete task, returning that index. If nothing matches, or the list is empty, it returns
     * 0, the top of the list.
     */
    int getFirstIncompleteTask() {
        for (int i = 0; i < snippets.size(); i++) {
            if (snippets.get(i).getSnippet().getView() instanceof TaskSnippetView) {
                TaskSnippetView task = (TaskSnippetView) snippets.get(i).getSnippet().getView();
                if (!task.getTask().isComplete())
                    return i;
            }
        }
        return 0;
    }

    /**
     * Returns the snippet's view object for the row, not the SnippetItem wrapper.
     */
    public ISnippetView getItem(int position) {
        return snippets.get(position).getSnippet().getView();
    }

    @Override
    public int getItemCount() {
        return snippets.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run top to bottom and the first instanceof match decides the type. A snippet
        // that is an instance of two of these classes therefore gets the earlier type.
        if (snippets.get(position).getSnippet() instanceof VisitContactSnippet) {
            return CONTACT_SNIPPET_TYPE;
        }

        if (snippets.get(position).getSnippet() instanceof VisitDescriptionSnippet) {
            return DESCRIPTION_SNIPPET_TYPE;
        }

        if (snippets.get(position).getSnippet() instanceof VisitInformationSnippet) {
            return INFORMATION_SNIPPET_TYPE;
        }

        if (snippets.get(position).getSnippet() instanceof VisitTimeSnippet) {
            return TIME_SNIPPET_TYPE;
        }

        if (snippets.get(position).getSnippet() instanceof TextualSnippet) {
            return TEXTUAL_SNIPPET_TYPE;
        }

        if (snippets.get(position).getSnippet() instanceof VisitTaskHeaderSnippet) {
            return TASK_HEADER_SNIPPET_TYPE;
        }

        if (snippets.get(position).getSnippet() instanceof VisitTaskSnippet) {
            return TASK_SNIPPET_TYPE;
        }

        if (snippets.get(position).getSnippet() instanceof VisitTaskFooterSnippet) {
            return TASK_FOOTER_SNIPPET_TYPE;
        }

        // Any other snippet class maps to -1, which gets the default layout.
        return DEFAULT_SNIPPET_TYPE;
    }

    void updateSnippets(List<SnippetItem> newSnippets) {
        // The diff is computed before the list is cleared, because the callback is given the
        // current list object, which is emptied and refilled just below. The new list is passed
        // first and the current one second. The true flag asks DiffUtil to detect moves.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new SnippetItemDiffCallback(newSnippets, snippets), true);

        snippets.clear();
        snippets.addAll(newSnippets);

        // Dispatched only after the contents are replaced, so the notify calls see the new item
        // count and contents when RecyclerView queries the adapter.
        diff.dispatchUpdatesTo(this);
    }

    @Override
    public void onBindViewHolder(@NonNull VisitDetailLayoutAdapterViewHolder holder, int position) {
        holder.updateBinding(position);
    }

    @NonNull
    @Override
    public VisitDetailLayoutAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        ViewDataBinding binding;
        // Maps the type constants from getItemViewType to layouts. attachToRoot is false because
        // RecyclerView attaches the row itself. Unknown types, including -1, use the default
        // layout.
        switch (viewType) {
            case DESCRIPTION_SNIPPET_TYPE:
                binding = DataBindingUtil.inflate(inflater, R.layout.description_snippet_layout, viewGroup, false);
                break;

            case CONTACT_SNIPPET_TYPE:
                binding = DataBindingUtil.inflate(inflater, R.layout.contact_snippet_layout, viewGroup, false);
                break;

            case INFORMATION_SNIPPET_TYPE:
                binding = DataBindingUtil.inflate(inflater, R.layout.information_snippet_layout, viewGroup, false);
                break;

            case TIME_SNIPPET_TYPE:
                binding = DataBindingUtil.inflate(inflater, R.layout.time_snippet_layout, viewGroup, false);
                break;

            case TEXTUAL_SNIPPET_TYPE:
                binding = DataBindingUtil.inflate(inflater, R.layout.textual_snippet_layout, viewGroup, false);
                break;

            case TASK_HEADER_SNIPPET_TYPE:
                binding = DataBindingUtil.inflate(inflater, R.layout.task_header_snippet_layout, viewGroup, false);
                break;

            case TASK_SNIPPET_TYPE:
                binding = DataBindingUtil.inflate(inflater, R.layout.task_snippet_layout, viewGroup, false);
                break;

            case TASK_FOOTER_SNIPPET_TYPE:
                binding = DataBindingUtil.inflate(inflater, R.layout.task_footer_snippet_layout, viewGroup, false);
                break;

            default:
                binding = DataBindingUtil.inflate(inflater, R.layout.default_snippet_layout, viewGroup, false);
                break;
        }

        return new VisitDetailLayoutAdapterViewHolder(binding);
    }

    /**
     * A non-static inner class, so binding can read the adapter's snippets list and
     * listenersContext directly.
     */
    class VisitDetailLayoutAdapterViewHolder extends RecyclerView.ViewHolder {
        /**
         * The view of the snippet most recently bound to this holder. It is replaced on each bind.
         */
        ISnippetView snippetView;
        ViewDataBinding viewDataBinding;

        VisitDetailLayoutAdapterViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.viewDataBinding = binding;
        }

        private void updateBinding(int position) {
            SnippetItem snippetItem = snippets.get(position);

            // Set on every bind because a recycled row can come back for an item with a different
            // column and span. SnippetLayoutManager reads these to place the row.
            itemView.setLayoutParams(new SnippetLayoutManager.LayoutParams(snippetItem.getColumn(), snippetItem.getColumnSpan()));

            // Data binding variable ids of the snippet view and the listeners context
            viewDataBinding.setVariable(50, snippetItem.getSnippet().getView());
            viewDataBinding.setVariable(27, listenersContext);
            // Applies the variables at once rather than on the next frame. The views then already
            // show the new item before the snippet view receives the binding.
            viewDataBinding.executePendingBindings();

            snippetView = snippetItem.getSnippet().getView();

            // A null snippet view still gets its binding variables set, but no callbacks run.
            if (snippetView == null)
                return;

            // The binding is handed over first so that onDataBindingSet can use it.
            snippetView.setDataBinding(viewDataBinding);
            snippetView.onDataBindingSet();
        }

    }
}
