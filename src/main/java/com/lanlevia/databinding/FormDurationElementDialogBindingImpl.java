/*
 * Concrete binding for the duration dialog layout. It locates ten views, hands nine of them to the
 * superclass and keeps the root ScrollView itself. It binds no variables and observes no fields,
 * so a rebind only clears the dirty flags. The invalidateAll call in the constructor schedules
 * that first, empty pass.
 */
package com.lanlevia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.lanlevia.R;
import com.lanlevia.common.ui.AutoResizeTextView;

public class FormDurationElementDialogBindingImpl extends FormDurationElementDialogBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Maps view ids to slots in the array that mapBindings fills, with slot 0 as the root. The
        // constructor casts slots 1, 4 and 7 to LinearLayout, slots 2, 5 and 8 to NumberPicker,
        // and slots 3, 6 and 9 to AutoResizeTextView.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.container1, 1);
        viewsWithIds.put(R.id.value1, 2);
        viewsWithIds.put(R.id.text1, 3);
        viewsWithIds.put(R.id.container2, 4);
        viewsWithIds.put(R.id.value2, 5);
        viewsWithIds.put(R.id.text2, 6);
        viewsWithIds.put(R.id.container3, 7);
        viewsWithIds.put(R.id.value3, 8);
        viewsWithIds.put(R.id.text3, 9);
    }

    @NonNull
    private final ScrollView scrollView;
    // Bit flags of pending changes
    private long dirtyFlags = -1;

    public FormDurationElementDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includedLayouts, viewsWithIds));
    }

    private FormDurationElementDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable value is tracked.
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (LinearLayout) bindings[4], (LinearLayout) bindings[7],
                (AutoResizeTextView) bindings[3], (AutoResizeTextView) bindings[6], (AutoResizeTextView) bindings[9],
                (NumberPicker) bindings[2], (NumberPicker) bindings[5], (NumberPicker) bindings[8]);
        this.scrollView = (ScrollView) bindings[0];
        // Clears the tag that mapping used to find the root.
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true for any id and stores nothing, because this class has no variable fields.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {

        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    /**
     * There is nothing to apply to the views. Resetting the flags makes hasPendingBindings report
     * false until the next invalidateAll.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
