/*
 * Concrete binding for a follow-up list row that holds an item, a title, a position and a slot
 * listener. It binds the title into the text view, passes the position to the icon through
 * setImageResource, and puts a click listener on the root layout. Setters mark bits in mDirtyFlags
 * and request a rebind; executeBindings takes a snapshot of them, clears them, and refreshes each
 * view only when its mask matches. Clicking the root runs onPositionClick, which passes the
 * current item to the slot listener if one is set.
 */
package com.lanlevia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings({"unchecked","deprecation"})
public class FollowUpListItemLayoutBindingImpl extends FollowUpListItemLayoutBinding implements com.lanlevia.generated.callback.PositionClickListener.ClickHandler {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views listed here are found by id rather than by binding tag; vgSlotText lands in slot 3
        // and becomes the base class's ConstraintLayout argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lanlevia.R.id.vgSlotText, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback;

    public FollowUpListItemLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 the root ConstraintLayout, 1 the icon, 2 the text, 3 vgSlotText.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FollowUpListItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of zero means no observable fields are registered.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            );
        this.icon.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.text.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new com.lanlevia.generated.callback.PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // The initial bit 0x20 is in all three masks (0x28, 0x20, 0x24), so the first pass
                // sets the icon, the click listener and the text together.
                mDirtyFlags = 0x20L;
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
        // Ids 20 and 16 unbox their value to boolean and int, so passing null for either throws
        // NullPointerException; unknown ids return false.
        if (20 == variableId) {
            setHighlighted((boolean) variable);
        }
        else if (21 == variableId) {
            setItem(variable);
        }
        else if (47 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (16 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (25 == variableId) {
            setSlotListener((com.lanlevia.visits.ui.IFollowUpSlotSelectionListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no cases, every change report is answered with false.
        switch (localFieldId) {
        }
        return false;
    }


    @Override
    public void setHighlighted(boolean Highlighted) {
        this.mHighlighted = Highlighted;
    }
    @Override
    public void setItem(@Nullable Object Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x2 belongs to no mask in executeBindings; the item is read only when a click
            // arrives.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    @Override
    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            // Bit 0x8 is part of mask 0x28, so the icon is bound again on the next pass.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setSlotListener(@Nullable com.lanlevia.visits.ui.IFollowUpSlotSelectionListener SlotListener) {
        this.mSlotListener = SlotListener;
        synchronized(this) {
            // As with the item, the slot listener is read only at click time, so bit 0x10
            // refreshes no view.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the snapshot and clearing it in one locked step keeps bits set by concurrent
            // setters for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        java.lang.String title = mTitle;
        int position = mPosition;
        // Example: after only setPosition, dirtyFlags is 0x8; 0x8 & 0x28 is nonzero so the icon
        // updates, while 0x8 & 0x20 and 0x8 & 0x24 are zero.
        if ((dirtyFlags & 0x28L) != 0) {

            this.icon.setImageResource(position);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Attached on the initial pass only, because mCallback is final and never replaced.
            com.lanlevia.common.ui.BindingUtils.setOnClickListener(this.mboundView0, mCallback);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.text, title);
        }
    }
    // callback impls
    @Override
    public final void onPositionClick(int position, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // slotListener
        com.lanlevia.visits.ui.IFollowUpSlotSelectionListener slotListener = mSlotListener;
        // slotListener != null
        boolean slotListenerJavaLangObjectNull = false;
        // item
        java.lang.Object item = mItem;



        // The position argument is not used; the current item, possibly null, goes to
        // onItemSelected, and with no listener set the click does nothing.
        slotListenerJavaLangObjectNull = (slotListener) != (null);
        if (slotListenerJavaLangObjectNull) {




            slotListener.onItemSelected(item);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): highlighted
        flag 1 (0x2L): item
        flag 2 (0x4L): title
        flag 3 (0x8L): position
        flag 4 (0x10L): slotListener
        flag 5 (0x20L): null
    flag mapping end*/
}
