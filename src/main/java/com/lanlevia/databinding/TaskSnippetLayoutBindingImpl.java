/*
 * Binds a task snippet card from two variables, listeners and taskSnippet, which set dirty bits
 * 0x1 and 0x2; invalidateAll sets 0x4. Whenever 0x2 or 0x4 is set, executeBindings reads the
 * snippet and its task and pushes texts, colors, visibility, alpha and click callbacks into the
 * views. The bold title and the long-click listener are applied only on full refresh. Three
 * position callbacks route clicks and the long click back here, and the handlers pass the
 * snippet's task to the current listeners. Listeners are read only when a click happens.
 */
package com.lanlevia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.common.ui.BindingUtils;
import com.lanlevia.visits.ui.IVisitDetailListenersContext;
import com.lanlevia.visits.ui.snippetviews.TaskSnippetView;

public class TaskSnippetLayoutBindingImpl extends TaskSnippetLayoutBinding implements com.lanlevia.generated.callback.PositionClickListener.ClickHandler, com.lanlevia.generated.callback.PositionLongClickListener.LongClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only slots 23 to 25 are found by id; slots 0 to 22 hold the tagged views.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.taskDivider, 23);
        sViewsWithIds.put(R.id.taskDetail, 24);
        sViewsWithIds.put(R.id.taskDescriptionContainer, 25);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final androidx.cardview.widget.CardView mboundView1;
    /**
     * Callback ids: 1 is the right panel click, 2 is its long click and 3 is the header click.
     * onPositionClick and onPositionLongClick dispatch on these ids.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnLongClickListener mCallback2;

    // status bit map
    private long mDirtyFlags = -1L;

    public TaskSnippetLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twenty-six slots cover indices 0 to 25, the highest index the private constructor reads.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the initial all-ones value, means a binding pass is still
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The ids match those passed to notifyPropertyChanged by setListeners and setTaskSnippet,
        // and any other id returns false. A value of the wrong type throws ClassCastException.
        boolean variableSet = true;
        if (27 == variableId) {
            setListeners((IVisitDetailListenersContext) variable);
        } else if (50 == variableId) {
            setTaskSnippet((TaskSnippetView) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-refresh bit: it is part of the 0x6 mask and alone gates the bold
            // title and the long-click listener.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    private TaskSnippetLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Slot indices must line up with the parameter order of the superclass constructor; a
        // mismatched index hands the wrong view to a field or throws ClassCastException.
        super(bindingComponent, root, 0
                , (android.widget.RelativeLayout) bindings[3]
                , (android.view.View) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.ImageView) bindings[9]
                , (android.view.View) bindings[6]
                , (android.widget.TextView) bindings[8]
                , (android.widget.LinearLayout) bindings[25]
                , (android.widget.RelativeLayout) bindings[24]
                , (android.widget.RelativeLayout) bindings[2]
                , (android.view.View) bindings[23]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[22]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[21]
                , (android.widget.LinearLayout) bindings[12]
                , (android.view.View) bindings[15]
                , (android.widget.LinearLayout) bindings[16]
                , (android.view.View) bindings[19]
                , (android.widget.LinearLayout) bindings[20]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[7]
        );
        this.actionsLayout.setTag(null);
        this.assigneeText.setTag(null);
        this.detailsDivider.setTag(null);
        this.detailsLayout.setTag(null);
        this.dueDateText.setTag(null);
        this.footerDivider.setTag(null);
        this.footerLayout.setTag(null);
        this.typeText.setTag(null);
        this.iconImage.setTag(null);
        this.locationText.setTag(null);
        this.topDivider.setTag(null);
        this.titleText.setTag(null);
        // Slot 0 is the root LinearLayout, and slot 1 is the CardView whose alpha follows the
        // task's dependency state.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.cardview.widget.CardView) bindings[1];
        this.mboundView1.setTag(null);
        this.middleDivider.setTag(null);
        this.notesText.setTag(null);
        this.priorityText.setTag(null);
        this.primaryText.setTag(null);
        this.rightPanel.setTag(null);
        this.headerLayout.setTag(null);
        this.secondaryText.setTag(null);
        this.subtitleText.setTag(null);
        this.tertiaryText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.lanlevia.generated.callback.PositionClickListener(this, 1);
        mCallback2 = new com.lanlevia.generated.callback.PositionLongClickListener(this, 2);
        mCallback3 = new com.lanlevia.generated.callback.PositionClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public final boolean onPositionLongClick(int index, android.view.View view) {
        // Both fields are copied to locals first. If either is null the method returns false, so
        // the long click is reported as not handled; otherwise the listener's own result is
        // returned.
        final IVisitDetailListenersContext cachedListeners = mListeners;
        final TaskSnippetView cachedTaskSnippet = mTaskSnippet;

        boolean listenersPresent = false;
        boolean taskSnippetPresent = false;
        boolean listenersOnTaskLongClickTaskSnippetGetTask = false;

        listenersPresent = cachedListeners != null;
        taskSnippetPresent = cachedTaskSnippet != null;
        if (listenersPresent && taskSnippetPresent) {
            {
                listenersOnTaskLongClickTaskSnippetGetTask = cachedListeners.onTaskLongClicked(cachedTaskSnippet.getTask());
            }
        }
        return listenersOnTaskLongClickTaskSnippetGetTask;
    }

    @Override
    public final void onPositionClick(int index, android.view.View view) {
        // Index 1 comes from the right panel and calls onTaskClicked, and index 3 comes from the
        // header and calls onToggleTaskClicked. Each case does nothing when listeners or the
        // snippet is null, and any other index is ignored.
        switch (index) {
            case 1:
                {
                    final IVisitDetailListenersContext cachedListeners = mListeners;
                    final TaskSnippetView cachedTaskSnippet = mTaskSnippet;

                    boolean listenersPresent = false;
                    boolean taskSnippetPresent = false;

                    listenersPresent = cachedListeners != null;
                    taskSnippetPresent = cachedTaskSnippet != null;
                    if (listenersPresent && taskSnippetPresent) {

                        cachedListeners.onTaskClicked(cachedTaskSnippet.getTask());
                    }
                }
                break;
            case 3:
                {
                    final IVisitDetailListenersContext cachedListeners = mListeners;
                    final TaskSnippetView cachedTaskSnippet = mTaskSnippet;

                    boolean listenersPresent = false;
                    boolean taskSnippetPresent = false;

                    listenersPresent = cachedListeners != null;
                    taskSnippetPresent = cachedTaskSnippet != null;
                    if (listenersPresent && taskSnippetPresent) {

                        cachedListeners.onToggleTaskClicked(cachedTaskSnippet.getTask());
                    }
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared under the lock, and a setter call after this re-marks its bit
        // and schedules another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the snippet is read here. The listeners bit 0x1 is in no mask, since listeners are
        // used only inside the click handlers.
        com.lanlevia.visits.ui.snippetviews.TaskSnippetView taskSnippet = this.mTaskSnippet;
        java.lang.String taskSnippetPromotedElementAnswer1 = null;
        boolean taskSnippetShowQuantity = false;
        boolean taskSnippetIsLabelTask = false;
        java.lang.Integer taskSnippetIsSelectableBackground = null;
        java.lang.String taskSnippetTaskTitle = null;
        float taskSnippetTaskTaskDependencyStateEnabledCardAlpha = 0;
        int taskSnippetIsActionableTrueSecondaryTextViewColorPrimaryTaskSecondaryTextGray = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxTaskSnippetIsActionable = false;
        java.lang.String taskSnippetPromotedElementPrompt0 = null;
        int taskSnippetTaskStatusTextColor = 0;
        java.lang.String taskSnippetPromotedElementPrompt2 = null;
        java.lang.String taskSnippetQuantity = null;
        java.lang.String taskSnippetPromotedElementAnswer0 = null;
        float taskSnippetTaskTaskDependencyStateEnabledFlo = 0;
        java.lang.String taskSnippetPromotedElementAnswer2 = null;
        java.lang.Integer taskSnippetTaskStatusBackground = null;
        java.lang.String taskSnippetPromotedElementPrompt1 = null;
        java.lang.String taskSnippetTaskDescription = null;
        boolean taskSnippetShowNotes = false;
        com.lanlevia.visits.entities.task.Task taskSnippetTask = null;
        boolean taskSnippetPromotedElement0Visible = false;
        boolean taskSnippetPromotedElement1Visible = false;
        boolean taskSnippetPromotedElement2Visible = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxTaskSnippetPromotedElement0Visible = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxTaskSnippetPromotedElement1Visible = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxTaskSnippetPromotedElement2Visible = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxTaskSnippetShowQuantity = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxTaskSnippetShowNotes = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxTaskSnippetIsTextTask = false;
        int androidxDatabindingViewDataBindingSafeUnboxTaskSnippetIsActionableSecondaryTextViewColorPrimaryTaskSecondaryTextGray = 0;
        int androidxDatabindingViewDataBindingSafeUnboxTaskSnippetIsActionablePrimaryTextViewColorTextTaskSecondaryTextGray = 0;
        boolean taskSnippetIsTextTask = false;
        java.lang.String taskSnippetTaskDisplayStatus = null;
        boolean taskSnippetIsActionable = false;
        boolean taskSnippetIsActionableNot = false;
        boolean taskSnippetTaskTitleNotNull = false;
        boolean taskSnippetTaskTaskDependencyStateEnabled = false;
        boolean taskSnippetTaskStatusBackgroundIsNull = false;
        boolean taskSnippetIsLabelTaskTaskStatusBackgroundIsNull = false;

        // Mask 0x6 covers a new snippet or a full refresh.
        if (((dirtyFlags & 0x6L) != 0)) {
            // With a null snippet every value keeps its default: texts null, flags false and task
            // null, so the later steps treat the task as dependency-disabled.
            if (taskSnippet != null) {
                // read taskSnippet.promotedElementAnswer1
                taskSnippetPromotedElementAnswer1 = taskSnippet.getPromotedElementAnswer1();
                // read taskSnippet.showQuantity
                taskSnippetShowQuantity = taskSnippet.getShowQuantity();
                // read taskSnippet.isLabelTask
                taskSnippetIsLabelTask = taskSnippet.isLabelTask();
                // read taskSnippet.isSelectableBackground
                taskSnippetIsSelectableBackground = taskSnippet.isSelectableBackground();
                // read taskSnippet.taskTitle
                taskSnippetTaskTitle = taskSnippet.getTaskTitle();
                // read taskSnippet.task
                taskSnippetTask = taskSnippet.getTask();
                // read taskSnippet.isActionable
                taskSnippetIsActionable = taskSnippet.isActionable();
                // read taskSnippet.promotedElementPrompt0
                taskSnippetPromotedElementPrompt0 = taskSnippet.getPromotedElementPrompt0();
                // read taskSnippet.taskStatusTextColor
                taskSnippetTaskStatusTextColor = taskSnippet.getTaskStatusTextColor();
                // read taskSnippet.promotedElementPrompt2
                taskSnippetPromotedElementPrompt2 = taskSnippet.getPromotedElementPrompt2();
                // read taskSnippet.quantity
                taskSnippetQuantity = taskSnippet.getQuantity();
                // read taskSnippet.promotedElement0Visible
                taskSnippetPromotedElement0Visible = taskSnippet.getPromotedElement0Visible();
                // read taskSnippet.promotedElementAnswer0
                taskSnippetPromotedElementAnswer0 = taskSnippet.getPromotedElementAnswer0();
                // read taskSnippet.promotedElementAnswer2
                taskSnippetPromotedElementAnswer2 = taskSnippet.getPromotedElementAnswer2();
                // read taskSnippet.promotedElement1Visible
                taskSnippetPromotedElement1Visible = taskSnippet.getPromotedElement1Visible();
                // read taskSnippet.taskStatusBackground
                taskSnippetTaskStatusBackground = taskSnippet.getTaskStatusBackground();
                // read taskSnippet.promotedElementPrompt1
                taskSnippetPromotedElementPrompt1 = taskSnippet.getPromotedElementPrompt1();
                // read taskSnippet.taskDescription
                taskSnippetTaskDescription = taskSnippet.getTaskDescription();
                // read taskSnippet.isTextTask
                taskSnippetIsTextTask = taskSnippet.isTextTask();
                // read taskSnippet.promotedElement2Visible
                taskSnippetPromotedElement2Visible = taskSnippet.getPromotedElement2Visible();
                // read taskSnippet.showNotes()
                taskSnippetShowNotes = taskSnippet.showNotes();
            }
            // Bit 0x1000 marks a label task and 0x800 a non-label one. Only 0x1000 is read later,
            // when deciding title visibility.
            if ((dirtyFlags & 0x6L) != 0) {
                if (taskSnippetIsLabelTask) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (taskSnippetIsActionable) {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x2000L;
                }
            }
            androidxDatabindingViewDataBindingSafeUnboxTaskSnippetShowQuantity = ViewDataBinding.safeUnbox(taskSnippetShowQuantity);
            taskSnippetTaskTitleNotNull = taskSnippetTaskTitle != null;
            // Actionable tasks use visitDetailTitleText for the subtitle and tertiary text and the
            // text color for the primary text. Non-actionable tasks use taskOuterCircleGrey for
            // all three.
            taskSnippetIsActionableTrueSecondaryTextViewColorPrimaryTaskSecondaryTextGray = ViewDataBinding.getColorFromResource(this.subtitleText
                    , taskSnippetIsActionable ? R.color.visitDetailTitleText : R.color.taskOuterCircleGrey);
            // Bold styling of the subtitle is driven by the negated flag, so it is requested only
            // for non-actionable tasks.
            taskSnippetIsActionableNot = !taskSnippetIsActionable;
            androidxDatabindingViewDataBindingSafeUnboxTaskSnippetIsActionableSecondaryTextViewColorPrimaryTaskSecondaryTextGray = ViewDataBinding.getColorFromResource(this.tertiaryText
                    , taskSnippetIsActionable ? R.color.visitDetailTitleText : R.color.taskOuterCircleGrey);
            androidxDatabindingViewDataBindingSafeUnboxTaskSnippetIsActionable = ViewDataBinding.safeUnbox(taskSnippetIsActionable);
            androidxDatabindingViewDataBindingSafeUnboxTaskSnippetIsActionablePrimaryTextViewColorTextTaskSecondaryTextGray = ViewDataBinding.getColorFromResource(this.primaryText
                    , taskSnippetIsActionable ? R.color.text : R.color.taskOuterCircleGrey);
            androidxDatabindingViewDataBindingSafeUnboxTaskSnippetPromotedElement0Visible = ViewDataBinding.safeUnbox(taskSnippetPromotedElement0Visible);
            androidxDatabindingViewDataBindingSafeUnboxTaskSnippetPromotedElement1Visible = ViewDataBinding.safeUnbox(taskSnippetPromotedElement1Visible);
            androidxDatabindingViewDataBindingSafeUnboxTaskSnippetIsTextTask = ViewDataBinding.safeUnbox(taskSnippetIsTextTask);
            androidxDatabindingViewDataBindingSafeUnboxTaskSnippetPromotedElement2Visible = ViewDataBinding.safeUnbox(taskSnippetPromotedElement2Visible);
            androidxDatabindingViewDataBindingSafeUnboxTaskSnippetShowNotes = ViewDataBinding.safeUnbox(taskSnippetShowNotes);
            // A missing task leaves the display status null and the dependency state false, so the
            // dimmed alpha values below apply.
            if (taskSnippetTask != null) {
                // read taskSnippet.task.displayStatus
                taskSnippetTaskDisplayStatus = taskSnippetTask.getDisplayStatus();
                // read taskSnippet.task.taskDependencyStateEnabled
                taskSnippetTaskTaskDependencyStateEnabled = taskSnippetTask.isTaskDependencyStateEnabled();
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (taskSnippetTaskTaskDependencyStateEnabled) {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x200L;
                }
            }
            // the card and the panel are dimmed while the task's dependency state is disabled
            taskSnippetTaskTaskDependencyStateEnabledCardAlpha = taskSnippetTaskTaskDependencyStateEnabled
                    ? 1f
                    : 0.84f;
            // Worked values: an enabled state gives 1 for both views. A disabled state gives 0.84
            // for the card but 0.4 for the right panel, so the panel fades further than the card.
            taskSnippetTaskTaskDependencyStateEnabledFlo = taskSnippetTaskTaskDependencyStateEnabled
                    ? 1f
                    : 0.4f;
        }

        // True only for a label task with a null status background, because 0x1000 is set only on
        // the label branch. Example: a label task with a null background yields true, and that
        // drives the top divider and title visibility. A non-label task sets 0x800 instead and
        // yields false.
        taskSnippetTaskStatusBackgroundIsNull = (dirtyFlags & 0x1000L) != 0 && taskSnippetTaskStatusBackground == null;
        if ((dirtyFlags & 0x6L) != 0) {
            taskSnippetIsLabelTaskTaskStatusBackgroundIsNull = taskSnippetIsLabelTask ? taskSnippetTaskStatusBackgroundIsNull : false;
        }

        if ((dirtyFlags & 0x6L) != 0) {
            // The header gets the toggle callback together with the isTextTask flag. The right
            // panel below gets the task click callback together with the isActionable flag.
            BindingUtils.setOnClickListener(this.headerLayout, mCallback3, androidxDatabindingViewDataBindingSafeUnboxTaskSnippetIsTextTask);
            BindingUtils.setVisibility(this.topDivider, taskSnippetIsLabelTaskTaskStatusBackgroundIsNull);
            BindingUtils.setVisibility(this.titleText, taskSnippetIsLabelTaskTaskStatusBackgroundIsNull);
            BindingUtils.setVisibility(this.iconImage, androidxDatabindingViewDataBindingSafeUnboxTaskSnippetShowNotes);
            // The status background and the selectable background are nullable Integers handed as
            // is to BindingUtils.
            BindingUtils.setBackgroundDrawable(this.middleDivider, taskSnippetTaskStatusBackground);
            BindingUtils.setBold(this.subtitleText, taskSnippetIsActionableNot);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, taskSnippetTaskDescription);
            this.subtitleText.setTextColor(taskSnippetIsActionableTrueSecondaryTextViewColorPrimaryTaskSecondaryTextGray);
            BindingUtils.setBackgroundDrawable(this.rightPanel, taskSnippetIsSelectableBackground);
            BindingUtils.setOnClickListener(this.rightPanel, mCallback1, androidxDatabindingViewDataBindingSafeUnboxTaskSnippetIsActionable);
            // Answers 0 to 2 fill dueDateText, assigneeText and typeText, and prompts 0 to 2 fill
            // priorityText, locationText and notesText, in that order.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dueDateText, taskSnippetPromotedElementAnswer0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.assigneeText, taskSnippetPromotedElementAnswer1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.typeText, taskSnippetPromotedElementAnswer2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priorityText, taskSnippetPromotedElementPrompt0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationText, taskSnippetPromotedElementPrompt1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.notesText, taskSnippetPromotedElementPrompt2);
            // Element 0 drives detailsLayout, element 1 drives detailsDivider and footerLayout,
            // and element 2 drives footerDivider and actionsLayout.
            BindingUtils.setVisibility(this.detailsLayout, androidxDatabindingViewDataBindingSafeUnboxTaskSnippetPromotedElement0Visible);
            BindingUtils.setVisibility(this.detailsDivider, androidxDatabindingViewDataBindingSafeUnboxTaskSnippetPromotedElement1Visible);
            BindingUtils.setVisibility(this.footerLayout, androidxDatabindingViewDataBindingSafeUnboxTaskSnippetPromotedElement1Visible);
            BindingUtils.setVisibility(this.footerDivider, androidxDatabindingViewDataBindingSafeUnboxTaskSnippetPromotedElement2Visible);
            BindingUtils.setVisibility(this.actionsLayout, androidxDatabindingViewDataBindingSafeUnboxTaskSnippetPromotedElement2Visible);
            // Primary text shows the quantity, its color follows isActionable, and its visibility
            // follows showQuantity.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.primaryText, taskSnippetQuantity);
            this.primaryText.setTextColor(androidxDatabindingViewDataBindingSafeUnboxTaskSnippetIsActionablePrimaryTextViewColorTextTaskSecondaryTextGray);
            BindingUtils.setVisibility(this.primaryText, androidxDatabindingViewDataBindingSafeUnboxTaskSnippetShowQuantity);
            // The task's display status has its visibility tied to isActionable and its color
            // taken from the snippet's status text color resource.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondaryText, taskSnippetTaskDisplayStatus);
            BindingUtils.setVisibility(this.secondaryText, taskSnippetIsActionable);
            BindingUtils.setTextColorFromResource(this.secondaryText, taskSnippetTaskStatusTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tertiaryText, taskSnippetTaskTitle);
            this.tertiaryText.setTextColor(androidxDatabindingViewDataBindingSafeUnboxTaskSnippetIsActionableSecondaryTextViewColorPrimaryTaskSecondaryTextGray);
            // Tertiary visibility follows whether the title is non-null, so an empty title still
            // counts as present.
            BindingUtils.setVisibility(this.tertiaryText, taskSnippetTaskTitleNotNull);

            // View.setAlpha needs API 11, so on older build levels the dimming is skipped.
            if (androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 11) {
                this.mboundView1.setAlpha(taskSnippetTaskTaskDependencyStateEnabledCardAlpha);
                this.rightPanel.setAlpha(taskSnippetTaskTaskDependencyStateEnabledFlo);
            }
        }
        // These two steps never depend on data, so they run only on full refresh.
        if ((dirtyFlags & 0x4L) != 0) {
            BindingUtils.setBold(this.titleText, true);
            this.rightPanel.setOnLongClickListener(mCallback2);
        }
    }

    @Override
    public void setListeners(@Nullable IVisitDetailListenersContext Listeners) {
        this.mListeners = Listeners;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    public void setTaskSnippet(@Nullable TaskSnippetView TaskSnippet) {
        this.mTaskSnippet = TaskSnippet;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // flag mapping
    //   bit 0 = listeners
    //   bit 1 = taskSnippet
}
