/*
 * Books a follow-up appointment by passing the request's visit, slot key and duration to
 * FollowUpService.bookFollowUp, then wraps whatever booking response it returns. A null service is
 * rejected in the constructor with IllegalArgumentException.
 */
package com.lanlevia.visits.service;

import com.lanlevia.client.FollowUpService;
import com.lanlevia.common.entities.FollowUpBookingResponse;
import com.lanlevia.core.service.BaseRequestHandler;

public class BookFollowUpSlotRequestHandler extends BaseRequestHandler<BookFollowUpSlotRequest, BookFollowUpSlotResponse> {

    private final FollowUpService followUpAppointmentService;

    public BookFollowUpSlotRequestHandler(FollowUpService followUpAppointmentService){
        if (followUpAppointmentService == null){
            throw new IllegalArgumentException("followUpAppointmentService is null");
        }

        this.followUpAppointmentService = followUpAppointmentService;
    }

    @Override
    public BookFollowUpSlotResponse handle(BookFollowUpSlotRequest request) {
        FollowUpBookingResponse response = followUpAppointmentService.bookFollowUp(
                request.getVisit(), request.getAppointmentSlotKey(), request.getDuration());
        return new BookFollowUpSlotResponse(response);
    }
}
