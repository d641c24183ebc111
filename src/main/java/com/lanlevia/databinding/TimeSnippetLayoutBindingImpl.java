/*
 * Fills a date and time summary for a visit taken from a DateTimeSnippetView. The only variable,
 * snippetView, is stored by its setter, which sets one dirty bit and requests a rebind.
 * executeBindings reads the visit once, toggles four row containers, and sets two status icons and
 * five text views from the visit's values. The visit is read directly rather than observed. A
 * change inside it shows only after setSnippetView or invalidateAll is called again.
 */
package com.lanlevia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlevia.R;

public class TimeSnippetLayoutBindingImpl extends TimeSnippetLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // No included layouts. Slots 12 to 21 hold titles, dividers and an empty view found by id;
        // slots 0 to 11 are the root, the row containers and the views written in executeBindings.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.visitDueDateTitle, 12);
        sViewsWithIds.put(R.id.visitAppointmentDateDivider, 13);
        sViewsWithIds.put(R.id.visitAppointmentDateTitle, 14);
        sViewsWithIds.put(R.id.visitCompletedDateDivider, 15);
        sViewsWithIds.put(R.id.visitCompletedDateTitle, 16);
        sViewsWithIds.put(R.id.visitDurationDivider, 17);
        sViewsWithIds.put(R.id.visitDurationTitle, 18);
        sViewsWithIds.put(R.id.visitPriorityDivider, 19);
        sViewsWithIds.put(R.id.timeSnippetPriorityEmptyView, 20);
        sViewsWithIds.put(R.id.visitPriorityTitle, 21);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout priorityContainer;
    @NonNull
    private final android.widget.RelativeLayout appointmentContainer;
    @NonNull
    private final android.widget.RelativeLayout completedContainer;
    @NonNull
    private final android.widget.RelativeLayout durationContainer;

    public TimeSnippetLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 slots, indices 0 to 21, as used by the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private TimeSnippetLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed slots, hence the empty switch in onFieldChange. Each cast picks a slot by
        // index, so the super parameter order must match these positions exactly.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (android.view.View) bindings[20]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[11]
            , (android.view.View) bindings[19]
            , (android.widget.TextView) bindings[21]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The four row containers stay private because only executeBindings touches them, and only
        // for visibility.
        this.priorityContainer = (android.widget.RelativeLayout) bindings[10];
        this.priorityContainer.setTag(null);
        this.appointmentContainer = (android.widget.RelativeLayout) bindings[3];
        this.appointmentContainer.setTag(null);
        this.completedContainer = (android.widget.RelativeLayout) bindings[5];
        this.completedContainer.setTag(null);
        this.durationContainer = (android.widget.RelativeLayout) bindings[7];
        this.durationContainer.setTag(null);
        this.leftIcon.setTag(null);
        this.rightIcon.setTag(null);
        this.titleText.setTag(null);
        this.monthText.setTag(null);
        this.minuteText.setTag(null);
        this.amPmText.setTag(null);
        this.dateText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The single mask 0x3 covers both bit 0x2 and the snippetView bit, so an invalidation and a
     * new snippetView cause the same full pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * There are no included layouts, so only this binding's own bits count.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id 50 matches the one setSnippetView announces. Any other id returns false, and a value of
     * another type fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (50 == variableId) {
            setSnippetView((com.lanlevia.visits.ui.snippetviews.DateTimeSnippetView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSnippetView(@Nullable com.lanlevia.visits.ui.snippetviews.DateTimeSnippetView SnippetView) {
        this.snippetView = SnippetView;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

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
        com.lanlevia.visits.ui.snippetviews.DateTimeSnippetView snippetView = this.snippetView;
        java.lang.String snippetViewPriority = null;
        boolean snippetViewHasAppointment = false;
        java.lang.String snippetViewAppointmentStringJavaLangString = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxSnippetViewComplete = false;
        java.lang.String snippetViewFormattedDuration = null;
        boolean snippetViewHasDuration = false;
        com.lanlevia.visits.entities.Visit snippetViewVisit = null;
        java.util.Date snippetViewDueDate = null;
        boolean comLanleviaCoreStringUtilsIsEmptySnippetViewPriority = false;
        boolean snippetViewComplete = false;
        java.util.Date snippetViewCompletedDate = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null snippetView leaves the visit null. A null visit leaves every value at its
                // default: null strings and dates, false flags.
                if (snippetView != null) {
                    // read snippetView.visit
                    snippetViewVisit = snippetView.getVisit();
                }


                // All eight values come from the one visit instance captured above, so a single
                // pass never mixes values from two visits.
                if (snippetViewVisit != null) {
                    // read snippetView.visit.priority
                    snippetViewPriority = snippetViewVisit.getPriority();
                    // read snippetView.visit.hasAppointment()
                    snippetViewHasAppointment = snippetViewVisit.hasAppointment();
                    // read snippetView.visit.formattedDuration
                    snippetViewFormattedDuration = snippetViewVisit.getFormattedDuration();
                    // read snippetView.visit.completedDate
                    snippetViewCompletedDate = snippetViewVisit.getCompletedDate();
                    // read snippetView.visit.dueDate
                    snippetViewDueDate = snippetViewVisit.getDueDate();
                    // read snippetView.visit.complete
                    snippetViewComplete = snippetViewVisit.isComplete();
                    // read snippetView.visit.hasDuration()
                    snippetViewHasDuration = snippetViewVisit.hasDuration();
                    // read snippetView.visit.appointmentString
                    snippetViewAppointmentStringJavaLangString = snippetViewVisit.getAppointmentString();
                }


                // read com.lanlevia.core.StringUtils.isEmpty(snippetView.visit.priority)
                comLanleviaCoreStringUtilsIsEmptySnippetViewPriority = com.lanlevia.core.StringUtils.isEmpty(snippetViewPriority);
            // read androidx.databinding.ViewDataBinding.safeUnbox(snippetView.visit.complete)
            androidxDatabindingViewDataBindingSafeUnboxSnippetViewComplete = androidx.databinding.ViewDataBinding.safeUnbox(snippetViewComplete);
        }
        // Example: a visit with priority text and an appointment, not complete and with no
        // duration, passes true for the priority and appointment containers and false for the
        // completed and duration containers.
        if ((dirtyFlags & 0x3L) != 0) {

            // The priority row is the only one driven by a negated check: it gets true when
            // StringUtils.isEmpty reports the priority as not empty.
            com.lanlevia.common.ui.BindingUtils.setVisibility(this.priorityContainer, !comLanleviaCoreStringUtilsIsEmptySnippetViewPriority);
            com.lanlevia.common.ui.BindingUtils.setVisibility(this.appointmentContainer, snippetViewHasAppointment);
            com.lanlevia.common.ui.BindingUtils.setVisibility(this.completedContainer, androidxDatabindingViewDataBindingSafeUnboxSnippetViewComplete);
            com.lanlevia.common.ui.BindingUtils.setVisibility(this.durationContainer, snippetViewHasDuration);
            // Both icons receive the same visit, null included.
            com.lanlevia.common.ui.BindingUtils.setStatusColorCircle(this.leftIcon, snippetViewVisit);
            com.lanlevia.common.ui.BindingUtils.setStatusColorCircle(this.rightIcon, snippetViewVisit);
            // Mapping by value: titleText gets the appointment string, monthText the completed
            // date, minuteText the due date, amPmText the formatted duration, and dateText the
            // priority.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, snippetViewAppointmentStringJavaLangString);
            com.lanlevia.common.ui.BindingUtils.setVisitDateTime(this.monthText, snippetViewCompletedDate);
            com.lanlevia.common.ui.BindingUtils.setVisitDateTime(this.minuteText, snippetViewDueDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amPmText, snippetViewFormattedDuration);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, snippetViewPriority);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): snippetView
        flag 1 (0x2L): null
    flag mapping end*/
}
