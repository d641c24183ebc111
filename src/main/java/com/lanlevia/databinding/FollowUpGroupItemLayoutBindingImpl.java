/*
 * Holds one title string and copies it into titleText on a rebind. setTitle and invalidateAll
 * raise their bit under the lock and request a rebind. executeBindings then takes and clears the
 * flags and writes the text if either bit was set.
 */
package com.lanlevia.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binds a group header row of the follow-up slot list: variable 47 is the header text. Dirty
 * bits: 0x1 title, 0x2 full invalidation.
 */
public class FollowUpGroupItemLayoutBindingImpl extends ViewDataBinding {
    @NonNull
    public final TextView titleText;
    private String title;
    /**
     * Starts at -1, with all bits set, so the first pass always writes the text.
     */
    private long mDirtyFlags = -1L;

    public FollowUpGroupItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots are located by tag: index 0 is the root and index 1 is titleText.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private FollowUpGroupItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are 0 local fields, so there is nothing for onFieldChange to observe.
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (47 == variableId) {
            // A value that is not a String throws ClassCastException. A null value clears the
            // title.
            setTitle((String) variable);
            return true;
        }
        return false;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and clearing together under the lock means a setTitle racing this pass leaves
        // its bit for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // For example, after setTitle("A") the flags are 0x1, and 0x1 & 0x3 is non-zero, so the
        // text becomes "A". A null title sets the text to null.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
    }
}
