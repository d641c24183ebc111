/*
 * Binds the address lookup search screen to an optional view model and a listeners context. The
 * view model supplies two ObservableBoolean values, loading and hasError, which drive the
 * visibility of the progress bar and of the ScrollView that wraps the included error layout. Both
 * variables are also passed down to that included error binding. Setters and observable callbacks
 * only set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those
 * bits and updates only the views whose mask overlaps them, then runs the included binding.
 */
package com.lanlevia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.lanlevia.R;

public class AddressLookupSearchFragmentBindingImpl extends AddressLookupSearchFragmentBinding {

    /**
     * Seven binding slots in all; slot 2, the ScrollView, includes the error layout, and that
     * layout's binding fills slot 4.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to the slot it fills in the bindings array: toolbar 3, search view 5,
     * result list 6.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(2,
                new String[] {"address_lookup_search_error"},
                new int[] {4},
                new int[] {R.layout.address_lookup_search_error});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.searchView, 5);
        sViewsWithIds.put(R.id.searchRecyclerView, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ScrollView mboundView1;

    /**
     * mapBindings walks the root view into a 7-element array, and the private constructor unpacks
     * it by slot.
     */
    public AddressLookupSearchFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AddressLookupSearchFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed slots, matching the loading, hasError and
        // included-binding cases in onFieldChange. Casts follow slot positions, so slot 1 is the
        // progress bar and slot 2 is the ScrollView kept as mboundView1.
        super(bindingComponent, root, 3
            , (com.lanlevia.databinding.AddressLookupSearchErrorBinding) bindings[4]
            , (com.lanlevia.common.ui.controls.LanleViaProgressBar) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.appcompat.widget.SearchView) bindings[5]
            , (android.view.View) bindings[3]
            );
        // Registers the included error binding as a child of this binding.
        setContainedBinding(this.includedLayout);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Tags are cleared on the bound views once they have been mapped into the array.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ScrollView) bindings[2];
        this.mboundView1.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every view.
        invalidateAll();
    }

    /**
     * Bit 0x20 is part of every mask in executeBindings, so one invalidation redoes each step on
     * the next pass. The included binding is invalidated as well before the rebind is requested.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        includedLayout.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work when any dirty bit is set here or when the included error binding has
     * its own work waiting.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Ids 27 and 51 are the same ids the setters announce through notifyPropertyChanged. Any other
     * id returns false so the caller can tell the variable was not taken, and a value of the wrong
     * type for 27 or 51 fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (27 == variableId) {
            setListenersContext((com.lanlevia.forms.ui.IAddressLookupSearchListenersContext) variable);
        }
        else if (51 == variableId) {
            setViewModel((com.lanlevia.forms.ui.viewmodels.AddressLookupSearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The value only reaches the included layout later, inside executeBindings, under bit 0x8.
     */
    @Override
    public void setListenersContext(@Nullable com.lanlevia.forms.ui.IAddressLookupSearchListenersContext ListenersContext) {
        this.listenersContext = ListenersContext;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    /**
     * Bit 0x10 is in the loading, hasError and included-view-model masks, so a new view model
     * re-reads and re-registers both observables.
     */
    @Override
    public void setViewModel(@Nullable com.lanlevia.forms.ui.viewmodels.AddressLookupSearchViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    /**
     * Forwards the owner so the included error binding follows the same lifecycle as this one.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includedLayout.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Slot numbers are the ones used with updateRegistration: 0 loading, 1 hasError, 2 the
     * included binding. Returning true reports the change as relevant, and any other slot returns
     * false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelHasError((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeErrorBinding((com.lanlevia.databinding.AddressLookupSearchErrorBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0, a change of the whole value, sets a bit; a notification for any other
     * property id returns false and leaves the flags alone.
     */
    private boolean onChangeViewModelLoading(androidx.databinding.ObservableBoolean ViewModelLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasError(androidx.databinding.ObservableBoolean ViewModelHasError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeErrorBinding(com.lanlevia.databinding.AddressLookupSearchErrorBinding ErrorBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are copied and cleared under the lock, so a change that arrives mid-pass sets fresh
        // bits for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelLoadingGet = false;
        androidx.databinding.ObservableBoolean viewModelLoading = null;
        com.lanlevia.forms.ui.IAddressLookupSearchListenersContext listenersContext = this.listenersContext;
        com.lanlevia.forms.ui.viewmodels.AddressLookupSearchViewModel viewModel = this.viewModel;
        boolean viewModelLoadingBoolean = false;
        boolean viewModelHasErrorGet = false;
        androidx.databinding.ObservableBoolean viewModelHasError = null;

        // 0x33 covers loading, hasError, viewModel and invalidate-all. Example: after only
        // setViewModel the flags are 0x10. Both 0x10 & 0x31 and 0x10 & 0x32 are nonzero, so both
        // observables are re-read, while 0x10 & 0x28 is 0, so the listeners context is not pushed
        // again.
        if ((dirtyFlags & 0x33L) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.isLoading();
                    }
                    // Registers on the current loading observable as slot 0, replacing the
                    // previous registration; with a null view model the observable is null and
                    // loading reads as false.
                    updateRegistration(0, viewModelLoading);


                    // read viewModel.loading.get()
                    viewModelLoadingGet = viewModelLoading != null ? viewModelLoading.get() : false;

                viewModelLoadingBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoadingGet);
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.hasError
                        viewModelHasError = viewModel.getHasError();
                    }
                    // Same for hasError in slot 1; a null view model or observable leaves the
                    // error state false.
                    updateRegistration(1, viewModelHasError);


                    if ((dirtyFlags & 0x32L) != 0) {

                            // read viewModel.hasError.get()
                            viewModelHasErrorGet = viewModelHasError != null ? viewModelHasError.get() : false;
                    }
            }
        }
        // Listeners reach the included layout only on bit 0x8 or a full invalidation.
        if ((dirtyFlags & 0x28L) != 0) {

            this.includedLayout.setListeners(listenersContext);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            this.includedLayout.setViewModel(viewModel);
        }
        // The ScrollView holding the error layout follows hasError; the progress bar below follows
        // loading.
        if ((dirtyFlags & 0x32L) != 0) {

            com.lanlevia.common.ui.BindingUtils.setVisibility(this.mboundView1, viewModelHasErrorGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            com.lanlevia.common.ui.BindingUtils.setVisibility(this.progressBar, viewModelLoadingBoolean);
        }
        // Runs the included binding after its variables were set above, so it binds with the new
        // values.
        executeBindingsOn(includedLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.loading
        flag 1 (0x2L): viewModel.hasError
        flag 2 (0x4L): includedLayout
        flag 3 (0x8L): listenersContext
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
