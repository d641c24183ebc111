/*
 * Binds the description snippet layout to a DefaultSnippetView, putting the description of its
 * visit into titleText. Nothing is observed, so a rebind comes only from setSnippetView or
 * invalidateAll, each of which sets a dirty bit and requests one. executeBindings then reads the
 * visit and its description afresh.
 */
package com.lanlevia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lanlevia.R;

public class DescriptionSnippetLayoutBindingImpl extends DescriptionSnippetBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The descriptionTitle view is reached by its id at index 2; this class writes nothing to
        // it.
        sViewsWithIds.put(R.id.descriptionTitle, 2);
    }
    // views
    @androidx.annotation.NonNull
    private final FrameLayout rootLayout;
    // variables
    private long mDirtyFlags = -1L;

    public DescriptionSnippetLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DescriptionSnippetLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed-field slots, which is why onFieldChange has nothing to dispatch.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.titleText.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId , @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 50 is accepted; any other returns false.
        if (50 == variableId) {
            setSnippetView((com.lanlevia.visits.ui.snippetviews.DefaultSnippetView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object localFieldObj, int fieldId) {
        // Nothing is observed, so a change inside the visit shows up only after setSnippetView or
        // invalidateAll runs again.
        return false;
    }

    @Override
    public void setSnippetView(@Nullable com.lanlevia.visits.ui.snippetviews.DefaultSnippetView SnippetView) {
        this.snippetView = SnippetView;
        synchronized(this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanlevia.visits.ui.snippetviews.DefaultSnippetView SnippetView = snippetView;
        // values for SnippetView.getVisit().getDescription()
        String VisitDescription = null;
        // values for SnippetView.getVisit()
        com.lanlevia.visits.entities.Visit SnippetViewVisit = null;

        // Either dirty bit triggers the read. A null snippet view or null visit leaves the
        // description null, which clears titleText.
        if ((dirtyFlags & 0x3L) != 0) {

                if (SnippetView != null) {
                    // read SnippetView.getVisit()
                    SnippetViewVisit = SnippetView.getVisit();
                }
                if (SnippetViewVisit != null) {
                    // read SnippetView.getVisit().getDescription()
                    VisitDescription = SnippetViewVisit.getDescription();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, (VisitDescription));
        }
    }
}
