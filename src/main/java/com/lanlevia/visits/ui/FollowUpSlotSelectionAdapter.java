/*
 * Shows a mixed list for choosing a follow-up slot: group headers, bookable slots, a load-more
 * entry and a book-without-slot entry. getItemViewType maps each item's class to one of four
 * view-type codes, and onCreateViewHolder inflates the matching layout; load-more and
 * book-without-slot share one layout. The holder's updateBinding then casts the item at its
 * position and pushes its values and the shared listener into the binding. setSlots replaces the
 * whole list and redraws every row.
 */
package com.lanlevia.visits.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.entities.FollowUpSlotEntry;
import com.lanlevia.common.entities.HeaderItem;
import com.lanlevia.common.entities.LoadMoreListItem;
import com.lanlevia.common.ui.TimeSlotBindingFormatter;
import com.lanlevia.visits.entities.followup.FollowUpShelfItem;
import com.lanlevia.visits.entities.followup.RecommendedSlotItem;
import com.lanlevia.visits.entities.followup.SlotItem;

import java.util.ArrayList;
import java.util.List;

public class FollowUpSlotSelectionAdapter extends RecyclerView.Adapter<FollowUpSlotSelectionAdapter.FollowUpSlotsAdapterViewHolder> {

    /**
     * Holds items of mixed classes. Each item's class alone decides its view type and how it is
     * bound.
     */
    private List<Object> items = new ArrayList<>();
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_SLOT = 2;
    private static final int VIEW_TYPE_NEXT_APPOINTMENTS = 3;
    private static final int VIEW_TYPE_BOOK_WITHOUT_SLOT = 4;

    /**
     * The same listener is bound into the slot, load-more and book-without-slot rows.
     */
    private IFollowUpSlotSelectionListener listener;

    private TimeSlotBindingFormatter bindingFormatter;

    FollowUpSlotSelectionAdapter(IFollowUpSlotSelectionListener listener) {
        bindingFormatter = new TimeSlotBindingFormatter();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        final Object multiViewItem = items.get(position);
        // The checks run in this order, and any other class throws. setSlots must therefore
        // receive only these four kinds.
        if (multiViewItem instanceof HeaderItem) {
            return VIEW_TYPE_HEADER;
        } else if (multiViewItem instanceof SlotItem) {
            return VIEW_TYPE_SLOT;
        } else if (multiViewItem instanceof LoadMoreListItem) {
            return VIEW_TYPE_NEXT_APPOINTMENTS;
        } else if (multiViewItem instanceof FollowUpShelfItem) {
            return VIEW_TYPE_BOOK_WITHOUT_SLOT;
        }
        throw new RuntimeException("Unsupported item type");
    }

    public void setSlots(List<Object> multiViewItems) {
        // The caller's list is stored as passed, and the next line redraws every row.
        this.items = multiViewItems;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull FollowUpSlotSelectionAdapter.FollowUpSlotsAdapterViewHolder holder,
                                 int position) {
        holder.updateBinding(position);
    }

    @NonNull
    @Override
    public FollowUpSlotSelectionAdapter.FollowUpSlotsAdapterViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so it is one of the four codes.
        ViewDataBinding viewDataBinding = null;
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                viewDataBinding = DataBindingUtil
                        .inflate(layoutInflater,
                                R.layout.follow_up_group_item_layout, parent, false);
                break;
            case VIEW_TYPE_SLOT:
                viewDataBinding = DataBindingUtil
                        .inflate(layoutInflater, R.layout.follow_up_slot_item_layout, parent, false);
                break;
            // Load-more and book-without-slot rows share one layout and differ only in their bound
            // values and root id.
            case VIEW_TYPE_NEXT_APPOINTMENTS:
            case VIEW_TYPE_BOOK_WITHOUT_SLOT:
                viewDataBinding = DataBindingUtil
                        .inflate(layoutInflater, R.layout.follow_up_list_item_layout, parent, false);
                break;
            default:
        }
        return new FollowUpSlotsAdapterViewHolder(viewDataBinding, viewType);
    }

    class FollowUpSlotsAdapterViewHolder extends RecyclerView.ViewHolder {

        private ViewDataBinding viewDataBinding;
        /**
         * The view type is fixed when the holder is created, so updateBinding's switch matches the
         * layout that was inflated.
         */
        private int viewType;

        public FollowUpSlotsAdapterViewHolder(ViewDataBinding binding, int viewType) {
            super(binding.getRoot());
            viewDataBinding = binding;
            this.viewType = viewType;
        }

        // the numeric arguments are generated data binding variable ids
        private void updateBinding(int position) {

            // Every branch casts the item at this position to the class that getItemViewType
            // matched for the same code.
            switch (viewType) {
                case VIEW_TYPE_BOOK_WITHOUT_SLOT:

                    FollowUpShelfItem book = (FollowUpShelfItem) items.get(position);

                    viewDataBinding.setVariable(25, listener);
                    viewDataBinding.setVariable(47, book.getTitle());
                    viewDataBinding.setVariable(16, book.getImageId());
                    viewDataBinding.setVariable(21, book);
                    // Each row kind gets a fixed root id, so every row of one kind shares that id.
                    viewDataBinding.getRoot().setId(R.id.shelveAppointment);
                    break;
                case VIEW_TYPE_SLOT:
                    final FollowUpSlotEntry desiredSlot = ((SlotItem) items.get(position)).getSlot();
                    viewDataBinding.setVariable(42, desiredSlot);
                    viewDataBinding.setVariable(15, bindingFormatter);
                    viewDataBinding.setVariable(25, listener);
                    // Recommended slots use the slot layout too. They differ only in this flag and
                    // in the root id set below.
                    viewDataBinding.setVariable(19, items.get(position) instanceof RecommendedSlotItem);
                    viewDataBinding
                            .getRoot()
                            .setId(items.get(position) instanceof RecommendedSlotItem ?
                                    R.id.recommendedSlot :
                                    R.id.availableSlot);
                    break;
                case VIEW_TYPE_HEADER:
                    final HeaderItem headerItem = (HeaderItem) items.get(position);
                    viewDataBinding.setVariable(47, headerItem.getHeaderText());
                    break;
                case VIEW_TYPE_NEXT_APPOINTMENTS:
                    final LoadMoreListItem loadMoreListItem = (LoadMoreListItem) items.get(position);
                    viewDataBinding.setVariable(25, listener);
                    viewDataBinding.setVariable(47, loadMoreListItem.getTitle());
                    viewDataBinding.setVariable(16, loadMoreListItem.getImageId());
                    viewDataBinding.setVariable(21, loadMoreListItem);
                    viewDataBinding.getRoot().setId(R.id.loadMoreAppointmentSlots);
                    break;
                default:
                    break;
            }
            // Applies the new values now rather than on the next frame, so a recycled row never
            // shows the previous item's values.
            viewDataBinding.executePendingBindings();
        }
    }
}
