/*
 * Shows the progress bar while the bound ObservableBoolean is true and hides it otherwise.
 * setRequiresAttention stores the observable and registers it in local slot 0, so later changes to
 * its value reach onFieldChange and then onChangeVisible, which set dirty bit 0x1. invalidateAll
 * sets bit 0x2 instead. executeBindings copies and clears the bits under the lock and, when either
 * bit is set, re-reads the value and updates the progress bar. The recycler view is located by id
 * and has no bound expression.
 */
package com.lanlevia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevia.R;
import com.lanlevia.common.ui.BindingUtils;
import com.lanlevia.common.ui.controls.LanleViaProgressBar;

public class RequiresAttentionFragmentLayoutBindingImpl extends RequiresAttentionFragmentBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 2 of the bindings array. Slots 0 and 1 hold the root and the tagged progress bar,
        // which is why 3 slots are mapped in the constructor.
        sViewsWithIds.put(R.id.recyclerView, 2);
    }

    /**
     * Bit 0x1 means the observable or its value changed, and 0x2 means a full refresh. Starting at
     * -1 reports pending work until the constructor's invalidateAll narrows it.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final FrameLayout rootLayout;

    public RequiresAttentionFragmentLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private boolean onChangeVisible(ObservableBoolean bindable, int whichWasChanged) {
        // Only fieldId 0, meaning the whole observable changed, marks the bit. Any other id
        // returns false and nothing is rebound.
        switch (whichWasChanged) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 1;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean used = true;
        if (28 == variableId) {
            setRequiresAttention((ObservableBoolean) variable);
        } else {
            used = false;
        }
        return used;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {dirtyFlags = 2L;}
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVisible((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    public void setRequiresAttention(@Nullable ObservableBoolean newVar) {
        // Registering slot 0 moves the change listener to the new observable, so the previous one
        // stops triggering rebinds.
        updateRegistration(0, newVar);
        mRequiresAttention = newVar;
        synchronized (this) {dirtyFlags |= 1;}
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        ObservableBoolean observableBoolean = mRequiresAttention;
        boolean visibleGet = false;

        // Mask 3 covers both bits. A null observable leaves visibleGet false, so the progress bar
        // is hidden.
        if ((dirtyFlags & 3) != 0) {
            if (observableBoolean != null) {
                visibleGet = observableBoolean.get();
            }
            visibleGet = ViewDataBinding.safeUnbox(visibleGet);
        }
        if ((dirtyFlags & 3) != 0) {
            BindingUtils.setVisibility(progressBar, visibleGet);
        }
    }

    private RequiresAttentionFragmentLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] views) {
        // 1 is the number of observable slots, matching the single case in onFieldChange.
        super(bindingComponent, root, 1
                , (LanleViaProgressBar) views[1],
                (RecyclerView) views[2]);
        this.progressBar.setTag(null);
        rootLayout = (FrameLayout) views[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
