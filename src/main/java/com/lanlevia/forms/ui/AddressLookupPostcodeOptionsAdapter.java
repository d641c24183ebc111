/*
 * Lists the postcode choices of the view model's address option and marks the one equal to the
 * displayed postcode. Each row binds its postcode text and a selected flag through data binding,
 * and a tap reports that row's postcode to the listener. The adapter and each holder capture the
 * address option when they are built. The count and click handling therefore keep using the option
 * captured at construction.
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
import com.lanlevia.forms.ui.viewmodels.AddressLookupManualEditViewModel;

public class AddressLookupPostcodeOptionsAdapter extends RecyclerView.Adapter<AddressLookupPostcodeOptionsAdapter.AddressLookupPostcodeOptionsViewHolder> {
    private final PostcodeOptionClickListener postcodeOptionClickListener;
    private final AddressLookupManualEditViewModel addressLookupManualEditViewModel;
    /**
     * Captured at construction; it supplies the item count and the postcode handed to the click
     * listener.
     */
    private final AddressOption addressOption;

    public interface PostcodeOptionClickListener {
        void onPostcodeOptionClick(String option);
    }

    static class AddressLookupPostcodeOptionsViewHolder extends RecyclerView.ViewHolder {
        private final ViewDataBinding viewDataBinding;
        private final AddressLookupManualEditViewModel addressLookupManualEditViewModel;
        private final AddressOption addressOption;

        AddressLookupPostcodeOptionsViewHolder(ViewDataBinding viewDataBinding, AddressLookupManualEditViewModel addressLookupManualEditViewModel) {
            super(viewDataBinding.getRoot());
            this.viewDataBinding = viewDataBinding;
            this.addressLookupManualEditViewModel = addressLookupManualEditViewModel;
            this.addressOption = (AddressOption) this.addressLookupManualEditViewModel.getAddressOption().get();
        }

        /**
         * Sets two binding variables: the postcode string at itemPos and whether it equals the
         * displayed postcode. For example, "AB1" shows as selected when getDisplayPostcode()
         * returns "AB1". executePendingBindings applies them now, so a recycled row shows no stale
         * value.
         */
        public void updateBinding(int itemPos) {
            viewDataBinding.setVariable(51, ((AddressOption) addressLookupManualEditViewModel.getAddressOption().get()).getPostCodeOptions().get(itemPos));
            viewDataBinding.setVariable(41, addressOption.getPostCodeOptions().get(itemPos).equals(addressLookupManualEditViewModel.getDisplayPostcode()));
            viewDataBinding.executePendingBindings();
        }

    }

    public AddressLookupPostcodeOptionsAdapter(AddressLookupManualEditViewModel viewModel, PostcodeOptionClickListener postcodeOptionClickListener){
        this.addressLookupManualEditViewModel = viewModel;
        this.postcodeOptionClickListener = postcodeOptionClickListener;
        this.addressOption = (AddressOption) this.addressLookupManualEditViewModel.getAddressOption().get();
    }

    @Override
    public int getItemCount() {
        // A null postcode list counts as zero rows.
        return addressOption.getPostCodeOptions() == null ? 0 : addressOption.getPostCodeOptions().size();
    }

    @Override
    public void onBindViewHolder(@NonNull AddressLookupPostcodeOptionsViewHolder holder, int position) {
        holder.updateBinding(position);
        holder.itemView.setOnClickListener((v) -> {
            // The position is read at click time rather than taken from onBindViewHolder, so it
            // follows the row if items move.
            int pos = holder.getLayoutPosition();
            postcodeOptionClickListener.onPostcodeOptionClick(addressOption.getPostCodeOptions().get(pos));
        });
    }

    @NonNull
    @Override
    public AddressLookupPostcodeOptionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.address_lookup_postcode_option, parent,false);
        return new AddressLookupPostcodeOptionsViewHolder(viewDataBinding, addressLookupManualEditViewModel);
    }
}
