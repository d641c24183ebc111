/*
 * Immutable request to book an appointment slot for a visit. It carries the visit reference, slot
 * key, duration, username and identification key, all fixed by the constructor.
 */
package com.lanlevia.common.entities;

public class BookSlotRequest {
    private final String appointmentSlotKey;
    private final String identificationKey;
    private final String username;
    private final String visitReference;
    private final Integer duration;


    /**
     * Arguments arrive in a different order from the fields; the last one, named information, is
     * stored as the identification key. duration is an Integer and may be null.
     */
    public BookSlotRequest(
            final String visitReference,
            final String appointmentSlotKey,
            final Integer duration,
            final String username,
            final String information) {
        this.visitReference = visitReference;
        this.appointmentSlotKey = appointmentSlotKey;
        this.duration = duration;
        this.username = username;
        this.identificationKey = information;
    }

    public String getAppointmentSlotKey() {
        return appointmentSlotKey;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getIdentificationKey() {
        return identificationKey;
    }

    public String getUsername() {
        return username;
    }

    public String getVisitReference() {
        return visitReference;
    }
}
