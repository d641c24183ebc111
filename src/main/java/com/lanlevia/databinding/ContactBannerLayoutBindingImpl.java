/*
 * Shows a contact banner from a ContactBannerViewModel whose eight observable fields feed the
 * banner's text views, visibilities and one background colour. executeBindings registers each
 * field under a local id 0 to 7. When a field changes, onFieldChange sets that field's bit (0x1 to
 * 0x80) in mDirtyFlags, and the next pass re-reads and re-applies only the groups whose masks
 * match. Setting the view model sets 0x100 and invalidateAll sets 0x200, and both bits are in
 * every group mask, so either one refreshes the whole banner. Every read and write of mDirtyFlags
 * happens under the binding's own lock.
 */
package com.lanlevia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.common.ui.AutoResizeTextView;
import com.lanlevia.common.ui.BindingUtils;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel;

import java.util.Date;

/**
 * Passes most view references to the superclass and keeps three views of its own (gender, age at
 * death, death date) that only this class binds.
 */
public class ContactBannerLayoutBindingImpl extends ContactBannerLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings has no nested bindings to create.
        sIncludes = null;
        // Views with ids but no binding expressions go to slots 20 to 24 of the 25-slot bindings
        // array, so the superclass still gets references to them; mapBindings fills slots 0 to 19
        // from the bound views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.infoContainer, 20);
        sViewsWithIds.put(R.id.bornSection, 21);
        sViewsWithIds.put(R.id.birthDayLabel, 22);
        sViewsWithIds.put(R.id.referenceLabel, 23);
        sViewsWithIds.put(R.id.worktypeLabel, 24);
    }
    /**
     * There is one bit per source of change: 0x1 to 0x80 for the eight observable fields, 0x100
     * for the view model variable and 0x200 for a full invalidation. It starts at -1, with every
     * bit set, so the binding counts as pending until the constructor's invalidateAll narrows it
     * to 0x200.
     */
    private long mDirtyFlags = -1L;
    /**
     * These three views come from slots 11, 13 and 9 of the bindings array.
     */
    @NonNull
    private final AutoResizeTextView mGenderText;
    @NonNull
    private final AutoResizeTextView mAgeAtDeathText;
    @NonNull
    private final AutoResizeTextView mDeathDateText;

    public ContactBannerLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns a 25-entry array, one slot per bound or
        // id-mapped view, which the private constructor casts into typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ContactBannerLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of observable fields this binding listens to, matching local ids 0
        // to 7 in onFieldChange. Each array slot is cast to the type the superclass constructor
        // expects at that position, so the slot order and the parameter order must stay aligned.
        super(bindingComponent, root, 8
            , (AutoResizeTextView) bindings[12]
            , (AutoResizeTextView) bindings[7]
            , (TextView) bindings[22]
            , (RelativeLayout) bindings[21]
            , (View) bindings[3]
            , (RelativeLayout) bindings[16]
            , (RelativeLayout) bindings[0]
            , (AutoResizeTextView) bindings[17]
            , null
            , (TextView) bindings[8]
            , (TextView) bindings[10]
            , (AutoResizeTextView) bindings[15]
            , (TextView) bindings[14]
            , (FrameLayout) bindings[20]
            , (TextView) bindings[1]
            , (View) bindings[2]
            , (AutoResizeTextView) bindings[4]
            , (AutoResizeTextView) bindings[6]
            , (TextView) bindings[5]
            , (AutoResizeTextView) bindings[18]
            , (TextView) bindings[23]
            , (AutoResizeTextView) bindings[19]
            , (TextView) bindings[24]
            );
        // Clearing each tag releases the tag that mapBindings used to find the view, leaving it
        // free for other use.
        this.nameText.setTag(null);
        this.roleText.setTag(null);
        this.divider.setTag(null);
        this.addressContainer.setTag(null);
        this.actionContainer.setTag(null);
        this.addressText.setTag(null);
        this.emailText.setTag(null);
        this.extraText.setTag(null);
        this.statusText.setTag(null);
        this.extraLabel.setTag(null);
        this.initialsText.setTag(null);
        this.mGenderText = (AutoResizeTextView) bindings[11];
        this.mGenderText.setTag(null);
        this.mAgeAtDeathText = (AutoResizeTextView) bindings[13];
        this.mAgeAtDeathText.setTag(null);
        this.mDeathDateText = (AutoResizeTextView) bindings[9];
        this.mDeathDateText.setTag(null);
        this.separator.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.countText.setTag(null);
        this.badgeText.setTag(null);
        this.footerText.setTag(null);
        // Tags the root with this binding so the binding can be found again from the view.
        this.setRootTag(root);
        // Queues the first full bind. hasPendingBindings reports true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, because 0x200 alone is enough: every group mask in
                // executeBindings includes it.
                mDirtyFlags = 0x200L;
        }
        // Schedules executeBindings instead of running it now, so several changes in a row
        // collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, whether from a field change, a new view model or invalidateAll,
            // means the views are behind the model.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 30, the same id setContactBannerViewModel passes to notifyPropertyChanged, is
        // accepted. Any other id returns false so the caller knows the variable does not belong
        // here. A value of the wrong type throws ClassCastException at the cast.
        if (30 == variableId) {
            setContactBannerViewModel((ContactBannerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContactBannerViewModel(@Nullable ContactBannerViewModel ContactBannerViewModel) {
        // Bit 0x100 is in every group mask, so a new view model, or null, makes the next pass
        // re-read all eight fields. It also re-registers them, moving the listeners off the old
        // model's fields.
        this.contactBannerViewModel = ContactBannerViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        // notifyPropertyChanged informs observers of this binding itself, and requestRebind then
        // schedules executeBindings.
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index that executeBindings passed to updateRegistration, so each
        // case must stay aligned with that registration: 0 deceased, 1 id, 2 fullContactName, 3
        // genderVisible, 4 ageAtDeath, 5 dateOfBirth, 6 labelId, 7 visit. The casts rely on that
        // alignment.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDeceased((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelId((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelFullContactName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelGenderVisible((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewModelAgeAtDeath((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelDateOfBirth((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelLabelId((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelVisit((androidx.databinding.ObservableField<Visit>) object, fieldId);
        }
        // Unknown local ids report no change, so no rebind is requested.
        return false;
    }
    /**
     * fieldId 0 is the whole-value notification that ObservableBoolean and ObservableField send
     * from set(). Only that id marks bit 0x1 and returns true, which makes the base class request
     * a rebind. The handlers below follow the same pattern, each with its own bit.
     */
    private boolean onChangeViewModelDeceased(ObservableBoolean ViewModelDeceased, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelId(androidx.databinding.ObservableField<java.lang.String> ViewModelId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFullContactName(androidx.databinding.ObservableField<java.lang.String> ViewModelFullContactName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelGenderVisible(ObservableBoolean ViewModelGenderVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAgeAtDeath(androidx.databinding.ObservableField<java.lang.String> ViewModelAgeAtDeath, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDateOfBirth(androidx.databinding.ObservableField<java.lang.String> ViewModelDateOfBirth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLabelId(androidx.databinding.ObservableField<java.lang.String> ViewModelLabelId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 drives the largest group: every value derived from the visit and twelve view
     * updates in executeBindings.
     */
    private boolean onChangeViewModelVisit(androidx.databinding.ObservableField<Visit> ViewModelVisit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copy and clear under the lock. Bits set by changes that arrive while this pass runs land
        // in the cleared field and trigger another pass, so they are not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so every group in this pass sees the same view model even if the setter runs
        // meanwhile.
        ContactBannerViewModel viewModel = contactBannerViewModel;
        // These defaults are what the views receive when the view model or a field is null: false
        // for booleans, 0 for the colour, and null for strings and the date.
        ObservableBoolean viewModelDeceased = null;
        boolean viewModelDeceasedValue = false;
        int viewModelDeceasedColor = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelId = null;
        java.lang.String viewModelIdValue = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelFullContactName = null;
        java.lang.String viewModelFullContactNameValue = null;
        ObservableBoolean viewModelGenderVisible = null;
        boolean viewModelGenderVisibleValue = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelAgeAtDeath = null;
        java.lang.String viewModelAgeAtDeathValue = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelDateOfBirth = null;
        java.lang.String viewModelDateOfBirthValue = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelLabelId = null;
        java.lang.String viewModelLabelIdValue = null;
        androidx.databinding.ObservableField<Visit> viewModelVisit = null;
        Visit viewModelVisitValue = null;
        boolean viewModelVisitIsPatientBanner = false;
        java.lang.String viewModelVisitReference = null;
        java.lang.String viewModelVisitContactInitials = null;
        java.lang.String viewModelWorkType = null;
        java.lang.String viewModelPreferredName = null;
        Date viewModelDeathDate = null;
        java.lang.String viewModelVisitContactGender = null;
        boolean viewModelVisitNotNull = false;
        boolean viewModelVisitNotPatientBanner = false;
        boolean viewModelPreferredNameNotNull = false;
        boolean viewModelPreferredNameIsNull = false;

        // 0x3ff covers bits 0x1 through 0x200. With none of them set, nothing is re-read.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // Each group mask is its field bit plus 0x300; for example, 0x301 = deceased (0x1) |
            // view model (0x100) | invalidate (0x200). If only ageAtDeath changes, 0x10 is set, so
            // only the 0x310 group re-reads and only mAgeAtDeathText is updated.
            if ((dirtyFlags & 0x301L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.deceased
                        viewModelDeceased = viewModel.isDeceased();
                    }
                    // Registering under local id 0 routes later set() calls on this
                    // ObservableBoolean to onFieldChange case 0. Registering again on each pass
                    // makes the listener follow a view model swap.
                    updateRegistration(0, viewModelDeceased);


                    if (viewModelDeceased != null) {
                        // read ViewModel.deceased.get()
                        viewModelDeceasedValue = viewModelDeceased.get();
                    }
                if((dirtyFlags & 0x301L) != 0) {
                    if(viewModelDeceasedValue) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                    // read ViewModel.deceased.get() ? @color/contact_banner_deceased : @color/white
                    viewModelDeceasedColor = viewModelDeceasedValue ? getColorFromResource(actionContainer, R.color.contact_banner_deceased) : getColorFromResource(actionContainer, R.color.white);
            }
            if ((dirtyFlags & 0x302L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.id
                        viewModelId = viewModel.getId();
                    }
                    updateRegistration(1, viewModelId);


                    if (viewModelId != null) {
                        // read ViewModel.id.get()
                        viewModelIdValue = viewModelId.get();
                    }
            }
            if ((dirtyFlags & 0x304L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.fullContactName
                        viewModelFullContactName = viewModel.getFullContactName();
                    }
                    updateRegistration(2, viewModelFullContactName);


                    if (viewModelFullContactName != null) {
                        // read ViewModel.fullContactName.get()
                        viewModelFullContactNameValue = viewModelFullContactName.get();
                    }
            }
            if ((dirtyFlags & 0x308L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.genderVisible
                        viewModelGenderVisible = viewModel.getGenderVisible();
                    }
                    updateRegistration(3, viewModelGenderVisible);


                    if (viewModelGenderVisible != null) {
                        // read ViewModel.genderVisible.get()
                        viewModelGenderVisibleValue = viewModelGenderVisible.get();
                    }
            }
            if ((dirtyFlags & 0x310L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.ageAtDeath
                        viewModelAgeAtDeath = viewModel.getAgeAtDeath();
                    }
                    updateRegistration(4, viewModelAgeAtDeath);


                    if (viewModelAgeAtDeath != null) {
                        // read ViewModel.ageAtDeath.get()
                        viewModelAgeAtDeathValue = viewModelAgeAtDeath.get();
                    }
            }
            if ((dirtyFlags & 0x320L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.dateOfBirth
                        viewModelDateOfBirth = viewModel.getDateOfBirth();
                    }
                    updateRegistration(5, viewModelDateOfBirth);


                    if (viewModelDateOfBirth != null) {
                        // read ViewModel.dateOfBirth.get()
                        viewModelDateOfBirthValue = viewModelDateOfBirth.get();
                    }
            }
            if ((dirtyFlags & 0x340L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.labelId
                        viewModelLabelId = viewModel.getLabelId();
                    }
                    updateRegistration(6, viewModelLabelId);


                    if (viewModelLabelId != null) {
                        // read ViewModel.labelId.get()
                        viewModelLabelIdValue = viewModelLabelId.get();
                    }
            }
            // The visit observable is re-registered under id 7 before its content is read, so
            // later changes to the visit reach onChangeViewModelVisit. The derived booleans below
            // are computed whether or not the visit is null.
            if ((dirtyFlags & 0x380L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.visit
                        viewModelVisit = viewModel.getVisit();
                    }
                    updateRegistration(7, viewModelVisit);


                    if (viewModelVisit != null) {
                        // read ViewModel.visit.get()
                        viewModelVisitValue = viewModelVisit.get();
                    }
                // When the visit is null none of these getters run, so every derived value keeps
                // its default: strings and the date stay null, and isPatientBanner stays false. A
                // null visit therefore passes true to addressContainer and divider,
                // and false to actionContainer, separator and both preferred name
                // views.
                if (viewModelVisitValue != null) {
                    // read ViewModel.visit.get().isPatientBanner()
                    viewModelVisitIsPatientBanner = viewModelVisitValue.isPatientBanner();
                    // read ViewModel.visit.get().getReference()
                    viewModelVisitReference = viewModelVisitValue.getReference();
                    // read ViewModel.visit.get().getContactInitials(root resources)
                    viewModelVisitContactInitials = viewModelVisitValue.getContactInitials(getRoot().getContext().getResources());
                    // read ViewModel.visit.get().getWorkTypeDescription()
                    viewModelWorkType = viewModelVisitValue.getWorkTypeDescription();
                    // read ViewModel.visit.get().getContactPreferredName()
                    viewModelPreferredName = viewModelVisitValue.getContactPreferredName();
                    // read ViewModel.visit.get().getContactDateOfDeath()
                    viewModelDeathDate = viewModelVisitValue.getContactDateOfDeath();
                    // read ViewModel.visit.get().getContactGender()
                    viewModelVisitContactGender = viewModelVisitValue.getContactGender();
                }
                    // read ViewModel.visit.get() != null
                    viewModelVisitNotNull = viewModelVisitValue != null;
                    // read !ViewModel.visit.get().isPatientBanner()
                    viewModelVisitNotPatientBanner = !viewModelVisitIsPatientBanner;
                    // read ViewModel.visit.get().getContactPreferredName() != null
                    viewModelPreferredNameNotNull = viewModelPreferredName != null;
                    // read ViewModel.visit.get().getContactPreferredName() == null
                    viewModelPreferredNameIsNull = viewModelPreferredName == null;
            }
        }
        // Apply phase: each block repeats its group's mask, so views are touched only when their
        // inputs were re-read. nameText, emailText and both death views take the deceased flag for
        // visibility, and actionContainer's background is the deceased colour or white, drawn
        // through a colour drawable.
        if ((dirtyFlags & 0x301L) != 0) {

            BindingUtils.setVisibility(this.nameText, viewModelDeceasedValue);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.actionContainer, androidx.databinding.adapters.Converters.convertColorToDrawable(viewModelDeceasedColor));
            BindingUtils.setVisibility(this.emailText, viewModelDeceasedValue);
            BindingUtils.setVisibility(this.mAgeAtDeathText, viewModelDeceasedValue);
            BindingUtils.setVisibility(this.mDeathDateText, viewModelDeceasedValue);
        }
        // roleText shows the date-of-birth string exactly as the view model provides it.
        if ((dirtyFlags & 0x320L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.roleText, viewModelDateOfBirthValue);
        }
        if ((dirtyFlags & 0x380L) != 0) {

            // divider gets the preferred-name-is-null flag, while subtitleText and countText get
            // its negation, so the two sides always receive opposite values.
            BindingUtils.setVisibility(this.divider, viewModelPreferredNameIsNull);
            // addressContainer and separator likewise receive opposite values of isPatientBanner.
            BindingUtils.setVisibility(this.addressContainer, viewModelVisitNotPatientBanner);
            // actionContainer takes its visibility from the visit group and its background
            // from the deceased group, so the two can update in separate passes.
            BindingUtils.setVisibility(this.actionContainer, viewModelVisitNotNull);
            // The initials were produced by the visit using the root view's Resources, read in the
            // visit group above.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.initialsText, viewModelVisitContactInitials);
            // mGenderText gets its text from the visit here, but its visibility from the
            // genderVisible block, so the two can change independently.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mGenderText, viewModelVisitContactGender);
            // mDeathDateText gets its text here through setShortDate, but its visibility in the
            // deceased block, so a visit change alone does not change the flag it is shown by.
            BindingUtils.setShortDate(this.mDeathDateText, viewModelDeathDate);
            BindingUtils.setVisibility((RelativeLayout) this.separator, viewModelVisitIsPatientBanner);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, viewModelPreferredName);
            BindingUtils.setVisibility(this.subtitleText, viewModelPreferredNameNotNull);
            BindingUtils.setVisibility(this.countText, viewModelPreferredNameNotNull);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.badgeText, viewModelVisitReference);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerText, viewModelWorkType);
        }
        // The full contact name fills both addressText and titleText from the same value.
        if ((dirtyFlags & 0x304L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addressText, viewModelFullContactNameValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelFullContactNameValue);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            // extraText and mGenderText receive the same genderVisible value, extraText through
            // setInvisibility and mGenderText through setVisibility.
            BindingUtils.setInvisibility(this.extraText, viewModelGenderVisibleValue);
            BindingUtils.setVisibility(this.mGenderText, viewModelGenderVisibleValue);
        }
        // The last three blocks each copy one string field straight into a text view: id to
        // statusText, labelId to extraLabel, and ageAtDeath to mAgeAtDeathText, whose visibility
        // comes from deceased.
        if ((dirtyFlags & 0x302L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, viewModelIdValue);
        }
        if ((dirtyFlags & 0x340L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.extraLabel, viewModelLabelIdValue);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mAgeAtDeathText, viewModelAgeAtDeathValue);
        }
    }
}
