/*
 * Holds appointment details for a visit message: date, slot, schedule range, a kept outcome with
 * its own specified flag, a reason code and a narrative. Values come through the full constructor
 * or the setters, and only setSchedule checks its input.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.common.messages.DateTimeRangeType;

import java.util.Date;
import java.util.Objects;

public class AppointmentType {
    
    //region Fields

    private Date date;
    private String slot;
    private DateTimeRangeType schedule;
    private Boolean kept;
    /**
     * Tracks separately whether kept was supplied; setKept does not change it, so callers set
     * both.
     */
    private boolean keptSpecified;
    private String reasonCode;
    private String narrative;
    
    //endregion
    
    //region Constructors

    public AppointmentType() { }

    /**
     * Assigns every field as given, including a null schedule, which setSchedule would reject.
     */
    public AppointmentType(Date date, String slot, DateTimeRangeType schedule, Boolean kept, boolean keptSpecified,
                           String reasonCode, String narrative) {
        this.date = date;
        this.slot = slot;
        this.schedule = schedule;
        this.kept = kept;
        this.keptSpecified = keptSpecified;
        this.reasonCode = reasonCode;
        this.narrative = narrative;
    }
    
    //endregion
    
    //region Properties

    public Date getDate() {
        return date;
    }

    public String getNarrative() {
        return narrative;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public DateTimeRangeType getSchedule() {
        return this.schedule;
    }
 
    public String getSlot() {
        return this.slot;
    }

    public boolean isKept() {
        // Unboxes without risk of NullPointerException: null and false both give false, so a
        // missing value reads as not kept.
        return kept != null && kept;
    }

    public boolean isKeptSpecified() {
        return keptSpecified;
    }
    
    //endregion
    
    //region Methods

    public void setDate(Date date) {
        this.date = date;
    }

    public void setKept(Boolean kept) {
        this.kept = kept;
    }

    public void setKeptSpecified(boolean keptSpecified) {
        this.keptSpecified = keptSpecified;
    }

    public void setNarrative(String narrative) {
        this.narrative = narrative;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setSchedule(DateTimeRangeType schedule) {
        // Throws NullPointerException for null, so a schedule set through here cannot be cleared
        // this way.
        this.schedule = Objects.requireNonNull(schedule);
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }
    
    //endregion
    
}
