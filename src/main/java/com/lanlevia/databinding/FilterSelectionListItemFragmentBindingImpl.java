/*
 * Binds one filter list row. The query goes into titleText, selected sets iconImage visibility,
 * and a click on the root LinearLayout reports the query to the fragment. Each setter stores its
 * value, sets a bit in mDirtyFlags under the object lock, and requests a rebind. executeBindings
 * later takes and clears those bits and updates only the views whose inputs changed. The click
 * listener is attached only on passes that carry the invalidate flag. It reads fragment and query
 * when the click happens, not at bind time.
 */
package com.lanlevia.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FilterSelectionListItemFragmentBindingImpl extends FilterSelectionListItemFragmentBinding implements com.lanlevia.generated.callback.PositionClickListener.ClickHandler {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootLayout;
    // variables
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener clickCallback;

    /**
     * mapBindings collects the layout's views into an array of 3. Index 0 is the root
     * LinearLayout, 1 the title TextView and 2 the icon ImageView, matching the casts in the
     * private constructor.
     */
    public FilterSelectionListItemFragmentBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FilterSelectionListItemFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable objects are tracked, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.titleText.setTag(null);
        this.iconImage.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        this.clickCallback = new com.lanlevia.generated.callback.PositionClickListener(this, 1);
        // Sets flag 3 so that the first executeBindings attaches the click listener even if no
        // variable has been set yet.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a setter or invalidateAll has run since the last executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns instead of ORing. Flag 3 alone already forces every block, because both 0xa
            // and 0xc include 0x8.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false so the caller can tell the variable is not part of this layout.
        // Id 41 unboxes, so a null value for it throws NullPointerException.
        if (27 == variableId) {
            setFragment((com.lanlevia.visits.ui.FilterSelectionListFragment) variable);
        }
        else if (47 == variableId) {
            setQuery((java.lang.String) variable);
        }
        else if (41 == variableId) {
            setSelected((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable com.lanlevia.visits.ui.FilterSelectionListFragment Fragment) {
        this.fragment = Fragment;
        synchronized(this) {
            // The fragment bit 0x1 is never tested in executeBindings. A new fragment takes effect
            // because onPositionClick reads the field at click time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setQuery(@Nullable java.lang.String Query) {
        this.query = Query;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    @Override
    public void setSelected(boolean Selected) {
        this.selected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them under the lock. A setter that runs during
        // this pass sets new bits for the next pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String query = this.query;
        boolean selected = this.selected;
        // 0xa is 0x2 | 0x8, so the title refreshes when the query changed or on a full invalidate.
        // For example, dirty 0x4 from setSelected alone skips this block.
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, query);
        }
        // 0xc is 0x4 | 0x8, so icon visibility is reapplied when selected changed or on a full
        // invalidate.
        if ((dirtyFlags & 0xcL) != 0) {

            com.lanlevia.common.ui.BindingUtils.setVisibility(this.iconImage, selected);
        }
        // Only flag 3 reaches this block, so ordinary variable changes never re-set the listener.
        if ((dirtyFlags & 0x8L) != 0) {

            com.lanlevia.common.ui.BindingUtils.setOnClickListener(this.rootLayout, this.clickCallback);
        }
    }
    // callback impls
    @Override
    public final void onPositionClick(int position, android.view.View callbackArg_0) {
        // The position and view arguments are ignored; the row reports its current query instead.
        com.lanlevia.visits.ui.FilterSelectionListFragment javaLangObjectNullFragment = fragment;
        java.lang.String query = this.query;
        // fragment != null
        boolean javaLangObjectNullFragmentJavaLangObjectNull = false;
        javaLangObjectNullFragmentJavaLangObjectNull = (javaLangObjectNullFragment) != (null);



        // A click that arrives before setFragment has run is dropped without any callback.
        if (javaLangObjectNullFragmentJavaLangObjectNull) {



            javaLangObjectNullFragment.onClick(query);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): query
        flag 2 (0x4L): selected
        flag 3 (0x8L): null
    flag mapping end*/
}
