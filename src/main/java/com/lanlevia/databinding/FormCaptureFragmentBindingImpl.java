/*
 * Binds the form capture screen, which hosts an included contact banner inside a FrameLayout. Two
 * variables, bannerVisible and a contact banner view model, are stored by their setters. Each
 * setter sets one dirty bit and requests a rebind. executeBindings shows or hides the banner
 * container and passes the view model on to the included banner binding, then executes that
 * binding. No observable fields are watched, so new values arrive only through the setters or
 * invalidateAll.
 */
package com.lanlevia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.lanlevia.R;

public class FormCaptureFragmentBindingImpl extends FormCaptureFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Eight slots: slot 1, the banner container, includes contact_banner_layout, whose binding
        // fills slot 3. The toolbar, list, stamp container and two action image views are found by
        // id into slots 2 and 4 to 7.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1,
                new String[] {"contact_banner_layout"},
                new int[] {3},
                new int[] {R.layout.contact_banner_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.formCaptureFragmentToolbar, 2);
        sViewsWithIds.put(android.R.id.list, 4);
        sViewsWithIds.put(R.id.submittedStampContainer, 5);
        sViewsWithIds.put(R.id.formCaptureSaveFab, 6);
        sViewsWithIds.put(R.id.submitFormFab, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @Nullable
    private final com.lanlevia.databinding.ContactBannerLayoutBinding mboundView1;

    public FormCaptureFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FormCaptureFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed slots, which is why onFieldChange has no cases. Casts are by slot: 1 banner
        // container, 2 toolbar, 6 save view, 4 list, 7 submit view, 5 stamp container.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (android.view.View) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ListView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.FrameLayout) bindings[5]
            );
        this.bannerContainer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.lanlevia.databinding.ContactBannerLayoutBinding) bindings[3];
        setContainedBinding(this.mboundView1);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 0x4 is in both masks of executeBindings, so every step reruns; the included banner is
     * also invalidated.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        mboundView1.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Ids 18 and 4 are the ones the setters announce through notifyPropertyChanged, and any other
     * id returns false. A non-Boolean for 18 or another view model type for 4 fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (18 == variableId) {
            setBannerVisible((java.lang.Boolean) variable);
        }
        else if (4 == variableId) {
            setViewModel((com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * A null Boolean is stored as given; it becomes false only when the bindings run.
     */
    @Override
    public void setBannerVisible(@Nullable java.lang.Boolean BannerVisible) {
        this.bannerVisible = BannerVisible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * Forwards the owner so the included banner follows the same lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView1.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Always false, since this binding registers no observables.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock keeps a change made during the pass for the next
        // one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean bannerVisible = this.bannerVisible;
        boolean androidxDatabindingViewDataBindingSafeUnboxBannerVisible = false;
        com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel viewModel = this.viewModel;

        // Example: after setBannerVisible(null) the flags are 0x1. 0x1 & 0x5 is nonzero, so the
        // value unboxes to false and the container is updated. 0x1 & 0x6 is 0, so the banner view
        // model is not pushed again.
        if ((dirtyFlags & 0x5L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(bannerVisible)
                androidxDatabindingViewDataBindingSafeUnboxBannerVisible = androidx.databinding.ViewDataBinding.safeUnbox(bannerVisible);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // A null or false bannerVisible hides the container, and true shows it.
            com.lanlevia.common.ui.BindingUtils.setVisibility(this.bannerContainer, androidxDatabindingViewDataBindingSafeUnboxBannerVisible);
        }
        // A new view model or a full invalidation hands the view model, null included, to the
        // included banner.
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView1.setContactBannerViewModel(viewModel);
        }
        // Runs the included banner's pending bindings after its view model has been set above.
        executeBindingsOn(mboundView1);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bannerVisible
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
