/*
 * Binds a root LinearLayout and two text views to a title string and a message string. Each setter
 * stores its value, sets a dirty bit (0x1 title, 0x2 message) and requests a rebind.
 * executeBindings then takes and clears the bits under the object's lock and writes only the views
 * whose bit, or the full-refresh bit 0x4, is set.
 */
package com.lanlevia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class VisitErrorLayoutBindingImpl extends VisitErrorBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;

    public VisitErrorLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots, as the private constructor casts them: 0 is the root, 1 the title view and
        // 2 the message view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Returns false for any id except 10 and 9, which are the same ids the setters notify.
        if (10 == variableId) {
            setTitle((java.lang.String) variable);
        } else if (9 == variableId) {
            setMessage((java.lang.String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, because 0x4 alone passes both masks in executeBindings, so
        // every view is rewritten.
        synchronized (this) {dirtyFlags = 4L;}
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setMessage(@Nullable String newVar) {
        mMessage = newVar;
        synchronized (this) {dirtyFlags |= 2L;}
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setTitle(@Nullable String newVar) {
        mTitle = newVar;
        synchronized (this) {dirtyFlags |= 1L;}
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // The local snapshot shadows the field. Clearing the field under the lock lets a
            // setter that runs during this pass schedule another rebind.
            this.dirtyFlags = 0;
        }
        String titleValue = mTitle;
        String messageValue = mMessage;
        // After only setTitle the flags are 1. Then 1&5 is nonzero, so the title is written, while
        // 1&6 is 0, so the message view is left alone.
        if ((dirtyFlags & 5) != 0) {
            TextViewBindingAdapter.setText(titleView, titleValue);
        }
        if ((dirtyFlags & 6) != 0) {
            TextViewBindingAdapter.setText(messageView, messageValue);
        }
    }

    private VisitErrorLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] views) {
        super(bindingComponent, root, 0, (TextView) views[1], (TextView) views[2]);
        rootLayout = (LinearLayout) views[0];
        rootLayout.setTag(null);
        this.titleView.setTag(null);
        this.messageView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
