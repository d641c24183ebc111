/*
 * Extends the status update base with what completing a visit sends: appointment details, line
 * items, translated tasks, a fully-complete flag and an optional system date. The static block
 * registers the class with TypeNames on first initialisation.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.core.configuration.TypeNames;

import java.util.Date;
import java.util.List;

public class CompleteVisitRequest extends UpdateVisitStatusBase {
    
    //region Fields

    private AppointmentType appointment;
    private boolean isFullyComplete;
    private List<LineType> lines;
    private Date systemDate;
    /**
     * Flags that a system date was supplied; the two setters below both write it.
     */
    private boolean systemDateSpecified;
    private List<com.lanlevia.visits.messages.VisitTaskType> tasks;
    
    //endregion
    
    //region Constructors

    public CompleteVisitRequest() { }
    
    //endregion
    
    //region Properties

    public AppointmentType getAppointment() {
        return appointment;
    }

    public List<LineType> getLines() {
        return lines;
    }

    public Date getSystemDate() {
        return systemDate;
    }

    public List<com.lanlevia.visits.messages.VisitTaskType> getTasks() {
        return tasks;
    }

    public boolean isFullyComplete() {
        return this.isFullyComplete;
    }

    public boolean isSystemDateSpecified() {
        return systemDateSpecified;
    }
    
    //endregion
    
    //region Methods

    public void setAppointment(AppointmentType appointment) {
        this.appointment = appointment;
    }

    public void setFullyComplete(boolean isFullyComplete) {
        this.isFullyComplete = isFullyComplete;
    }

    public void setLines(List<LineType> lines) {
        this.lines = lines;
    }

    public void setSystemDate(Date systemDate) {
        this.systemDate = systemDate;
        // Marks the date as supplied even when it is null; order matters: setSystemDate(d) then
        // setSystemDateSpecified(false) keeps d but clears the flag, while the reverse order ends
        // with the flag true.
        this.systemDateSpecified = true;
    }

    public void setSystemDateSpecified(boolean systemDateSpecified) {
        this.systemDateSpecified = systemDateSpecified;
    }

    public void setTasks(List<com.lanlevia.visits.messages.VisitTaskType> tasks) {
        this.tasks = tasks;
    }
    
    //endregion

    static {
        // Runs once, when the class is initialised.
        TypeNames.register(CompleteVisitRequest.class, "Consilium.TASKMobile.Visits.Messages.CompleteVisitRequest, Consilium.TASKMobile.Visits.Messages");
    }
    
}
