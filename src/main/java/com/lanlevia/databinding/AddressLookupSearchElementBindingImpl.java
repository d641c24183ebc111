/*
 * Concrete binding for the address lookup row: it locates four views, keeps the address and
 * listeners given through setVariable or the typed setters, and writes the address into the views
 * in executeBindings. Each setter ORs a bit into mDirtyFlags and requests a rebind.
 * executeBindings takes a snapshot of those bits, clears them, and refreshes only the views whose
 * mask matches. A click on the address text goes through the PositionClickListener held in
 * mCallback to onPositionClick, which hands the current address to the listeners context.
 */
package com.lanlevia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings({"unchecked","deprecation"})
public class AddressLookupSearchElementBindingImpl extends AddressLookupSearchElementBinding implements com.lanlevia.generated.callback.PositionClickListener.ClickHandler {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback;

    public AddressLookupSearchElementBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: index 0 is the root RelativeLayout, 1 the status text, 2 the status view and
        // 3 the address text, as the private constructor reads them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private AddressLookupSearchElementBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of zero means no observable fields are watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (android.view.View) bindings[2]
            );
        this.addressText.setTag(null);
        this.statusText.setTag(null);
        this.statusView.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new com.lanlevia.generated.callback.PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assignment, not OR, resets the flags to the single initial bit 0x4; both masks
                // 0x6 and 0x4 contain it, so the next pass sets the click listener, the text and
                // both visibilities.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 27 selects listeners and id 51 selects address; any other id returns false, telling
        // the caller the variable is not part of this layout.
        if (27 == variableId) {
            setListeners((com.lanlevia.forms.ui.IAddressLookupSearchListenersContext) variable);
        }
        else if (51 == variableId) {
            setAddress((com.lanlevia.common.AddressOption) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setListeners(@Nullable com.lanlevia.forms.ui.IAddressLookupSearchListenersContext Listeners) {
        this.mListeners = Listeners;
        synchronized(this) {
            // Bit 0x1 is outside both masks in executeBindings, so a new listeners value changes
            // no view; the value is read only when a click arrives.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setAddress(@Nullable com.lanlevia.common.AddressOption Address) {
        this.mAddress = Address;
        synchronized(this) {
            // Bit 0x2 falls inside mask 0x6, so the next pass re-reads the display text and the
            // current-answer flag.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during binding leaves a
            // fresh bit for another pass instead of having it wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // address.currentAnswer
        boolean addressCurrentAnswer = false;
        com.lanlevia.common.AddressOption address = mAddress;
        // address != null
        boolean addressJavaLangObjectNull = false;
        // address.getDisplayText()
        java.lang.String addressJavaLangStringAddressGetDisplayText = null;

        if ((dirtyFlags & 0x6L) != 0) {

                // With a null address the text is bound to null and the flag stays false; for
                // example, dirty 0x2 with a null address gives setText(null) and both visibility
                // calls with false.
                addressJavaLangObjectNull = (address) != (null);
                if (addressJavaLangObjectNull) {
                    addressCurrentAnswer = address.isCurrentAnswer();
                    addressJavaLangStringAddressGetDisplayText = address.getDisplayText();
                }
                addressCurrentAnswer = androidx.databinding.ViewDataBinding.safeUnbox(addressCurrentAnswer);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // mCallback never changes, so it is attached only when the initial bit is present.
            com.lanlevia.common.ui.BindingUtils.setOnClickListener(this.addressText, mCallback);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addressText, addressJavaLangStringAddressGetDisplayText);
            com.lanlevia.common.ui.BindingUtils.setVisibility(this.statusText, addressCurrentAnswer);
            com.lanlevia.common.ui.BindingUtils.setVisibility(this.statusView, addressCurrentAnswer);
        }
    }
    // callback impls
    @Override
    public final void onPositionClick(int position, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // address
        com.lanlevia.common.AddressOption address = mAddress;
        // listeners
        com.lanlevia.forms.ui.IAddressLookupSearchListenersContext listeners = mListeners;
        // listeners != null
        boolean listenersJavaLangObjectNull = false;



        // Both fields are read at click time, so the latest address is sent even before a rebind
        // has run; with no listeners the click is dropped, and a null address is passed on
        // unchanged.
        listenersJavaLangObjectNull = (listeners) != (null);
        if (listenersJavaLangObjectNull) {




            listeners.onAddressSelected(address);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): listeners
        flag 1 (0x2L): address
        flag 2 (0x4L): null
    flag mapping end*/
}
