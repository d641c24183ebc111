/*
 * Describes a completed visit as the client reports it: the visit's identity, its status
 * transition, reason and notes, plus free name/value metadata. Every field except metadata starts
 * null or false and is filled through setters without checks. The static block registers a
 * qualified type name with TypeNames when the class is first initialised, before any instance
 * exists.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.core.configuration.TypeNames;

import com.lanlevia.common.messages.NameValuePairType;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class ClientCompleteVisitRequest {
    
    //region Fields

    private StatusActionType action;
    /**
     * Boxed, so it reads null until setActionSpecified is called; unboxing getActionSpecified into
     * a boolean before then throws NullPointerException.
     */
    private Boolean actionSpecified;
    private Date date;
    private String fromStatus;
    /**
     * Final and created empty, with no setter: callers add pairs to the list getMetadata returns,
     * which is this same list.
     */
    private final ArrayList<NameValuePairType> metadata = new ArrayList<>();
    private String notes;
    private String processReference;
    private String reasonCode;
    private String reasonDescription;
    private String toStatus;
    private UUID visitGuid;
    /**
     * Primitive, so it stays false if setFullyComplete is never called.
     */
    private boolean isFullyComplete;
    
    //endregion
    
    //region Constructors

    public ClientCompleteVisitRequest() { }
    
    //endregion
    
    //region Properties

    public StatusActionType getAction() {
        return action;
    }

    public Boolean getActionSpecified() {
        return actionSpecified;
    }

    public Date getDate() {
        return date;
    }

    public String getFromStatus() {
        return fromStatus;
    }

    public ArrayList<NameValuePairType> getMetadata() {
        return metadata;
    }

    public String getNotes() {
        return notes;
    }

    public String getProcessReference() {
        return processReference;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }

    public String getToStatus() {
        return toStatus;
    }

    public UUID getVisitGuid() {
        return visitGuid;
    }

    public boolean isFullyComplete() {
        return isFullyComplete;
    }
    
    //endregion
    
    //region Methods

    public void setAction(StatusActionType action) {
        this.action = action;
    }

    public void setActionSpecified(Boolean actionSpecified) {
        this.actionSpecified = actionSpecified;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setFromStatus(String fromStatus) {
        this.fromStatus = fromStatus;
    }

    public void setFullyComplete(boolean isFullyComplete) {
        this.isFullyComplete = isFullyComplete;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setProcessReference(String processReference) {
        this.processReference = processReference;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }

    public void setToStatus(String toStatus) {
        this.toStatus = toStatus;
    }

    public void setVisitGuid(UUID visitGuid) {
        this.visitGuid = visitGuid;
    }
    
    //endregion
    
    static {
        // Runs once, at class initialisation, handing TypeNames the class object paired with a
        // namespace-qualified name and a module name.
        TypeNames.register(ClientCompleteVisitRequest.class, "Consilium.TASKMobile.Visits.Messages.ClientCompleteVisitRequest, Consilium.TASKMobile.Visits.Messages");
    }
    
}
