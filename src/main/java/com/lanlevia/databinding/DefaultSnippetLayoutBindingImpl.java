/*
 * Binds a layout whose only mapped view is a FrameLayout root and which reads no variables.
 * setVariable returns true for any id and stores nothing, and executeBindings only clears the
 * dirty flag. The constructor maps the root, clears its tag, and calls invalidateAll, which sets
 * the flag to 1 and requests a rebind. hasPendingBindings reports true until the next
 * executeBindings pass zeroes the flag.
 */
package com.lanlevia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DefaultSnippetLayoutBindingImpl extends DefaultSnippetBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts at -1, with every bit set, so the binding counts as pending from the moment it is
     * created.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final FrameLayout rootLayout;

    public DefaultSnippetLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                   @NonNull View root) {
        // One slot is mapped, index 0 for the root. There is no include or id table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {dirtyFlags = 1L;}
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {dirtyFlags = 0L;}
    }

    private DefaultSnippetLayoutBindingImpl(DataBindingComponent bindingComponent,
                                    View root,
                                    Object[] views) {
        // The local field count of 0 means no observable is ever registered, so onFieldChange is
        // never reached with a change.
        super(bindingComponent, root, 0);
        rootLayout = (FrameLayout) views[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
