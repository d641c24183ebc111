/*
 * Describes one transition between two statuses, mapped to the JM_STATUS_FLOW table. The column
 * names sit on the setters rather than the fields, and STF_GUID is the primary key. The from and
 * to GUIDs come from columns. The matching fromStatus and toStatus objects are marked @Ignore and
 * stay null until other code sets them. The remaining values are an order number, a form id, a
 * confirmation, a process reference, work type and other GUIDs, and flags for active, sync,
 * location tracking and adding as a task.
 */
package com.lanlevia.visits.entities;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.Ignore;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.io.Serializable;
import java.util.UUID;

@TableName("JM_STATUS_FLOW")
public class StatusFlow implements Serializable {
    private Confirmation confirmation;
    private String description;
    private int formId;
    private UUID from;
    private Status fromStatus;
    private UUID guid;
    /**
     * Taken from STF_ORDER; as a primitive it reads 0 when never set.
     */
    private int order;
    private String processReference;
    private UUID tmtGuid;
    private UUID to;
    private Status toStatus;
    /**
     * These four flags are primitives, so any flag that is never set reads false.
     */
    private boolean active;
    private boolean addAsTask;
    private boolean sync;
    private boolean trackLocation;
    private UUID workTypeGuid;

    public Confirmation getConfirmation() {
        return confirmation;
    }

    public String getDescription() {
        return description;
    }
    
    public int getFormId() {
        return formId;
    }
    
    public UUID getFrom() {
        return from;
    }

    public Status getFromStatus() {
        return fromStatus;
    }

    public UUID getGuid() {
        return guid;
    }
    
    public int getOrder() {
        return order;
    }

    public String getProcessReference() {
        return processReference;
    }

    public UUID getTmtGuid() {
        return tmtGuid;
    }

    public UUID getTo() {
        return to;
    }

    public Status getToStatus() {
        return toStatus;
    }

    public UUID getWorkTypeGuid() {
        return workTypeGuid;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAddAsTask() {
        return addAsTask;
    }

    public boolean isSync() {
        return sync;
    }

    public boolean isTrackLocation() {
        return trackLocation;
    }

    @ColumnName("STF_ACTIVE")
    public void setActive(boolean active) {
        this.active = active;
    }

    @ColumnName("STF_FORM_ADD_AS_TASK")
    public void setAddAsTask(boolean addAsTask) {
        this.addAsTask = addAsTask;
    }

    @ColumnName("STF_CONFIRMATION")
    public void setConfirmation(Confirmation confirmation) {
        this.confirmation = confirmation;
    }

    @ColumnName("STF_DESCRIPTION")
    public void setDescription(String description) {
        this.description = description;
    }

    @ColumnName("STF_FORM_FBF_ID")
    public void setFormId(int formId) {
        this.formId = formId;
    }

    /**
     * Holds only the GUID of the starting status; the Status object itself lives in fromStatus.
     */
    @ColumnName("STF_FROM_STA_GUID")
    public void setFrom(UUID from) {
        this.from = from;
    }

    @Ignore
    public void setFromStatus(Status fromStatus) {
        this.fromStatus = fromStatus;
    }

    /**
     * STF_GUID is the primary key that identifies the flow row.
     */
    @ColumnName("STF_GUID")
    @PrimaryKey
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    @ColumnName("STF_ORDER")
    public void setOrder(int order) {
        this.order = order;
    }

    @ColumnName("STF_PROCESS_REF")
    public void setProcessReference(String processReference) {
        this.processReference = processReference;
    }

    @ColumnName("STF_SYNC")
    public void setSync(boolean sync) {
        this.sync = sync;
    }

    @ColumnName("STF_TMT_GUID")
    public void setTmtGuid(UUID tmtGuid) {
        this.tmtGuid = tmtGuid;
    }

    /**
     * Holds only the GUID of the target status; the resolved object is held in toStatus.
     */
    @ColumnName("STF_TO_STA_GUID")
    public void setTo(UUID to) {
        this.to = to;
    }

    @Ignore
    public void setToStatus(Status toStatus) {
        this.toStatus = toStatus;
    }

    @ColumnName("STF_LOC_TRACK")
    public void setTrackLocation(boolean trackLocation) {
        this.trackLocation = trackLocation;
    }

    @ColumnName("STF_WKT_GUID")
    public void setWorkTypeGuid(UUID workTypeGuid) {
        this.workTypeGuid = workTypeGuid;
    }
}
