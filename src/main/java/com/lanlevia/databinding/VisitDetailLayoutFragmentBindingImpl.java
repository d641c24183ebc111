/*
 * Binds the visit detail screen to two view models and a listener context, and drives the bindings
 * of the three layouts it includes: contact banner, special instructions banner and error layout.
 * Setters and observable-field callbacks each set a bit in mDirtyFlags and request a rebind;
 * executeBindings then takes and clears those bits under the lock and recomputes a view's value
 * only when a bit in that view's mask is set. Each ObservableField read during a pass is
 * registered under a fixed local id from 0 to 7, so its later changes come back through
 * onFieldChange. Invalidation, pending checks and the lifecycle owner are all passed down to the
 * three included bindings.
 */
package com.lanlevia.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.lanlevia.R;
import com.lanlevia.common.ui.BindingUtils;

public class VisitDetailLayoutFragmentBindingImpl extends VisitDetailFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eleven slots match the bindings array; each setIncludes names the parent slot (0, 2 or
        // 4) and the slot (7, 8 or 9) where mapBindings stores that include's own binding.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, 
            new String[] {"contact_banner_layout"},
            new int[] {7},
            new int[] {R.layout.contact_banner_layout});
        sIncludes.setIncludes(2, 
            new String[] {"special_instructions_banner"},
            new int[] {8},
            new int[] {R.layout.special_instructions_banner});
        sIncludes.setIncludes(4, 
            new String[] {"visit_error_layout"},
            new int[] {9},
            new int[] {R.layout.visit_error_layout});
        // The progress description is found by its id and lands in slot 10, the last of the
        // eleven.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.visitDetailProgressDescription, 10);
    }
    // views
    @Nullable
    private final com.lanlevia.databinding.SpecialInstructionsBannerBaseBinding mboundView2;
    /**
     * Private because the base class exposes only the contact banner's binding; the same holds for
     * mboundView2.
     */
    @Nullable
    private final com.lanlevia.databinding.VisitErrorBinding mboundView4;
    // variables
    private AddTaskClickListener mListenersContextAddTaskClicked;

    public VisitDetailLayoutFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    /**
     * Nine local fields cover ids 0 to 8 used in onFieldChange. Slots go to the base constructor
     * by position, not in index order: slot 2 becomes appBarLayout, which is also the parent of
     * the special instructions include, and slot 4 becomes recalledLayout, the parent of the error
     * include.
     */
    private VisitDetailLayoutFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 9
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (com.lanlevia.databinding.ContactBannerLayoutBinding) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (android.widget.FrameLayout) bindings[4]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[6]
            );
        this.appBarLayout.setTag(null);
        this.visitSectionsList.setTag(null);
        // Ties each nested binding to this one, so its rebinds run inside this binding's
        // executeBindings rather than on their own.
        setContainedBinding(this.contactBanner);
        this.mboundView2 = (com.lanlevia.databinding.SpecialInstructionsBannerBaseBinding) bindings[8];
        setContainedBinding(this.mboundView2);
        this.mboundView4 = (com.lanlevia.databinding.VisitErrorBinding) bindings[9];
        setContainedBinding(this.mboundView4);
        this.visitTasksList.setTag(null);
        this.visitContent.setTag(null);
        this.loadingLayout.setTag(null);
        this.recalledLayout.setTag(null);
        this.addTaskButton.setTag(null);
        setRootTag(root);
        // Runs last so the first pass sees every view and nested binding already assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1000 is the unnamed flag 12, present in every mask executeBindings tests on
                // the stored flags, so this one bit reruns every branch; overwriting instead of OR
                // loses nothing because of that.
                mDirtyFlags = 0x1000L;
        }
        // The nested bindings keep their own dirty bits, so they must be invalidated separately.
        contactBanner.invalidateAll();
        mboundView2.invalidateAll();
        mboundView4.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any nested binding counts, since it only runs from this binding's
        // executeBindings.
        if (contactBanner.hasPendingBindings()) {
            return true;
        }
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        if (mboundView4.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // IDs 27, 4 and 51 go to the listener context, contact banner view model and visit detail
        // view model setters; any other ID returns false so the caller knows it was not consumed.
        if (27 == variableId) {
            setListenersContext((com.lanlevia.visits.ui.IVisitDetailListenersContext) variable);
        }
        else if (4 == variableId) {
            setContactBannerViewModel((com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel) variable);
        }
        else if (51 == variableId) {
            setVisitDetailViewModel((com.lanlevia.visits.ui.viewmodels.VisitDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id the field was registered under with updateRegistration, which
        // tells the caller which field changed.
        switch (localFieldId) {
            case 0 :
                return onChangeModelVisit(((androidx.databinding.ObservableField<com.lanlevia.visits.entities.Visit>) object), fieldId);
            case 1 :
                return onChangeModelLoading(((androidx.databinding.ObservableField<java.lang.Boolean>) object), fieldId);
            case 2 :
                return onChangeModelErrorTitle(((androidx.databinding.ObservableField<java.lang.String>) object), fieldId);
            case 3 :
                return onChangeModelHasSpecialInstructions(((androidx.databinding.ObservableField<java.lang.Boolean>) object), fieldId);
            case 4 :
                return onChangeModelCurrentVisit(((androidx.databinding.ObservableField<com.lanlevia.visits.entities.Visit>) object), fieldId);
            case 5 :
                return onChangeModelShowBreadcrumbs(((androidx.databinding.ObservableField<java.lang.Boolean>) object), fieldId);
            case 6 :
                return onChangeModelErrorMessage(((androidx.databinding.ObservableField<java.lang.String>) object), fieldId);
            case 7 :
                return onChangeModelVisitRecalled(((androidx.databinding.ObservableField<java.lang.Boolean>) object), fieldId);
            case 8 :
                return onChangeContactBannerModel(((com.lanlevia.databinding.ContactBannerLayoutBinding) object), fieldId);
        }
        return false;
    }
    private boolean onChangeModelVisit(androidx.databinding.ObservableField<com.lanlevia.visits.entities.Visit> ModelVisit, int fieldId) {
        // fieldId 0 is the whole-object notice that ObservableField.set sends; any other id is
        // ignored. This bit, flag 0, falls in mask 0x1c09, so the special instructions visibility
        // is recomputed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Flag 1 reruns only the loading layout's visibility through mask 0x1802.
     */
    private boolean onChangeModelLoading(androidx.databinding.ObservableField<java.lang.Boolean> ModelLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Flag 2 resends only the error title to the error layout.
     */
    private boolean onChangeModelErrorTitle(androidx.databinding.ObservableField<java.lang.String> ModelErrorTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Flag 3 recomputes the special instructions visibility, including whether the contact
     * banner's visit is read.
     */
    private boolean onChangeModelHasSpecialInstructions(androidx.databinding.ObservableField<java.lang.Boolean> ModelHasSpecialInstructions, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Flag 4 reruns only the tasks list visibility.
     */
    private boolean onChangeModelCurrentVisit(androidx.databinding.ObservableField<com.lanlevia.visits.entities.Visit> ModelCurrentVisit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Flag 5 reruns only the sections list visibility.
     */
    private boolean onChangeModelShowBreadcrumbs(androidx.databinding.ObservableField<java.lang.Boolean> ModelShowBreadcrumbs, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Flag 6 resends only the error message to the error layout.
     */
    private boolean onChangeModelErrorMessage(androidx.databinding.ObservableField<java.lang.String> ModelErrorMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Flag 7 reruns only the recalled layout's visibility.
     */
    private boolean onChangeModelVisitRecalled(androidx.databinding.ObservableField<java.lang.Boolean> ModelVisitRecalled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeContactBannerModel(com.lanlevia.databinding.ContactBannerLayoutBinding ContactBannerModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setListenersContext(@Nullable com.lanlevia.visits.ui.IVisitDetailListenersContext ListenersContext) {
        this.mListenersContext = ListenersContext;
        synchronized(this) {
            // Flag 9 appears only in mask 0x1200, so this rebuilds the add task listener and
            // resends the context to the special instructions banner.
            mDirtyFlags |= 0x200L;
        }
        // Tells observers of this binding that the variable changed; the requestRebind after it
        // schedules the view updates.
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setContactBannerViewModel(@Nullable com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel ContactBannerViewModel) {
        this.mContactBannerViewModel = ContactBannerViewModel;
        synchronized(this) {
            // Flag 10 reaches mask 0x1400, which passes the model to the contact banner, and mask
            // 0x1c09, which rechecks special instructions visibility.
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setVisitDetailViewModel(@Nullable com.lanlevia.visits.ui.viewmodels.VisitDetailViewModel VisitDetailViewModel) {
        this.mVisitDetailViewModel = VisitDetailViewModel;
        synchronized(this) {
            // Flag 11 is in every field mask from 0x1802 to 0x1c09, so a new model re-reads all
            // seven of its fields and re-registers them, replacing the registrations on the old
            // model's fields.
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Nested bindings get the same owner so any lifecycle-aware values they bind are observed
        // under it.
        contactBanner.setLifecycleOwner(lifecycleOwner);
        mboundView2.setLifecycleOwner(lifecycleOwner);
        mboundView4.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot then clear under the lock, so a change arriving mid-pass sets fresh bits
            // and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanlevia.visits.ui.IVisitDetailListenersContext listenersContext = mListenersContext;
        com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel contactBannerViewModel = mContactBannerViewModel;
        com.lanlevia.visits.ui.viewmodels.VisitDetailViewModel visitDetailViewModel = mVisitDetailViewModel;
        AddTaskClickListener listenersContextAddTaskClicked = null;
        androidx.databinding.ObservableField<com.lanlevia.visits.entities.Visit> modelVisit = null;
        androidx.databinding.ObservableField<java.lang.Boolean> modelLoading = null;
        androidx.databinding.ObservableField<java.lang.String> modelErrorTitle = null;
        androidx.databinding.ObservableField<java.lang.Boolean> modelHasSpecialInstructions = null;
        androidx.databinding.ObservableField<com.lanlevia.visits.entities.Visit> modelCurrentVisit = null;
        androidx.databinding.ObservableField<java.lang.Boolean> modelShowBreadcrumbs = null;
        androidx.databinding.ObservableField<java.lang.String> modelErrorMessage = null;
        androidx.databinding.ObservableField<java.lang.Boolean> modelVisitRecalled = null;
        boolean modelLoadingGet = false;
        java.lang.String modelErrorTitleGet = null;
        boolean modelHasSpecialInstructionsGet = false;
        boolean modelCurrentVisitGetNotNull = false;
        boolean modelShowBreadcrumbsGetNot = false;
        java.lang.String modelErrorMessageGet = null;
        boolean modelVisitRecalledGet = false;
        boolean modelVisitGetNotNull = false;
        boolean specialInstructionsVisible = false;

        // Recomputed only when the listener context changed or on full invalidation; a null
        // context leaves the listener null, which is what the button's binding then receives.
        if ((dirtyFlags & 0x1200L) != 0) {

                if (listenersContext != null) {
                    // read listenersContext::onAddTaskClicked
                    if (mListenersContextAddTaskClicked == null) {
                        // Created once and reused: later passes only retarget it with
                        // withListenersContext.
                        mListenersContextAddTaskClicked = new AddTaskClickListener();
                    }
                    listenersContextAddTaskClicked = mListenersContextAddTaskClicked.withListenersContext(listenersContext);
                }
        }
        // Outer gate for everything read from the visit detail model: any of flags 0 to 7, either
        // view model, or full invalidation.
        if ((dirtyFlags & 0x1cffL) != 0) {

            if ((dirtyFlags & 0x1802L) != 0) {

                    if (visitDetailViewModel != null) {
                        // read visitDetailViewModel.isLoading
                        modelLoading = visitDetailViewModel.isLoading();
                    }
                    // Registering under id 1 even when modelLoading is null replaces any field
                    // watched from an earlier model.
                    updateRegistration(1, modelLoading);
                    // read visitDetailViewModel.isLoading.get()
                    modelLoadingGet = safeUnbox((modelLoading != null) ? (modelLoading.get()) : (null));
            }
            if ((dirtyFlags & 0x1804L) != 0) {

                    if (visitDetailViewModel != null) {
                        // read visitDetailViewModel.errorTitle
                        modelErrorTitle = visitDetailViewModel.getErrorTitle();
                    }
                    updateRegistration(2, modelErrorTitle);

                    if (modelErrorTitle != null) {
                        // read visitDetailViewModel.errorTitle.get()
                        modelErrorTitleGet = modelErrorTitle.get();
                    }
            }
            // The mask includes flags 0 and 10, so a change to the contact banner model or its
            // visit also reruns this read.
            if ((dirtyFlags & 0x1c09L) != 0) {

                    if (visitDetailViewModel != null) {
                        // read visitDetailViewModel.hasSpecialInstructions
                        modelHasSpecialInstructions = visitDetailViewModel.getHasSpecialInstructions();
                    }
                    updateRegistration(3, modelHasSpecialInstructions);
                    // read visitDetailViewModel.hasSpecialInstructions.get()
                    modelHasSpecialInstructionsGet = safeUnbox((modelHasSpecialInstructions != null) ? (modelHasSpecialInstructions.get()) : (null));

                if((dirtyFlags & 0x1c09L) != 0) {
                    if(modelHasSpecialInstructionsGet) {
                            // Example: hasSpecialInstructions true adds 0x4000 to the local copy,
                            // so the block below reads the contact banner's visit; false adds
                            // 0x2000 and that visit is not read.
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
            }
            if ((dirtyFlags & 0x1810L) != 0) {

                    if (visitDetailViewModel != null) {
                        // read visitDetailViewModel.visit
                        modelCurrentVisit = visitDetailViewModel.getVisit();
                    }
                    // Id 4 watches the visit detail model's visit, which is a different field from
                    // the contact banner visit watched under id 0.
                    updateRegistration(4, modelCurrentVisit);
                    // read visitDetailViewModel.visit.get() != null
                    modelCurrentVisitGetNotNull = safeUnbox(((modelCurrentVisit != null) ? (modelCurrentVisit.get()) : (null)) != null);
            }
            if ((dirtyFlags & 0x1820L) != 0) {

                    if (visitDetailViewModel != null) {
                        // read visitDetailViewModel.showBreadcrumbs
                        modelShowBreadcrumbs = visitDetailViewModel.getShowBreadcrumbs();
                    }
                    // Null flag or missing model unboxes to false and negates to true, so the
                    // sections list gets true; only a stored true gives false.
                    updateRegistration(5, modelShowBreadcrumbs);
                    // read !visitDetailViewModel.showBreadcrumbs.get()
                    modelShowBreadcrumbsGetNot = safeUnbox(!safeUnbox((modelShowBreadcrumbs != null) ? (modelShowBreadcrumbs.get()) : (null)));
            }
            if ((dirtyFlags & 0x1840L) != 0) {

                    if (visitDetailViewModel != null) {
                        // read visitDetailViewModel.errorMessage
                        modelErrorMessage = visitDetailViewModel.getErrorMessage();
                    }
                    updateRegistration(6, modelErrorMessage);

                    if (modelErrorMessage != null) {
                        // read visitDetailViewModel.errorMessage.get()
                        modelErrorMessageGet = modelErrorMessage.get();
                    }
            }
            if ((dirtyFlags & 0x1880L) != 0) {

                    if (visitDetailViewModel != null) {
                        // read visitDetailViewModel.visitRecalled
                        modelVisitRecalled = visitDetailViewModel.getVisitRecalled();
                    }
                    updateRegistration(7, modelVisitRecalled);
                    // read visitDetailViewModel.visitRecalled.get()
                    modelVisitRecalledGet = safeUnbox((modelVisitRecalled != null) ? (modelVisitRecalled.get()) : (null));
            }
        }
        // Only taken when this pass found hasSpecialInstructions true; registering id 0 then makes
        // later banner visit changes set flag 0 and rerun the 0x1c09 branches.
        if ((dirtyFlags & 0x4000L) != 0) {

                if (contactBannerViewModel != null) {
                    // read contactBannerViewModel.visit
                    modelVisit = contactBannerViewModel.getVisit();
                }
                updateRegistration(0, modelVisit);
                // read contactBannerViewModel.visit.get() != null
                modelVisitGetNotNull = ((modelVisit != null) ? (modelVisit.get()) : (null)) != null;
        }
        // If 0x4000 was not set, modelVisitGetNotNull keeps its false default, so the result is
        // false.
        if ((dirtyFlags & 0x1c09L) != 0) {
                // special instructions show only when present and the contact banner has a visit
                specialInstructionsVisible = ((modelHasSpecialInstructionsGet) ? (modelVisitGetNotNull) : (false));
        }
        if ((dirtyFlags & 0x1c09L) != 0) {

            // appBarLayout is the parent of the special instructions include, so this shows or
            // hides that banner.
            BindingUtils.setVisibility(this.appBarLayout, specialInstructionsVisible);
        }
        if ((dirtyFlags & 0x1820L) != 0) {

            BindingUtils.setVisibility(this.visitSectionsList, modelShowBreadcrumbsGetNot);
        }
        if ((dirtyFlags & 0x1400L) != 0) {

            // The contact banner gets its model only when the model changed or on full
            // invalidation, not on every pass.
            this.contactBanner.setContactBannerViewModel(contactBannerViewModel);
        }
        if ((dirtyFlags & 0x1200L) != 0) {

            // The listener context and the add task listener change together, so they share mask
            // 0x1200.
            this.mboundView2.setContext(listenersContext);
            BindingUtils.setOnClickListener(this.addTaskButton, listenersContextAddTaskClicked);
        }
        if ((dirtyFlags & 0x1840L) != 0) {

            // Message and title go to the error layout separately, each only when its own field,
            // the model or full invalidation changed.
            this.mboundView4.setMessage(modelErrorMessageGet);
        }
        if ((dirtyFlags & 0x1804L) != 0) {

            this.mboundView4.setTitle(modelErrorTitleGet);
        }
        if ((dirtyFlags & 0x1810L) != 0) {

            // The tasks list is shown only when the model exists, its visit field exists and holds
            // a visit.
            BindingUtils.setVisibility(this.visitTasksList, modelCurrentVisitGetNotNull);
        }
        if ((dirtyFlags & 0x1802L) != 0) {

            BindingUtils.setVisibility(this.loadingLayout, modelLoadingGet);
        }
        if ((dirtyFlags & 0x1880L) != 0) {

            BindingUtils.setVisibility(this.recalledLayout, modelVisitRecalledGet);
        }
        // Nested bindings run after this binding's own values are set, so they receive this pass's
        // variables in the same frame.
        executeBindingsOn(contactBanner);
        executeBindingsOn(mboundView2);
        executeBindingsOn(mboundView4);
    }
    // callback impls
    public static class AddTaskClickListener implements android.view.View.OnClickListener{
        /**
         * The single target every click goes to; replacing it retargets a listener already
         * installed on the button.
         */
        private com.lanlevia.visits.ui.IVisitDetailListenersContext value;
        public AddTaskClickListener withListenersContext(com.lanlevia.visits.ui.IVisitDetailListenersContext listenersContext) {
            this.value = listenersContext;
            // Returns null for a null context so the button would get no listener rather than one
            // with no target.
            return listenersContext == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Relies on value being non-null, which holds because the binding never installs this
            // listener after a null context.
            this.value.onAddTaskClicked(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): contactBannerViewModel.visit
        flag 1 (0x2L): visitDetailViewModel.isLoading
        flag 2 (0x4L): visitDetailViewModel.errorTitle
        flag 3 (0x8L): visitDetailViewModel.hasSpecialInstructions
        flag 4 (0x10L): visitDetailViewModel.visit
        flag 5 (0x20L): visitDetailViewModel.showBreadcrumbs
        flag 6 (0x40L): visitDetailViewModel.errorMessage
        flag 7 (0x80L): visitDetailViewModel.visitRecalled
        flag 8 (0x100L): contactBanner
        flag 9 (0x200L): listenersContext
        flag 10 (0x400L): contactBannerViewModel
        flag 11 (0x800L): visitDetailViewModel
        flag 12 (0x1000L): null
        flag 13 (0x2000L): !visitDetailViewModel.hasSpecialInstructions
        flag 14 (0x4000L): visitDetailViewModel.hasSpecialInstructions
    flag mapping end*/
}
