/*
 * Carries the values gathered for one status change: whether an appointment was kept, with its
 * notes and reason text, a list of reason codes for the appointment, one chosen reason code with
 * its notes, guardian content with a duration, and the status flow being taken. It has no logic of
 * its own. Each getter returns its field exactly as the matching setter stored it, so callers fill
 * the object before handing it on. It implements Serializable so the whole set can move through
 * Java serialization as one value.
 */
package com.lanlevia.visits.entities;

import java.io.Serializable;
import java.util.List;

public class StatusChangeValues implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable while the class shape stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Boolean, so besides true and false it can hold null when nothing was set.
     */
    private Boolean appointmentKept;
    private String appointmentNotes;
    private String appointmentReason;
    private List<ReasonCode> appointmentReasonCodes;
    private String guardianContent;
    /**
     * Primitive int, so it reads 0 until set and can never be null.
     */
    private int guardianDuration;
    private ReasonCode reasonCode;
    private String reasonNotes;
    /**
     * The flow is Serializable too, so it is written along with this object.
     */
    private StatusFlow statusFlow;

    public Boolean getAppointmentKept() {
        return appointmentKept;
    }

    public String getAppointmentNotes() {
        return appointmentNotes;
    }

    public String getAppointmentReason() {
        return appointmentReason;
    }

    public List<ReasonCode> getAppointmentReasonCodes() {
        return appointmentReasonCodes;
    }

    public String getGuardianContent() {
        return guardianContent;
    }

    public int getGuardianDuration() {
        return guardianDuration;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public String getReasonNotes() {
        return reasonNotes;
    }

    public StatusFlow getStatusFlow() {
        return statusFlow;
    }

    public void setAppointmentKept(Boolean appointmentKept) {
        this.appointmentKept = appointmentKept;
    }

    public void setAppointmentNotes(String appointmentNotes) {
        this.appointmentNotes = appointmentNotes;
    }

    public void setAppointmentReason(String appointmentReason) {
        this.appointmentReason = appointmentReason;
    }

    public void setAppointmentReasonCodes(List<ReasonCode> appointmentReasonCodes) {
        this.appointmentReasonCodes = appointmentReasonCodes;
    }

    public void setGuardianContent(String guardianContent) {
        this.guardianContent = guardianContent;
    }

    public void setGuardianDuration(int guardianDuration) {
        this.guardianDuration = guardianDuration;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setReasonNotes(String reasonNotes) {
        this.reasonNotes = reasonNotes;
    }

    public void setStatusFlow(StatusFlow statusFlow) {
        this.statusFlow = statusFlow;
    }
}
