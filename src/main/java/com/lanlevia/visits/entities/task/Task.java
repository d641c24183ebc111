/*
 * Abstract in-memory model of one task in a visit, holding identity, hierarchy, quantity,
 * dependency and status fields that TaskBuilder copies to and from the TaskData row. Status works
 * in two layers: an explicitly stored TaskStatus wins, and when none is stored the subclass
 * computes one through internalGetStatus. setStatus asks a per-status hook whether the change is
 * allowed before storing it. Title and description setters clip text to the @MaxLength declared on
 * the matching TaskData setter, read by reflection. Equality and hashing follow the guid once it
 * is set.
 */
package com.lanlevia.visits.entities.task;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.data.sqlite.MaxLength;
import com.lanlevia.visits.entities.AdditionalPropertyCollection;
import com.lanlevia.visits.taskdependencies.TaskDependencyState;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.UUID;

public abstract class Task implements Serializable {

    private static final long serialVersionUID = 1L;
    private AdditionalPropertyCollection additionalProperties;
    private boolean autoLaunch;
    private boolean complete;
    protected double completedQuantity;
    private String dependencyExpression;
    private String dependencyGroup;
    private String description;
    private UUID guid;
    private Date lastUpdatedDateTime;
    private String location;
    private String notes;
    /**
     * The parent object and parentGuid are set independently; hasParent reads only parentGuid, so
     * a task with a parent object but a null guid reports no parent.
     */
    private Task parent;
    private UUID parentGuid;
    protected Double previousQuantity;
    protected double quantity;
    private int sectionOrder;
    private Integer sortOrder;
    private TaskDependencyState taskDependencyState;
    private int taskNumber;
    /**
     * Explicit status; while null, getStatus falls back to the subclass's internalGetStatus.
     */
    private TaskStatus taskStatus;
    private TaskType taskType;
    private String title;
    private UUID visitGuid;

    public Task(TaskType taskType) {
        setTaskType(taskType);
    }

    // Truncates the value to the @MaxLength declared on the matching TaskData setter, if any.
    private String getTruncatedValue(String propertyName, String value) {
        // Looks up TaskData's public method with this name and one String parameter; setTitle
        // carries @MaxLength(255), so a 300-character title is passed to StringUtils.truncate with
        // a limit of 255.
        try {
            Method method = TaskData.class.getMethod(propertyName, String.class);
            MaxLength maxLength = method.getAnnotation(MaxLength.class);
            if (maxLength != null && value != null)
                value = StringUtils.truncate(value, maxLength.value());
        } catch (NoSuchMethodException e) {
        }
        return value;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof also rejects null, so equals(null) is false.
        if (!(other instanceof Task)) return false;
        Task otherTask = (Task) other;
        // Without a guid, equality falls back to Object identity: two unsaved tasks are equal only
        // if they are the same object.
        if (guid == null)
            return otherTask.guid == null && super.equals(other);
        return guid.equals(otherTask.guid);
    }

    @Override
    public int hashCode() {
        // Matches equals; changing the guid while the task sits in a hash set or map key changes
        // its hash, and lookups then miss it.
        return guid == null ? super.hashCode() : guid.hashCode();
    }

    public AdditionalPropertyCollection getAdditionalProperties() {
        return additionalProperties;
    }

    public double getCompletedQuantity() {
        return completedQuantity;
    }

    public String getDependencyExpression() {
        return dependencyExpression;
    }

    public String getDependencyGroup() {
        return dependencyGroup;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayStatus() {
        String status;
        // Goes through getStatus, so either the stored or the computed status is shown; NotDone
        // and any unlisted value fall to the not-done text, and a null status makes the switch
        // throw NullPointerException.
        switch (getStatus()) {
            case Completed:
                status = SettingsHolder.getSettings().getString(R.string.visit_task_status_completed);
                break;
            case Deleted:
                status = SettingsHolder.getSettings().getString(R.string.visit_task_status_deleted);
                break;
            case InProgress:
                status = SettingsHolder.getSettings().getString(R.string.visit_task_status_in_progress);
                break;
            case Omitted:
                status = SettingsHolder.getSettings().getString(R.string.visit_task_status_omitted);
                break;
            case Submitted:
                status = SettingsHolder.getSettings().getString(R.string.visit_task_status_submitted);
                break;
            default:
                status = SettingsHolder.getSettings().getString(R.string.visit_task_status_not_done);
                break;
        }
        return status;
    }

    public String getDisplayText() {
        return getDescription();
    }

    public UUID getGuid() {
        return guid;
    }

    public Date getLastUpdatedDateTime() {
        return lastUpdatedDateTime;
    }

    public String getLocation() {
        return location;
    }

    public String getNotes() {
        return notes;
    }

    public Task getParent() {
        return parent;
    }

    public UUID getParentGuid() {
        return parentGuid;
    }

    public Double getPreviousQuantity() {
        return previousQuantity;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getRemainingQuantity() {
        return quantity;
    }

    public int getSectionOrder() {
        return sectionOrder;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public TaskStatus getStatus() {
        // For example, a task loaded with Submitted keeps reporting Submitted whatever
        // internalGetStatus would compute; setTaskStatus(null) hands control back to the computed
        // value.
        return taskStatus != null ? taskStatus : internalGetStatus();
    }

    public TaskDependencyState getTaskDependencyState() {
        return taskDependencyState;
    }

    public int getTaskNumber() {
        return taskNumber;
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public String getTitle() {
        return title;
    }

    public UUID getVisitGuid() {
        return visitGuid;
    }

    public boolean hasParent() {
        return parentGuid != null;
    }

    public boolean isActionable() {
        return true;
    }

    public boolean isAutoLaunch() {
        return autoLaunch;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isTaskDependencyStateEnabled() {
        // Only Disabled returns false, so a null dependency state counts as enabled.
        return taskDependencyState != TaskDependencyState.Disabled;
    }

    public void setAdditionalProperties(AdditionalPropertyCollection additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    public void setAutoLaunch(boolean autoLaunch) {
        this.autoLaunch = autoLaunch;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setCompletedQuantity(double completedQuantity) {
        this.completedQuantity = completedQuantity;
    }

    /**
     * Permission hooks for setStatus: each base hook returns true, and a subclass returns false to
     * refuse that status.
     */
    protected boolean setCompleted() {
        return true;
    }

    protected boolean setDeleted() {
        // Unlike the other hooks, this one throws instead of returning false, so
        // setStatus(Deleted) on such a task raises RuntimeException and leaves taskStatus
        // unchanged.
        throw new RuntimeException(String.format("Unable to delete task of type %s", getClass()));
    }

    public void setDependencyExpression(String dependencyExpression) {
        this.dependencyExpression = dependencyExpression;
    }

    public void setDependencyGroup(String dependencyGroup) {
        this.dependencyGroup = dependencyGroup;
    }

    public void setDescription(String description) {
        // A null description is stored as is, skipping the reflective lookup; any other value is
        // clipped to the 512 limit declared on TaskData.setDescription.
        if (description == null)
            this.description = null;
        else
            this.description = getTruncatedValue("setDescription", description);
    }

    protected boolean setInProgress() {
        return true;
    }

    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    /**
     * Computes the status a subclass reports while no explicit status is stored.
     */
    public abstract TaskStatus internalGetStatus();

    public void setLastUpdatedDateTime(Date lastUpdatedDateTime) {
        this.lastUpdatedDateTime = lastUpdatedDateTime;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    protected boolean setNew() {
        return true;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    protected boolean setOmitted() {
        return true;
    }

    public void setParent(Task parent) {
        this.parent = parent;

    }

    public void setParentGuid(UUID parentGuid) {
        this.parentGuid = parentGuid;
    }

    public void setPreviousQuantity(Double previousQuantity) {
        this.previousQuantity = previousQuantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setSectionOrder(int sectionOrder) {
        this.sectionOrder = sectionOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    protected boolean setSubmitted() {
        return true;
    }

    public void setStatus(TaskStatus value) {
        boolean statusChangeAllowed;
        // A null value makes this switch throw NullPointerException before any hook runs.
        switch (value) {
            case Completed:
                statusChangeAllowed = setCompleted();
                break;
            case Deleted:
                statusChangeAllowed = setDeleted();
                break;
            case InProgress:
                statusChangeAllowed = setInProgress();
                break;
            case NotDone:
                statusChangeAllowed = setNew();
                break;
            case Omitted:
                statusChangeAllowed = setOmitted();
                break;
            case Submitted:
                statusChangeAllowed = setSubmitted();
                break;
            default:
                // Covers any TaskStatus constant not listed above, which can then never be stored
                // through setStatus.
                statusChangeAllowed = false;
                break;
        }

        // The status is stored only when the hook agrees; a refusal leaves the previous explicit
        // or computed status in place.
        if (statusChangeAllowed)
            taskStatus = value;
    }

    public void setTaskDependencyState(TaskDependencyState taskDependencyState) {
        this.taskDependencyState = taskDependencyState;
    }

    public void setTaskNumber(int taskNumber) {
        this.taskNumber = taskNumber;
    }

    /**
     * Stores the status directly, bypassing the hooks; TaskBuilder uses it when loading, so a
     * persisted status is restored without permission checks.
     */
    public void setTaskStatus(TaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * Protected, but still open to TaskBuilder in the same package, which overwrites the type set
     * in the constructor with the row's type.
     */
    protected void setTaskType(TaskType taskType) {
        this.taskType = taskType;
    }

    public void setTitle(String title) {
        // Same null handling as setDescription, with the 255 limit from TaskData.setTitle.
        if (title == null)
            this.title = null;
        else
            this.title = getTruncatedValue("setTitle", title);
    }

    public void setVisitGuid(UUID visitGuid) {
        this.visitGuid = visitGuid;
    }
}
