/*
 * Describes a work type and its options, mapped to TM_WORKTYPE through column annotations on the
 * setters, with WKT_GUID as the primary key. The constructor assigns a random GUID and sets
 * defaults. Copy, add-text and omit tasks are on, coded tasks are inline, task-driven workflow is
 * off, every coded-variation capture flag is off, and the follow-up settings start empty. The
 * Boolean setters turn null into the same default the constructor sets, so a missing value keeps
 * that default. The layout object and parsed follow-up settings are @Ignore and are held beside
 * the raw layout id and settings string.
 */
package com.lanlevia.visits.entities;

import com.lanlevia.common.ui.MobileLayout;
import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.DbNullValue;
import com.lanlevia.core.data.sqlite.Ignore;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

@TableName("TM_WORKTYPE")
public class WorkType {
    /**
     * active and contactEditable get no value in the constructor, so they read false until set.
     */
    private boolean active;
    private boolean contactEditable;
    private String description;
    /**
     * The settings object and the content string below are separate fields. Setting one never
     * updates the other, so callers must keep them consistent.
     */
    private FollowUpAppointmentSettings followUpAppointmentSettings;
    private String followUpAppointmentSettingsContent;
    private UUID guid;
    private MobileLayout layout;
    /**
     * Boxed Integer, so a work type can have a null layout id as well as a numeric one.
     */
    private Integer layoutID;
    private String messageQueue;
    private String reference;
    private String reportName;
    /**
     * Boxed, so null is kept as "not set"; the getter turns null into true.
     */
    private Boolean showAppointmentKeptConfirmation;
    private boolean addTextTaskEnabled;
    private boolean copyTaskEnabled;
    private boolean isCodedTaskInline;
    private boolean isTaskDrivenWorkflow;
    private boolean omitTaskEnabled;
    private boolean captureCodedVariationLocationEnabled;
    private boolean captureCodedVariationLocationNotesEnabled;
    private boolean captureCodedVariationNotesEnabled;
    private boolean captureCodedVariationRechargeEnabled;
    private boolean captureCodedVariationCashEnabled;
    private boolean captureCodedVariationSmvEnabled;

    /**
     * Each new instance gets a fresh random GUID, which setGuid replaces when a stored WKT_GUID
     * value is applied.
     */
    public WorkType() {
        guid = UUID.randomUUID();
        copyTaskEnabled = true;
        addTextTaskEnabled = true;
        isCodedTaskInline = true;
        isTaskDrivenWorkflow = false;
        omitTaskEnabled = true;
        captureCodedVariationLocationEnabled = false;
        captureCodedVariationLocationNotesEnabled = false;
        captureCodedVariationNotesEnabled = false;
        captureCodedVariationRechargeEnabled = false;
        captureCodedVariationCashEnabled = false;
        captureCodedVariationSmvEnabled = false;
        // Never null after construction, though setFollowUpAppointmentSettings can still replace
        // it with null.
        followUpAppointmentSettings = new FollowUpAppointmentSettings();
    }

    public String getDescription() {
        return description;
    }

    public FollowUpAppointmentSettings getFollowUpAppointmentSettings() {
        return followUpAppointmentSettings;
    }

    public String getFollowUpAppointmentSettingsContent() {
        return followUpAppointmentSettingsContent;
    }

    public UUID getGuid() {
        return guid;
    }

    public MobileLayout getLayout() {
        return layout;
    }

    public Integer getLayoutID() {
        return layoutID;
    }

    public String getMessageQueue() {
        return messageQueue;
    }

    public String getReference() {
        return reference;
    }

    public String getReportName() {
        return reportName;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isAddTextTaskEnabled() {
        return addTextTaskEnabled;
    }

    public boolean isCaptureCodedVariationCashEnabled() {
        return captureCodedVariationCashEnabled;
    }

    public boolean isCaptureCodedVariationLocationEnabled() {
        return captureCodedVariationLocationEnabled;
    }

    public boolean isCaptureCodedVariationLocationNotesEnabled() {
        return captureCodedVariationLocationNotesEnabled;
    }

    public boolean isCaptureCodedVariationNotesEnabled() {
        return captureCodedVariationNotesEnabled;
    }

    public boolean isCaptureCodedVariationRechargeEnabled() {
        return captureCodedVariationRechargeEnabled;
    }

    public boolean isCaptureCodedVariationSmvEnabled() {
        return captureCodedVariationSmvEnabled;
    }

    public boolean isCodedTaskInline() {
        return isCodedTaskInline;
    }

    public boolean isContactEditable() {
        return this.contactEditable;
    }

    public boolean isCopyTaskEnabled() {
        return copyTaskEnabled;
    }

    public boolean isOmitTaskEnabled() {
        return omitTaskEnabled;
    }

    public boolean isShowAppointmentKeptConfirmation() {
        // Null counts as true, so the confirmation shows unless the stored value is exactly false:
        // null gives true, true gives true, false gives false.
        return showAppointmentKeptConfirmation == null || showAppointmentKeptConfirmation;
    }

    public boolean isTaskDrivenWorkflow() {
        return isTaskDrivenWorkflow;
    }

    @ColumnName("WKT_ACTIVE")
    public void setActive(boolean active) {
        this.active = active;
    }

    @ColumnName("WKT_ADD_TEXT_TASK")
    public void setAddTextTaskEnabled(Boolean addTextTaskEnabled) {
        // Null gives true, matching the constructor default, while an explicit false is kept.
        this.addTextTaskEnabled = addTextTaskEnabled == null ? true : addTextTaskEnabled;
    }

    @ColumnName("WKT_CODED_TASK_CAPTURE_CASH")
    @DbNullValue("N")
    public void setCaptureCodedVariationCashEnabled(boolean captureCodedVariationCashEnabled) {
        this.captureCodedVariationCashEnabled = captureCodedVariationCashEnabled;
    }

    @ColumnName("WKT_CODED_TASK_CAPTURE_LOCATION")
    @DbNullValue("N")
    public void setCaptureCodedVariationLocationEnabled(boolean captureCodedVariationLocationEnabled) {
        this.captureCodedVariationLocationEnabled = captureCodedVariationLocationEnabled;
    }

    @ColumnName("WKT_CODED_TASK_CAPTURE_LOCATION_NOTES")
    @DbNullValue("N")
    public void setCaptureCodedVariationLocationNotesEnabled(boolean captureCodedVariationLocationNotesEnabled) {
        this.captureCodedVariationLocationNotesEnabled = captureCodedVariationLocationNotesEnabled;
    }

    @ColumnName("WKT_CODED_TASK_CAPTURE_NOTES")
    @DbNullValue("N")
    public void setCaptureCodedVariationNotesEnabled(boolean captureCodedVariationNotesEnabled) {
        this.captureCodedVariationNotesEnabled = captureCodedVariationNotesEnabled;
    }

    @ColumnName("WKT_CODED_TASK_CAPTURE_RECHARGE")
    @DbNullValue("N")
    public void setCaptureCodedVariationRechargeEnabled(boolean captureCodedVariationRechargeEnabled) {
        this.captureCodedVariationRechargeEnabled = captureCodedVariationRechargeEnabled;
    }

    @ColumnName("WKT_CODED_TASK_CAPTURE_SMV")
    @DbNullValue("N")
    public void setCaptureCodedVariationSmvEnabled(boolean captureCodedVariationSmvEnabled) {
        this.captureCodedVariationSmvEnabled = captureCodedVariationSmvEnabled;
    }

    @ColumnName("WKT_CODED_TASK_INLINE")
    public void setCodedTaskInline(Boolean isCodedTaskInline) {
        // Null gives true, so coded tasks stay inline unless the value is exactly false.
        this.isCodedTaskInline = isCodedTaskInline == null ? true : isCodedTaskInline;
    }

    @ColumnName("WKT_CONTACT_EDITABLE")
    public void setContactEditable(boolean contactEditable) {
        this.contactEditable = contactEditable;
    }

    @ColumnName("WKT_COPY_TASK")
    public void setCopyTaskEnabled(Boolean copyTaskEnabled) {
        // Null gives true, matching the constructor, so copying stays enabled unless it is
        // explicitly turned off.
        this.copyTaskEnabled = copyTaskEnabled == null ? true : copyTaskEnabled;
    }

    @ColumnName("WKT_DESCRIPTION")
    public void setDescription(String description) {
        this.description = description;
    }

    @Ignore
    public void setFollowUpAppointmentSettings(FollowUpAppointmentSettings value) {
        this.followUpAppointmentSettings = value;
    }

    @ColumnName("WKT_FOLLOW_UP_APPOINTMENT_SETTINGS")
    public void setFollowUpAppointmentSettingsContent(String value) {
        this.followUpAppointmentSettingsContent = value;
    }

    @ColumnName("WKT_GUID")
    @PrimaryKey
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    @Ignore
    public void setLayout(MobileLayout layout) {
        this.layout = layout;
    }

    @ColumnName("WKT_LAV_ID")
    public void setLayoutID(Integer layoutID) {
        this.layoutID = layoutID;
    }

    @ColumnName("WKT_MESSAGE_QUEUE")
    public void setMessageQueue(String messageQueue) {
        this.messageQueue = messageQueue;
    }

    @ColumnName("WKT_OMIT_TASKS")
    public void setOmitTaskEnabled(Boolean omitTaskEnabled) {
        // Null gives true, so omitting tasks stays allowed unless the value is exactly false.
        this.omitTaskEnabled = omitTaskEnabled == null ? true : omitTaskEnabled;
    }

    @ColumnName("WKT_REF")
    public void setReference(String reference) {
        this.reference = reference;
    }

    @ColumnName("WKT_REPORTNAME")
    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    @ColumnName("WKT_APPT_KEPT_CONFIRMATION")
    public void setShowAppointmentKeptConfirmation(Boolean showAppointmentKeptConfirmation) {
        this.showAppointmentKeptConfirmation = showAppointmentKeptConfirmation;
    }

    @ColumnName("WKT_TASK_DRIVEN_WORKFLOW")
    public void setTaskDrivenWorkflow(Boolean isTaskDrivenWorkflow) {
        // This is the one Boolean setter whose null default is false, matching the constructor's
        // task-driven workflow value.
        this.isTaskDrivenWorkflow = isTaskDrivenWorkflow == null ? false : isTaskDrivenWorkflow;
    }

}
