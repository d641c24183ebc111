/*
 * Binds a snippet view's visit to two text views: the visit reference goes to the title and the
 * work type description to the breadcrumb. setSnippetView stores the view, sets dirty bit 0x1 and
 * requests a rebind; executeBindings later takes and clears the bits under the lock and walks the
 * snippet view, visit and work type chain, passing null for any text whose chain breaks. No
 * observable fields are registered, so a changed visit appears only after setSnippetView or
 * invalidateAll runs again.
 */
package com.lanlevia.databinding;

import android.view.View;

import androidx.annotation.Nullable;

import com.lanlevia.R;

public class InformationSnippetLayoutBindingImpl extends InformationSnippetBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views found by id rather than by tag fill slots 3 to 5 of the six-slot bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.visitReferenceTitle, 3);
        sViewsWithIds.put(R.id.visitWorkTypeDivider, 4);
        sViewsWithIds.put(R.id.visitWorkTypeTitle, 5);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.FrameLayout visitRoot;

    /**
     * mapBindings walks the inflated tree once and returns six slots: the root in 0, tagged views
     * in 1 and 2, id-matched views in 3 to 5.
     */
    public InformationSnippetLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private InformationSnippetLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields because nothing observable is watched; the slots are passed by
        // position and must match the base constructor's parameter order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.visitRoot = (android.widget.FrameLayout) bindings[0];
        // Clears the tags that mapBindings used to find these views.
        this.visitRoot.setTag(null);
        this.titleText.setTag(null);
        this.breadcrumbText.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass sets both texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the unnamed flag 1; executeBindings tests mask 0x3, so this bit alone
                // rebinds both texts just as a new snippet view does.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any dirty bit is still waiting for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable ID 50 is accepted; any other returns false so the caller knows the value
        // was not taken, and a value of the wrong type throws ClassCastException at the cast.
        if (50 == variableId) {
            setSnippetView((com.lanlevia.visits.ui.snippetviews.DefaultSnippetView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSnippetView(@Nullable com.lanlevia.visits.ui.snippetviews.DefaultSnippetView SnippetView) {
        this.mSnippetView = SnippetView;
        synchronized(this) {
            // OR keeps bits set by earlier calls that the pending pass has not yet consumed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered with updateRegistration here, so no field change can need a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot then clear under the lock, so a change arriving during this pass sets fresh
            // bits and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanlevia.visits.ui.snippetviews.DefaultSnippetView SnippetView = mSnippetView;
        java.lang.String stringTitleTextString = null;
        java.lang.String stringBreadcrumbTextBreadcrumb = null;


        // For example, a visit whose reference is "V-12" and whose work type is null gives the
        // title "V-12" and a null breadcrumb; a null snippet view or visit gives null for both.
        if ((dirtyFlags & 0x3L) != 0) {



                if (SnippetView != null) {
                    // read SnippetView.visit
                    com.lanlevia.visits.entities.Visit SnippetViewVisit = SnippetView.getVisit();


                    if (SnippetViewVisit != null) {
                        // read SnippetView.visit.getReference()
                        stringTitleTextString = SnippetViewVisit.getReference();
                        // read SnippetView.visit.getWorkType()
                        com.lanlevia.visits.entities.WorkType SnippetViewVisitWorkType = SnippetViewVisit.getWorkType();


                        if (SnippetViewVisitWorkType != null) {
                            // read SnippetView.visit.getWorkType().getDescription()
                            stringBreadcrumbTextBreadcrumb = SnippetViewVisitWorkType.getDescription();
                        }
                    }
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both texts are written together because they share the same dirty mask.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, stringTitleTextString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.breadcrumbText, stringBreadcrumbTextBreadcrumb);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): snippetView
        flag 1 (0x2L): null
    flag mapping end*/
}
