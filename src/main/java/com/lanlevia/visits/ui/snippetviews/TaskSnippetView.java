/*
 * Supplies a task row's layout with text, colours, drawables and visibility, all derived from one
 * Task. setData must run first, taking a map whose "TASK" entry is required and whose optional
 * "CODED_TASK_INLINE" entry affects menu counts. The complete, editable and highlight flags are
 * set separately and steer selection and colouring. Form and asset tasks also expose up to three
 * promoted prompt and answer pairs.
 */
package com.lanlevia.visits.ui.snippetviews;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringUtils;
import com.lanlevia.databinding.TaskSnippetLayoutBinding;
import com.lanlevia.forms.core.PromotedElementResponse;
import com.lanlevia.visits.entities.task.CodedListTask;
import com.lanlevia.visits.entities.task.CodedTask;
import com.lanlevia.visits.entities.task.FormBasedTask;
import com.lanlevia.visits.entities.task.FormIdentityTask;
import com.lanlevia.visits.entities.task.MenuTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.entities.task.TaskType;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskSnippetView extends SnippetView<TaskSnippetLayoutBinding> {

    /**
     * Passed to MenuTask's counting methods, so it changes both numbers in a menu quantity.
     */
    private boolean codedTasksInline;
    private boolean complete;
    private boolean editable;
    private boolean highlightIncomplete;
    private Task task;

    private List<PromotedElementResponse> getPromotedElementResponses() {
        return (isFormTask()) ? ((FormBasedTask) task).getPromotedElementResponses() : null;
    }

    private String getPromotedElementText(int index, boolean prompt) {
        // Gives an empty string for an index without a visible response; otherwise it gives the
        // prompt or the answer, depending on the flag.
        return (!getPromotedElementVisible(index)) ? ("") :((prompt) ? (getPromotedElementResponses().get(index).getPrompt()) : (getPromotedElementResponses().get(index).getAnswer()));
    }

    private boolean getPromotedElementVisible(int index) {
        // Visible only when the list has a non-null entry at that index; for example, two
        // responses make indexes 0 and 1 visible and 2 hidden.
        return hasPromotedElements() && getPromotedElementResponses().size() > index && getPromotedElementResponses().get(index) != null;
    }

    private boolean getShouldHighlightTask() {
        return highlightIncomplete && !task.isComplete() && task.isActionable();
    }

    private boolean hasPromotedElements() {
        // Responses count only for form or asset tasks in the Completed, InProgress or Submitted
        // state; any other state hides every promoted element, even if responses exist.
        return getPromotedElementResponses() != null && (task.getStatus() == TaskStatus.Completed || task.getStatus() == TaskStatus.InProgress || task.getStatus() == TaskStatus.Submitted);
    }

    private boolean isAppointmentSelectable() {
        // Completed appointments are never selectable, and every other task falls through to the
        // mode checks.
        return task.getTaskType() != TaskType.Appointment || task.getStatus() != TaskStatus.Completed;
    }

    private boolean isCodedListTask() {
        return task.getTaskType().equals(TaskType.CodedList);
    }

    private boolean isCodedTask() {
        return task.getTaskType().equals(TaskType.Coded);
    }

    private boolean isFolioTask() {
        return task.getTaskType().equals(TaskType.Folio);
    }

    private boolean isFormTask() {
        return task.getTaskType().equals(TaskType.Form) || task.getTaskType().equals(TaskType.Asset);
    }

    private boolean isMenuTask() {
        return task.getTaskType().equals(TaskType.Menu);
    }

    private boolean isSelectable() {
        // Three modes apply. Complete views allow folio and menu tasks; read-only views, which are
        // neither complete nor editable, also allow status tasks; editable views allow actionable
        // tasks whose dependency state is enabled. For example, an editable, actionable Text task
        // with dependencies enabled is selectable, but not in a complete, non-editable view.
        return isAppointmentSelectable() && (isSelectableInComplete() || isSelectableInReadOnly() || isSelectableInEditable());
    }

    private boolean isSelectableInComplete() {
        return complete && (isFolioTask() || isMenuTask());
    }

    private boolean isSelectableInEditable() {
        return editable && task.isTaskDependencyStateEnabled() && task.isActionable();
    }

    private boolean isSelectableInReadOnly() {
        return !complete && !editable && (isFolioTask() || isMenuTask()|| isStatusTask());
    }

    private boolean isStatusTask() {
        return task.getTaskType().equals(TaskType.Status);
    }

    public boolean getPromotedElement0Visible() { return getPromotedElementVisible(0); }
    public boolean getPromotedElement1Visible() { return getPromotedElementVisible(1); }
    public boolean getPromotedElement2Visible() { return getPromotedElementVisible(2); }

    public String getPromotedElementAnswer0() { return getPromotedElementText(0, false); }
    public String getPromotedElementAnswer1() { return getPromotedElementText(1, false); }
    public String getPromotedElementAnswer2() { return getPromotedElementText(2, false); }

    public String getPromotedElementPrompt0() { return getPromotedElementText(0, true); }
    public String getPromotedElementPrompt1() { return getPromotedElementText(1, true); }
    public String getPromotedElementPrompt2() { return getPromotedElementText(2, true); }

    public String getQuantity() {
        
        // Coded list and menu tasks show completed-of-total counts at once; every other type picks
        // one of three formats below.
        if (isCodedListTask()) {
            return String.format(SettingsHolder.getSettings().getString(R.string.visit_coded_item_visit_detail_quantity_text), ((CodedListTask) task).getCodedTaskCompleted(), ((CodedListTask) task).getCodedTaskTotal());
        }

        if (isMenuTask()) {
            return String.format(SettingsHolder.getSettings().getString(R.string.visit_coded_item_visit_detail_quantity_text), ((MenuTask) task).getCompletedTaskCount(codedTasksInline), ((MenuTask) task).getTotalTaskCount(codedTasksInline));
        }

        // Example: an InProgress task with previous quantity 3, remaining 2 and quantity 5 sets
        // both showRemainingOnly and showQuantityOnly. The if chain checks remaining-only first,
        // so it returns the remaining text with "2".
        boolean showCompletedRemaining = (task.getStatus() == TaskStatus.Completed && task.getCompletedQuantity() != task.getRemainingQuantity()),
                showRemainingOnly = (!showCompletedRemaining && task.getStatus() != TaskStatus.Completed && task.getPreviousQuantity() != null && task.getPreviousQuantity() > 0),
                showQuantityOnly = (!showCompletedRemaining && task.getQuantity() != 1.0d);
        DecimalFormat decimalFormat = new DecimalFormat(SettingsHolder.getSettings().getString(R.string.quantity_decimal_format));

        if (showRemainingOnly) {
            return String.format(SettingsHolder.getSettings().getString(R.string.visit_coded_item_visit_detail_remaining_text), decimalFormat.format(task.getRemainingQuantity()));
        } else if (showQuantityOnly) {
            return decimalFormat.format(task.getRemainingQuantity());
        } else if (showCompletedRemaining) {
            return String.format(SettingsHolder.getSettings().getString(R.string.visit_coded_item_visit_detail_quantity_text), decimalFormat.format(task.getCompletedQuantity()), decimalFormat.format(task.getRemainingQuantity()));
        } else {
            // Reached when quantity is exactly 1, the task lacks a positive previous quantity, and
            // it is not completed with differing amounts; getShowQuantity then reports false.
            return "";
        }
    }

    public boolean getShowQuantity() {
        // Only Text, Coded, CodedList and Menu tasks can show a quantity, and only when
        // getQuantity yields non-empty text.
        return (isTextTask() || isCodedListTask() || isMenuTask()) && !StringUtils.isEmpty(getQuantity());
    }

    public Task getTask() {
        return task;
    }

    public String getTaskDescription() {
        if (!task.getTaskType().equals(TaskType.Coded)) {
            return task.getDescription();
        } else {
            // Coded tasks append their code in brackets; for example, description "Filter" with
            // code "F2" gives "Filter (F2)".
            return String.format("%1$s (%2$s)", task.getDescription(), ((CodedTask)task).getCode());
        }
    }

    public Integer getTaskStatusBackground() {
        // Completed and Submitted share the done icon and Omitted gets the rotated add icon; any
        // other or null status yields null.
        if (task.getStatus() != null) {
            switch (task.getStatus()) {
                case Completed:
                case Submitted:
                    return R.drawable.ic_done;
                case Omitted:
                    return R.drawable.ic_add_task_rotated;
            }
        }
        return null;
    }

    public int getTaskStatusTextColor() {
        // A complete task turns green if it recorded a completed quantity. It also turns green if
        // its type is none of Text, Coded, Folio, Status or CodedList, except that forms and
        // assets also need a form result. Any other complete task keeps the label colour. An
        // incomplete task is red only when getShouldHighlightTask holds. For example, a complete
        // Folio task with completed quantity 0 keeps the label colour.
        return (task.isComplete()) ? (((task.getCompletedQuantity() != 0 || (!isTextTask() && !isFolioTask() && !isStatusTask() && !isCodedListTask() && (!isFormTask() || ((FormIdentityTask) task).getFormResultGuid() != null))) ? (R.color.taskCompleteGreen) : (R.color.labelText))) : (((getShouldHighlightTask()) ? (R.color.red) : (R.color.labelText)));
    }

    public String getTaskTitle() {
        return (StringUtils.isBlank(task.getTitle())) ? (null) : (task.getTitle());
    }

    public boolean isActionable() {
        return task.isActionable();
    }

    public boolean isLabelTask() {
        return task.getTaskType().equals(TaskType.Label);
    }

    public Integer isSelectableBackground() {
        return (isSelectable()) ? (R.drawable.visit_task_list_item_selector) : (null);
    }

    public boolean isTextTask() {
        return task.getTaskType().equals(TaskType.Coded) || task.getTaskType().equals(TaskType.Text);
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    @Override
    public void setData(Object object) {

        // A non-Map argument, including null, is rejected before any field changes.
        if (!(object instanceof Map)) {
            throw new IllegalArgumentException("Task Snippet object not a Map!");
        }

        HashMap<String, Object> constructorArgumentsHashMap = (HashMap<String, Object>) object;

        // A missing or null TASK entry throws and leaves the task field null.
        if ((task = (Task) constructorArgumentsHashMap.get("TASK")) == null) {
            throw new IllegalArgumentException("Task Snippet object map does not contain a Task!");
        }

        // Without this key the earlier flag value is kept, and that value starts as false.
        if (constructorArgumentsHashMap.containsKey("CODED_TASK_INLINE")) {
            codedTasksInline = (Boolean) constructorArgumentsHashMap.get("CODED_TASK_INLINE");
        }

    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setHighlightIncomplete(boolean highlightIncomplete) {
        this.highlightIncomplete = highlightIncomplete;
    }

    public boolean showNotes() {
        // Notes show only for Coded tasks with non-empty notes that have not been read.
        return task.getTaskType().equals(TaskType.Coded) && !StringUtils.isEmpty(task.getNotes()) && !((CodedTask) task).isRead();
    }
}
