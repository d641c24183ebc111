/*
 * Keeps one view in sync with the view model: the progress bar's visibility follows the view
 * model's loading flag. Three events each OR a bit into mDirtyFlags and request a rebind: setting
 * the view model, a change in the observed loading ObservableBoolean, or a call to invalidateAll.
 * executeBindings later snapshots and clears those bits and reapplies the visibility.
 * updateRegistration keeps the listener on whichever ObservableBoolean the current view model
 * returns, and the library routes that object's changes back through onFieldChange to
 * onLoadingChanged.
 */
package com.lanlevia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.common.ui.BindingUtils;
import com.lanlevia.common.ui.controls.LanleViaProgressBar;
import com.lanlevia.forms.ui.viewmodels.CatalogueItemSelectionViewModel;

public class CatalogueItemSectionFragmentBindingImpl extends CatalogueItemSectionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the array built by mapBindings; slot 0 (root) and slot
        // 1 (progress bar) are found by their layout tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.formListItemPickerSearchTextView, 3);
        sViewsWithIds.put(R.id.formListItemPickerList, 4);
        sViewsWithIds.put(R.id.empty, 5);
    }

    /**
     * Bit 1 marks a loading change, bit 2 a new view model and bit 4 a full invalidation;
     * executeBindings acts when any of them is set (mask 7).
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout rootLayout;

    public CatalogueItemSectionFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private CatalogueItemSectionFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (TextView) bindings[5], (ListView) bindings[4], (LanleViaProgressBar) bindings[1], (SearchView) bindings[3], (androidx.appcompat.widget.Toolbar) bindings[2]);
        // Clearing the tag removes the marker mapBindings used to locate this view.
        this.progressBar.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Forces a first full pass so the progress bar reflects the view model state even before
        // any setter runs.
        invalidateAll();
    }

    private boolean onLoadingChanged(ObservableBoolean ViewmodelLoading, int fieldId) {
        // Only field id 0 marks the binding dirty; any other id returns false and leaves the flags
        // untouched.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean localVariableSet = true;
        // 51 is the same id setViewModel reports through notifyPropertyChanged; any other id
        // returns false so the caller knows this layout lacks that variable.
        if (51 == variableId) {
            this.setViewModel((CatalogueItemSelectionViewModel) variable);
        } else {
            localVariableSet = false;
        }
        return localVariableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of ORing is enough because bit 4 alone satisfies the mask test in
            // executeBindings.
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onLoadingChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable CatalogueItemSelectionViewModel Viewmodel) {
        this.viewModel = Viewmodel;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing under the lock means a change arriving during this pass sets
            // fresh bits and schedules another rebind instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ObservableBoolean viewModelLoading = null;
        boolean viewModelLoadingboolean = false;
        CatalogueItemSelectionViewModel Viewmodel = this.viewModel;

        if ((dirtyFlags & 7L) != 0L) {


            if (Viewmodel != null) {
                viewModelLoading = Viewmodel.isLoading();
            }
            // Re-points the local field 0 listener at the current ObservableBoolean, or drops it
            // when the view model is null.
            updateRegistration(0, viewModelLoading);


            // A null view model or null loading flag yields false, for example right after
            // invalidateAll when no view model has been set.
            viewModelLoadingboolean = viewModelLoading != null ? viewModelLoading.get() : false;
            if((dirtyFlags & 7L) != 0) {
                viewModelLoadingboolean = ViewDataBinding.safeUnbox(viewModelLoadingboolean);
            }
        }
        if ((dirtyFlags & 7L) != 0L) {
            BindingUtils.setVisibility(this.progressBar, viewModelLoadingboolean);
        }
    }
}
