/*
 * Flat persistence record for one task row in JM_JOB_LINE, pairing plain getters with setters
 * whose annotations give the column name, primary key, index, maximum length and null default. The
 * setters only assign and make no checks. Task reads the @MaxLength on setTitle and setDescription
 * by reflection to clip text before it is stored. Boxed Integer and Double fields can hold null,
 * while primitive fields default to zero or false.
 */
package com.lanlevia.visits.entities.task;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.DbNullValue;
import com.lanlevia.core.data.sqlite.Indexed;
import com.lanlevia.core.data.sqlite.MaxLength;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.Date;
import java.util.UUID;

@TableName("JM_JOB_LINE")
public class TaskData {
    private String actionUrl;
    private boolean canDelete;
    private double cash;
    private String code;
    private boolean complete;
    private double completedQuantity;
    private String dependencyExpression;
    private String dependencyGroup;
    private String description;
    private int formId;
    private UUID formResultGuid;
    private UUID guid;
    private Date lastUpdatedDateTime;
    private String location;
    private String locationNotes;
    private String notes;
    private UUID parentGuid;
    /**
     * Boxed so the previous quantity can be absent, unlike quantity and completedQuantity, which
     * read 0.0 when unset.
     */
    private Double previousQuantity;
    private double price;
    private String promotedElements;
    private double quantity;
    private boolean read;
    private boolean recharge;
    /**
     * Nullable; TaskBuilder turns a null here into section order 1 on the Task side.
     */
    private Integer sectionOrder;
    private double smv;
    /**
     * Nullable and passed through to Task as is; Task keeps it boxed too.
     */
    private Integer sortOrder;
    private UUID statusGuid;
    private int taskNumber;
    /**
     * Exposed as getOrigin and setOrigin rather than by the field name.
     */
    private TaskOrigin taskOrigin;
    /**
     * Exposed as getStatus and setStatus; on load it becomes the Task's explicit status.
     */
    private TaskStatus taskStatus;
    private TaskType taskType;
    private String title;
    private String trade;
    private UUID visitGuid;

    public String getActionUrl() {
        return actionUrl;
    }

    public double getCash() {
        return cash;
    }

    public String getCode() {
        return code;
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

    public int getFormId() {
        return formId;
    }

    public UUID getFormResultGuid() {
        return formResultGuid;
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

    public String getLocationNotes() {
        return locationNotes;
    }

    public String getNotes() {
        return notes;
    }

    public TaskOrigin getOrigin() {
        return taskOrigin;
    }

    public UUID getParentGuid() {
        return parentGuid;
    }

    public Double getPreviousQuantity() {
        return previousQuantity;
    }

    public double getPrice() {
        return price;
    }

    public String getPromotedElements() {
        return promotedElements;
    }

    public double getQuantity() {
        return quantity;
    }

    public Integer getSectionOrder() {
        return sectionOrder;
    }

    public double getSmv() {
        return smv;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public TaskStatus getStatus() {
        return taskStatus;
    }

    public UUID getStatusGuid() {
        return statusGuid;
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

    public String getTrade() {
        return trade;
    }

    public UUID getVisitGuid() {
        return visitGuid;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isRecharge() {
        return recharge;
    }

    @ColumnName("JBD_ACTION_URL")
    public void setActionUrl(String value) {
        actionUrl = value;
    }

    @ColumnName("JBD_CAN_DELETE")
    public void setCanDelete(boolean value) {
        canDelete = value;
    }

    @ColumnName("JBD_CASH")
    public void setCash(double value) {
        cash = value;
    }

    @ColumnName("JBD_CODE")
    public void setCode(String value) {
        code = value;
    }

    @ColumnName("JBD_COMPLETE")
    public void setComplete(boolean value) {
        complete = value;
    }

    @ColumnName("JBD_COMPLETED_QUANTITY")
    public void setCompletedQuantity(double value) {
        completedQuantity = value;
    }

    @ColumnName("JBD_DEPENDENCY_EXPRESSION")
    public void setDependencyExpression(String value) {
        dependencyExpression = value;
    }

    @ColumnName("JBD_DEPENDENCY_GROUP")
    public void setDependencyGroup(String value) {
        dependencyGroup = value;
    }

    /**
     * Task.setDescription finds this limit by looking up a method named setDescription with one
     * String parameter; renaming this method or changing its parameter type leaves descriptions
     * unclipped.
     */
    @MaxLength(512)
    @ColumnName("JBD_DESCRIPTION")
    public void setDescription(String value) {
        description = value;
    }

    @ColumnName("JBD_FBF_ID")
    public void setFormId(int value) {
        formId = value;
    }

    @ColumnName("JBD_FBR_GUID")
    public void setFormResultGuid(UUID value) {
        formResultGuid = value;
    }

    /**
     * Task equality and hashing rest on this same guid once it is copied across.
     */
    @ColumnName("JBD_GUID")
    @PrimaryKey
    public void setGuid(UUID value) {
        guid = value;
    }

    @ColumnName("JBD_LAST_UPDATED_DATE_TIME")
    public void setLastUpdatedDateTime(Date value) {
        lastUpdatedDateTime = value;
    }

    @ColumnName("JBD_LOCATION")
    public void setLocation(String value) {
        location = value;
    }

    @ColumnName("JBD_LOCATION_NOTES")
    public void setLocationNotes(String value) {
        locationNotes = value;
    }

    @ColumnName("JBD_NOTES")
    public void setNotes(String value) {
        notes = value;
    }

    @ColumnName("JBD_ORIGIN")
    public void setOrigin(TaskOrigin value) {
        taskOrigin = value;
    }

    /**
     * After load, Task.hasParent depends only on this value.
     */
    @ColumnName("JBD_PARENT_JBD_GUID")
    public void setParentGuid(UUID value) {
        parentGuid = value;
    }

    @ColumnName("JBD_PREVIOUS_QUANTITY")
    public void setPreviousQuantity(Double value) {
        previousQuantity = value;
    }

    @ColumnName("JBD_PRICE")
    public void setPrice(double value) {
        price = value;
    }

    @ColumnName("JBD_PROMOTED_ELEMENTS")
    public void setPromotedElements(String value) {
        promotedElements = value;
    }

    @ColumnName("JBD_QUANTITY")
    public void setQuantity(double value) {
        quantity = value;
    }

    @ColumnName("JBD_READ")
    public void setRead(boolean value) {
        read = value;
    }

    @DbNullValue("N")
    @ColumnName("JBD_RECHARGE")
    public void setRecharge(boolean value) {
        recharge = value;
    }

    @ColumnName("JBD_SECTION_ORDER")
    public void setSectionOrder(Integer value) {
        sectionOrder = value;
    }

    @ColumnName("JBD_SMV")
    public void setSmv(double value) {
        smv = value;
    }

    @ColumnName("JBD_SORT")
    public void setSortOrder(Integer value) {
        sortOrder = value;
    }

    /**
     * Holds whatever Task.getStatus returned when saved, stored or computed; TaskBuilder reads it
     * back through setTaskStatus, which skips the status hooks.
     */
    @ColumnName("JBD_STATUS")
    public void setStatus(TaskStatus value) {
        taskStatus = value;
    }

    @ColumnName("JBD_STA_GUID")
    public void setStatusGuid(UUID value) {
        statusGuid = value;
    }

    @ColumnName("JBD_LINE_NO")
    public void setTaskNumber(int value) {
        taskNumber = value;
    }

    /**
     * TaskFactory picks the builder by this value; a type with no registered builder makes the
     * factory return null.
     */
    @ColumnName("JBD_LINE_TYPE")
    public void setTaskType(TaskType value) {
        taskType = value;
    }

    /**
     * The 255 limit is read by Task.setTitle through the method name setTitle, with the same
     * rename rule as setDescription.
     */
    @MaxLength(255)
    @ColumnName("JBD_TITLE")
    public void setTitle(String value) {
        title = value;
    }

    @ColumnName("JBD_TRADE")
    public void setTrade(String value) {
        trade = value;
    }

    @Indexed
    @ColumnName("JBD_JBH_GUID")
    public void setVisitGuid(UUID value) {
        visitGuid = value;
    }
}
