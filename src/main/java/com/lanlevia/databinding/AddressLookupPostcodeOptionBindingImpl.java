/*
 * Binds one list row's text view and radio button to a string and a boolean. Each setter stores
 * its value, sets its dirty bit and requests a rebind. executeBindings then takes and clears the
 * bits, and updates only the views whose bit, or the full-invalidation bit, is set. No observable
 * fields are registered, so the views change only through the setters.
 */
package com.lanlevia.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binds one postcode row of the address lookup: variable 51 is the postcode shown, 41 whether it
 * is the one selected. Dirty bits: 0x1 postcode, 0x2 selected, 0x4 full invalidation.
 */
public class AddressLookupPostcodeOptionBindingImpl extends ViewDataBinding {
    @NonNull
    public final TextView postcodeText;
    @NonNull
    public final RadioButton selectedButton;
    private String viewModel;
    private boolean selected;
    /**
     * Starts with every bit set, then the constructor's invalidateAll replaces it with 0x4.
     */
    private long mDirtyFlags = -1L;

    public AddressLookupPostcodeOptionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots are mapped: 0 root, 1 postcode text, 2 radio button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private AddressLookupPostcodeOptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        this.postcodeText = (TextView) bindings[1];
        this.postcodeText.setTag(null);
        this.selectedButton = (RadioButton) bindings[2];
        this.selectedButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, and 0x4 is in both masks in executeBindings, so both
            // views rebind.
            mDirtyFlags = 0x4L;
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
        if (51 == variableId) {
            setViewModel((String) variable);
        } else if (41 == variableId) {
            // safeUnbox turns a null Boolean into false, so the button ends up unchecked.
            setSelected(safeUnbox((Boolean) variable));
        } else {
            return false;
        }
        return true;
    }

    public void setViewModel(@Nullable String viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The bits are read and cleared together under the lock, so a setter racing with the
            // bind sets fresh bits and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after only setSelected, the flags are 0x2, this test fails, and only the button
        // updates.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.postcodeText, viewModel);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.selectedButton.setChecked(selected);
        }
    }
}
