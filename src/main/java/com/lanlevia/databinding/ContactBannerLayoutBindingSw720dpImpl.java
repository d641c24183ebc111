/*
 * Binds one ContactBannerViewModel to a contact banner layout of 26 mapped views, refreshing only
 * the views whose source has changed. The constructor finds the views through mapBindings, clears
 * their tags and calls invalidateAll. setContactBannerViewModel sets bit 0x100, and each
 * observable field change reaches onFieldChange, which routes it by registration slot to a handler
 * that sets that field's bit. After construction, mDirtyFlags is read and written only inside
 * synchronized(this), and every path that sets a bit leads to a rebind request. executeBindings
 * then takes and clears the flags, re-reads and re-registers only the observables whose masks
 * match, and writes the views of those groups.
 */
package com.lanlevia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.common.ui.BindingUtils;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel;

import java.util.Date;

/**
 * Binds the contact banner to one ContactBannerViewModel. Local fields 0 to 7 are its observables,
 * each with a dirty bit: 0 deceased 0x1, 1 id 0x2, 2 fullContactName 0x4, 3 genderVisible 0x8, 4
 * ageAtDeath 0x10, 5 dateOfBirth 0x20, 6 labelId 0x40, 7 visit 0x80. 0x100 is the view model
 * itself and 0x200 a full invalidation.
 */
public class ContactBannerLayoutBindingSw720dpImpl extends ContactBannerLayoutBinding  {

    /**
     * Null means the layout has no included layouts, so mapBindings only needs the id table below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the bindings array that mapBindings fills. The slots here must
     * match the indices the constructor casts.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views that have an id but no expression take binding slots 20 to 25. This is why
        // mapBindings allocates 26 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.lanlevia.R.id.container, 20);
        sViewsWithIds.put(com.lanlevia.R.id.infoContainer, 21);
        sViewsWithIds.put(com.lanlevia.R.id.bornSection, 22);
        sViewsWithIds.put(com.lanlevia.R.id.birthDayLabel, 23);
        sViewsWithIds.put(com.lanlevia.R.id.referenceLabel, 24);
        sViewsWithIds.put(com.lanlevia.R.id.worktypeLabel, 25);
    }
    /**
     * Its text comes from the visit group and its visibility from the genderVisible group, so the
     * two can change in separate passes.
     */
    @NonNull
    private final com.lanlevia.common.ui.AutoResizeTextView genderText;
    /**
     * Its text is written by the 0x310 group and its visibility by the deceased group.
     */
    @NonNull
    private final com.lanlevia.common.ui.AutoResizeTextView ageAtDeathText;
    /**
     * Its date is written by the visit group and its visibility by the deceased group.
     */
    @NonNull
    private final com.lanlevia.common.ui.AutoResizeTextView dateOfDeathText;

    /**
     * Set to all ones at first, then replaced with 0x200 by the constructor's invalidateAll.
     * Handlers OR bits into it, and executeBindings swaps it to zero.
     */
    private long mDirtyFlags = -1;

    /**
     * Entry point for building the binding from an already inflated root view.
     */
    public ContactBannerLayoutBindingSw720dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and returns an array of 26 slots. The private
        // constructor then casts each slot to its view type.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private ContactBannerLayoutBindingSw720dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 is the number of tracked observable fields, matching slots 0 to 7 in
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 8
            , (com.lanlevia.common.ui.AutoResizeTextView) bindings[12]
            , (com.lanlevia.common.ui.AutoResizeTextView) bindings[7]
            , (android.widget.TextView) bindings[23]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.view.View) bindings[3]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.lanlevia.common.ui.AutoResizeTextView) bindings[17]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (com.lanlevia.common.ui.AutoResizeTextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.FrameLayout) bindings[21]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[2]
            , (com.lanlevia.common.ui.AutoResizeTextView) bindings[4]
            , (com.lanlevia.common.ui.AutoResizeTextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (com.lanlevia.common.ui.AutoResizeTextView) bindings[18]
            , (android.widget.TextView) bindings[24]
            , (com.lanlevia.common.ui.AutoResizeTextView) bindings[19]
            , (android.widget.TextView) bindings[25]
            );
        // Resets the tag that mapBindings used to find this view's slot, so the view carries no
        // binding marker after mapping.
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
        // These three views are held here rather than in the base class, taken from slots 11, 13
        // and 9.
        this.genderText = (com.lanlevia.common.ui.AutoResizeTextView) bindings[11];
        this.genderText.setTag(null);
        this.ageAtDeathText = (com.lanlevia.common.ui.AutoResizeTextView) bindings[13];
        this.ageAtDeathText.setTag(null);
        this.dateOfDeathText = (com.lanlevia.common.ui.AutoResizeTextView) bindings[9];
        this.dateOfDeathText.setTag(null);
        this.separator.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.countText.setTag(null);
        this.badgeText.setTag(null);
        this.footerText.setTag(null);
        // Associates this binding with the root view so it can be looked up from the view.
        setRootTag(root);
        // Comes after every view field is assigned, so the first pass it schedules finds all views
        // in place.
        invalidateAll();
    }
    /**
     * The same pattern holds for every handler below. Only a whole-object change (BR._all) marks
     * the bit; any other field id returns false and schedules no rebind.
     */
    private boolean onAgeAtDeathChanged(androidx.databinding.ObservableField<String> AgeAtDeath, int fieldId) {
        switch (fieldId) {
            case com.lanlevia.BR._all: {
                synchronized(this) {
                        // Only the 0x310 mask includes this bit, so a change to ageAtDeath
                        // rewrites just ageAtDeathText's text.
                        mDirtyFlags |= 0x10L;
                }
                // Returning true tells the base class that the change needs a rebind.
                return true;
            }
        }
        return false;
    }
    private boolean onDateOfBirthChanged(androidx.databinding.ObservableField<String> DateOfBirth, int fieldId) {
        switch (fieldId) {
            case com.lanlevia.BR._all: {
                synchronized(this) {
                        // Picked up only by the 0x320 mask, which rewrites roleText.
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onDeceasedChanged(androidx.databinding.ObservableBoolean Deceased, int fieldId) {
        switch (fieldId) {
            case com.lanlevia.BR._all: {
                synchronized(this) {
                        // Picked up only by the 0x301 mask, which recomputes the banner colour and
                        // the four deceased visibilities.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onFullContactNameChanged(androidx.databinding.ObservableField<String> FullContactName, int fieldId) {
        switch (fieldId) {
            case com.lanlevia.BR._all: {
                synchronized(this) {
                        // Picked up only by the 0x304 mask, which rewrites addressText and
                        // titleText.
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onGenderVisibleChanged(androidx.databinding.ObservableBoolean GenderVisible, int fieldId) {
        switch (fieldId) {
            case com.lanlevia.BR._all: {
                synchronized(this) {
                        // Picked up only by the 0x308 mask, which updates extraText and
                        // genderText.
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onIdChanged(androidx.databinding.ObservableField<String> Id, int fieldId) {
        switch (fieldId) {
            case com.lanlevia.BR._all: {
                synchronized(this) {
                        // Picked up only by the 0x302 mask, which rewrites statusText.
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onLabelIdChanged(androidx.databinding.ObservableField<String> LabelId, int fieldId) {
        switch (fieldId) {
            case com.lanlevia.BR._all: {
                synchronized(this) {
                        // Picked up only by the 0x340 mask, which rewrites extraLabel.
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onVisitChanged(androidx.databinding.ObservableField<Visit> Visit, int fieldId) {
        switch (fieldId) {
            case com.lanlevia.BR._all: {
                synchronized(this) {
                        // Picked up only by the 0x380 mask. That re-reads the visit and rewrites
                        // every view derived from it, twelve adapter calls in all.
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit counts, including 0x200 from invalidateAll before the first pass has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 30 must match the id that setContactBannerViewModel passes to notifyPropertyChanged.
        if (30 == variableId) {
            setContactBannerViewModel((com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel) variable);
        }
        else {
            // Returning false tells the caller that this binding has no variable with that id.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x200 is in every mask in executeBindings, so this alone re-reads every
                // observable and rewrites every view.
                mDirtyFlags = 0x200L;
        }
        // Schedules a pass of executeBindings rather than binding inside this call.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The case numbers must equal the first argument of the matching updateRegistration call
        // in executeBindings. Otherwise a change marks the wrong bit and the wrong views refresh.
        switch (localFieldId) {
            case 0 :
                return onDeceasedChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onIdChanged((androidx.databinding.ObservableField<String>) object, fieldId);
            case 2 :
                return onFullContactNameChanged((androidx.databinding.ObservableField<String>) object, fieldId);
            case 3 :
                return onGenderVisibleChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onAgeAtDeathChanged((androidx.databinding.ObservableField<String>) object, fieldId);
            case 5 :
                return onDateOfBirthChanged((androidx.databinding.ObservableField<String>) object, fieldId);
            case 6 :
                return onLabelIdChanged((androidx.databinding.ObservableField<String>) object, fieldId);
            case 7 :
                return onVisitChanged((androidx.databinding.ObservableField<Visit>) object, fieldId);
        }
        return false;
    }

    @Override
    public void setContactBannerViewModel(@Nullable ContactBannerViewModel contactBannerViewModel) {
        // The field is assigned before the bit is set, so the pass that consumes 0x100 already
        // reads the new model. A null model is accepted, and every value then falls back to null
        // or false.
        this.contactBannerViewModel = contactBannerViewModel;
        synchronized(this) {
            // 0x100 sits in every read mask, so all eight observables are fetched again from the
            // new model.
            mDirtyFlags |= 0x100L;
        }
        // Notifies listeners on this binding that variable 30 changed.
        notifyPropertyChanged(30);
        // Requests the pass that will consume bit 0x100.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear happen as one step under the lock, so a bit set by a handler during this
        // pass stays for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so every group in this pass uses the same model even if the setter runs
        // meanwhile.
        ContactBannerViewModel viewModel = contactBannerViewModel;
        // Starts as null because the no-visit branch below never assigns it.
        String preferredName = null;
        // Declared without values. Java's definite-assignment rule forces each branch below to
        // assign every local before the write blocks use it.
        int bannerColor;
        String dateOfBirth;
        boolean patientBanner;
        String id;
        String ageAtDeath;
        String labelId;
        String reference;
        String contactInitials;
        String workTypeDescription;
        String contactGender;
        boolean hasVisit;
        boolean deceased;
        boolean noPreferredName;
        Date contactDateOfDeath;
        boolean notPatientBanner;
        boolean hasPreferredName;
        String fullContactName;
        boolean genderVisible;
        // each low dirty bit belongs to one observable of the view model, 0x100 to the view model itself
        if ((dirtyFlags & 0x3ffL) != 0) {
            // Every read mask has the shape 0x300 | own bit; 0x301 is deceased. A new view model
            // or a full invalidation therefore re-reads every observable, while a single field
            // change re-reads only its own.
            long deceasedFlags = dirtyFlags & 0x301L;
            if (deceasedFlags != 0) {
                // A null view model yields a null field, which updateRegistration treats as
                // clearing slot 0.
                ObservableBoolean deceasedField = viewModel != null ? viewModel.isDeceased() : null;
                // Registers slot 0 on the current field. After the view model is swapped or
                // cleared, the old field no longer marks this binding dirty.
                updateRegistration(0, deceasedField);
                // A null view model or null field reads as not deceased, giving a white banner.
                // Deceased true gives contact_banner_deceased.
                deceased = deceasedField != null ? deceasedField.get() : false;
                if (deceasedFlags != 0) {
                    dirtyFlags |= deceased ? 0x800L : 0x400L;
                }
                // Resolves the colour through actionContainer's context. For example, deceased
                // true selects contact_banner_deceased, and false selects white.
                bannerColor = ViewDataBinding.getColorFromResource(this.actionContainer,
                        deceased ? com.lanlevia.R.color.contact_banner_deceased : com.lanlevia.R.color.white);
            } else {
                bannerColor = 0;
                deceased = false;
            }
            if ((dirtyFlags & 0x302L) != 0) {
                // For example, after setContactBannerViewModel the flags are 0x100, and 0x100 &
                // 0x302 is nonzero, so the id is re-read. After onIdChanged alone the flags are
                // 0x2, and only this mask and its write block match.
                ObservableField<String> idField = viewModel != null ? viewModel.getId() : null;
                updateRegistration(1, idField);
                // An empty model or field gives null text for statusText.
                id = idField != null ? idField.get() : null;
            } else {
                id = null;
            }
            if ((dirtyFlags & 0x304L) != 0) {
                ObservableField<String> fullContactNameField = viewModel != null ? viewModel.getFullContactName() : null;
                updateRegistration(2, fullContactNameField);
                fullContactName = fullContactNameField != null ? fullContactNameField.get() : null;
            } else {
                fullContactName = null;
            }
            if ((dirtyFlags & 0x308L) != 0) {
                ObservableBoolean genderVisibleField = viewModel != null ? viewModel.getGenderVisible() : null;
                updateRegistration(3, genderVisibleField);
                // A missing view model or field reads as false, which is then passed to both
                // gender-related views.
                genderVisible = genderVisibleField != null ? genderVisibleField.get() : false;
            } else {
                genderVisible = false;
            }
            if ((dirtyFlags & 0x310L) != 0) {
                ObservableField<String> ageAtDeathField = viewModel != null ? viewModel.getAgeAtDeath() : null;
                updateRegistration(4, ageAtDeathField);
                ageAtDeath = ageAtDeathField != null ? ageAtDeathField.get() : null;
            } else {
                ageAtDeath = null;
            }
            if ((dirtyFlags & 0x320L) != 0) {
                ObservableField<String> dateOfBirthField = viewModel != null ? viewModel.getDateOfBirth() : null;
                updateRegistration(5, dateOfBirthField);
                dateOfBirth = dateOfBirthField != null ? dateOfBirthField.get() : null;
            } else {
                dateOfBirth = null;
            }
            if ((dirtyFlags & 0x340L) != 0) {
                ObservableField<String> labelIdField = viewModel != null ? viewModel.getLabelId() : null;
                updateRegistration(6, labelIdField);
                labelId = labelIdField != null ? labelIdField.get() : null;
            } else {
                labelId = null;
            }
            if ((dirtyFlags & 0x380L) != 0) {
                // Registers slot 7 on the visit field itself, so replacing the Visit through set()
                // fires onVisitChanged. Changes inside the Visit object do not.
                ObservableField<Visit> visitField = viewModel != null ? viewModel.getVisit() : null;
                updateRegistration(7, visitField);
                Visit visit = visitField != null ? visitField.get() : null;
                // When the visit is null, no Visit getter runs and each derived value takes its
                // else default.
                if (visit != null) {
                    patientBanner = visit.isPatientBanner();
                    reference = visit.getReference();
                    // Initials need Resources, taken from the root view's context.
                    contactInitials = visit.getContactInitials(getRoot().getContext().getResources());
                    workTypeDescription = visit.getWorkTypeDescription();
                    preferredName = visit.getContactPreferredName();
                    contactDateOfDeath = visit.getContactDateOfDeath();
                    contactGender = visit.getContactGender();
                } else {
                    reference = null;
                    contactInitials = null;
                    workTypeDescription = null;
                    contactDateOfDeath = null;
                    contactGender = null;
                    patientBanner = false;
                }
                // For a missing visit, hasVisit is false, notPatientBanner is true and
                // patientBanner is false. These go to actionContainer, addressContainer and
                // separator in that order.
                hasVisit = visit != null;
                notPatientBanner = !patientBanner;
                // The two preferred-name flags are always opposites, so divider is set from one
                // and subtitleText and countText from the other.
                hasPreferredName = preferredName != null;
                noPreferredName = preferredName == null;
            } else {
                // The visit bit is clear in this pass, so these placeholders are never written to
                // a view.
                preferredName = null;
                contactInitials = null;
                contactGender = null;
                reference = null;
                workTypeDescription = null;
                noPreferredName = false;
                notPatientBanner = false;
                hasVisit = false;
                patientBanner = false;
                hasPreferredName = false;
                contactDateOfDeath = null;
            }
        } else {
            // Placeholders only. No write block below runs unless its bit was set, and then its
            // value was read in the branch above.
            preferredName = null;
            // Reached only when dirtyFlags has none of the ten bits in 0x3ff.
            dateOfBirth = null;
            contactInitials = null;
            contactGender = null;
            contactDateOfDeath = null;
            reference = null;
            workTypeDescription = null;
            fullContactName = null;
            id = null;
            labelId = null;
            ageAtDeath = null;
            noPreferredName = false;
            bannerColor = 0;
            notPatientBanner = false;
            hasVisit = false;
            patientBanner = false;
            deceased = false;
            genderVisible = false;
            hasPreferredName = false;
        }

        // Each write block tests the same mask as the read that produced its values. The
        // placeholder defaults assigned above are never written to a view.
        if ((dirtyFlags & 0x301L) != 0) {
            // nameText, emailText and the two death views all take their visibility from the same
            // deceased value.
            BindingUtils.setVisibility(this.nameText, deceased);
            // The resolved color becomes a drawable background on actionContainer.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.actionContainer,
                    androidx.databinding.adapters.Converters.convertColorToDrawable(bannerColor));
            BindingUtils.setVisibility(this.emailText, deceased);
            BindingUtils.setVisibility(this.ageAtDeathText, deceased);
            BindingUtils.setVisibility(this.dateOfDeathText, deceased);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            // The date of birth text is passed as read. A null field leaves null for the adapter.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.roleText, dateOfBirth);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            // The divider gets true only when there is no preferred name, the opposite of
            // subtitleText and countText.
            BindingUtils.setVisibility(this.divider, noPreferredName);
            BindingUtils.setVisibility(this.addressContainer, notPatientBanner);
            // The visibility comes from the visit group, while the background set above comes from
            // the deceased group.
            BindingUtils.setVisibility(this.actionContainer, hasVisit);
            // Initials were computed with the root view's Resources during the read phase.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.initialsText, contactInitials);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.genderText, contactGender);
            // The date is null when there is no visit.
            BindingUtils.setShortDate(this.dateOfDeathText, contactDateOfDeath);
            BindingUtils.setVisibility((LinearLayout) this.separator, patientBanner);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, preferredName);
            BindingUtils.setVisibility(this.subtitleText, hasPreferredName);
            BindingUtils.setVisibility(this.countText, hasPreferredName);
            // The visit's reference goes into badgeText, and its work-type description into
            // footerText below.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.badgeText, reference);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerText, workTypeDescription);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            // The same full name feeds both addressText and titleText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addressText, fullContactName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, fullContactName);
        }
        if ((dirtyFlags & 0x308L) != 0) {
                // One flag drives both views: extraText through setInvisibility, genderText
                // through setVisibility.
                BindingUtils.setInvisibility(this.extraText, genderVisible);
                BindingUtils.setVisibility(this.genderText, genderVisible);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            // The id field's string is written unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, id);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            // The labelId field's string is written unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.extraLabel, labelId);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            // Only the text changes here. The view's visibility follows the deceased flag in the
            // 0x301 block.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ageAtDeathText, ageAtDeath);
        }
    }
}
