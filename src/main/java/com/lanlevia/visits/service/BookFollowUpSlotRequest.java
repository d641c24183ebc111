/*
 * Holds the visit, slot key and duration that BookFollowUpSlotRequestHandler passes unchanged to
 * the follow-up service.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.RemoteRequest;
import com.lanlevia.visits.entities.Visit;

/**
 * Request to book a visit follow up at a new appointment slot.
 */
public class BookFollowUpSlotRequest extends RemoteRequest {
    private Visit visit;
    /**
     * Has no setter, so the slot key is fixed at construction, unlike the visit and the duration.
     */
    private String appointmentSlotKey;
    /**
     * An Integer rather than an int, so null can be passed through to the service.
     */
    private Integer duration;

    public BookFollowUpSlotRequest(Visit visit, String appointmentSlotKey, Integer duration) {
        this.visit = visit;
        this.appointmentSlotKey = appointmentSlotKey;
        this.duration = duration;
    }

    public String getAppointmentSlotKey() {
        return appointmentSlotKey;
    }

    public Integer getDuration() {
        return duration;
    }

    public Visit getVisit() {
        return visit;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setVisit(Visit visit) {
        this.visit = visit;
    }
}
