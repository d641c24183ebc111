/*
 * Binds the visit task capture layout, whose root RelativeLayout holds a FrameLayout found by id
 * in slot 1. The view model can be given through setViewModel or through setVariable with id 51,
 * but no binding step reads it. The setter raises no dirty bit and requests no rebind, and
 * executeBindings only clears the flags. onFieldChange never reports a change, since no
 * observables are registered.
 */
package com.lanlevia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.visits.ui.viewmodels.AddCodedTaskViewModel;

public class VisitTaskCaptureFragmentBindingImpl extends VisitTaskCaptureFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The FrameLayout is located by id into slot 1; slot 0 is the root, filled by mapBindings.
        sViewsWithIds.put(R.id.containerFragment, 1);
    }

    public VisitTaskCaptureFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private VisitTaskCaptureFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable slots, which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[1]
                );
        // The root is kept in a field of this class rather than passed to the base constructor,
        // and its tag is cleared like those of the bound views.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Narrows the -1 start value to 0x2, so hasPendingBindings stays true until
                // executeBindings clears it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than 51 returns false, and a value of the wrong type throws
        // ClassCastException.
        if (51 == variableId) {
            setViewModel((AddCodedTaskViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable AddCodedTaskViewModel ViewModel) {
        // Only stored: no dirty bit, no notifyPropertyChanged and no rebind follow, so the views
        // are not refreshed.
        this.viewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
