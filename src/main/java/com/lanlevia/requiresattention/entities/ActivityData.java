/*
 * Entity for one row of the AC_ACTIVITY table: a scheduled task with a subject, a description, a
 * linked form id, a frequency and the days it occurs on. The column mappings sit on the setters
 * rather than on the fields, and the getters carry none. The activity handlers read these rows and
 * turn the ones that are due into attention items.
 */
package com.lanlevia.requiresattention.entities;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.io.Serializable;
import java.util.UUID;

@TableName(value = "AC_ACTIVITY")
public class ActivityData implements Serializable {

    /**
     * Only rows stored with ACT_ACTIVE = 'Y' are picked up by the activity list query.
     */
    private boolean active;

    /**
     * Passed on as the item's action, converted to a string.
     */
    private int formId;

    private String description;

    /**
     * Daily activities are listed whenever the query selects them, and weekly ones are filtered by
     * occursOn. Any other value, including null, leaves the activity out of the list.
     */
    private ActivityFrequency frequency;

    private UUID guid;

    /**
     * Holds a JSON array of day-of-week strings. The weekly check parses it and skips the activity
     * when the text is not valid JSON.
     */
    private String occursOn;

    private String messageQueue;

    private String subject;

    public String getDescription() {
        return description;
    }

    public int getFormId() {
        return formId;
    }

    public ActivityFrequency getFrequency() {
        return frequency;
    }

    public UUID getGuid() {
        return guid;
    }

    public String getMessageQueue() {
        return messageQueue;
    }

    public String getOccursOn() {
        return occursOn;
    }

    public String getSubject() {
        return subject;
    }

    public boolean isActive() {
        return active;
    }

    @ColumnName(value = "ACT_ACTIVE")
    public void setActive(boolean active) {
        this.active = active;
    }

    @ColumnName(value = "ACT_DESCRIPTION")
    public void setDescription(String description) {
        this.description = description;
    }

    @ColumnName(value = "ACT_FBF_ID")
    public void setFormId(int formId) {
        this.formId = formId;
    }

    @ColumnName(value = "ACT_FREQUENCY")
    public void setFrequency(ActivityFrequency frequency) {
        this.frequency = frequency;
    }

    /**
     * Primary key, and the value that ACU_ACT_GUID in the user table refers to.
     */
    @PrimaryKey
    @ColumnName(value = "ACT_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    @ColumnName("ACT_MESSAGE_QUEUE")
    public void setMessageQueue(String messageQueue) {
        this.messageQueue = messageQueue;
    }

    @ColumnName(value = "ACT_OCCURS_ON")
    public void setOccursOn(String occursOn) {
        this.occursOn = occursOn;
    }

    @ColumnName(value = "ACT_SUBJECT")
    public void setSubject(String subject) {
        this.subject = subject;
    }
}
