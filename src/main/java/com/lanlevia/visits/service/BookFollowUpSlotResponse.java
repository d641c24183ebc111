/*
 * Wraps exactly the booking response that the follow-up service returned to
 * BookFollowUpSlotRequestHandler, without checking or changing it.
 */
package com.lanlevia.visits.service;

import com.lanlevia.common.entities.FollowUpBookingResponse;
import com.lanlevia.core.service.Response;

public class BookFollowUpSlotResponse extends Response {

    private FollowUpBookingResponse followUpBookingResponse;

    public BookFollowUpSlotResponse(FollowUpBookingResponse followUpBookingResponse){
        this.followUpBookingResponse = followUpBookingResponse;
    }

    public FollowUpBookingResponse getFollowUpBookingResponse() {
        return followUpBookingResponse;
    }
}
