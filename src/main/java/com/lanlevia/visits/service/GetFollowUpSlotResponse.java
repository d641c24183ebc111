/*
 * Holds the outcome of one follow-up slot search: the recommended slots, every returned slot, the
 * service status, and whether another page can be requested.
 */
package com.lanlevia.visits.service;

import com.lanlevia.common.entities.FollowUpSlotEntry;
import com.lanlevia.common.entities.FollowUpSlotResultStatus;
import com.lanlevia.core.service.Response;

import java.util.List;

public class GetFollowUpSlotResponse extends Response {

    /**
     * The constructor does not set this, so it stays false until setNextPageAvailable is called.
     */
    private boolean nextPageAvailable;

    private List<FollowUpSlotEntry> availableSlots;

    private List<FollowUpSlotEntry> recommendedSlots;

    private FollowUpSlotResultStatus status;

    /**
     * Recommended slots come first in the argument list and all available slots second; swapping
     * the arguments would swap the two lists.
     */
    public GetFollowUpSlotResponse(List<FollowUpSlotEntry> recommendedSlots, List<FollowUpSlotEntry> availableSlots, FollowUpSlotResultStatus status) {
        this.recommendedSlots = recommendedSlots;
        this.availableSlots = availableSlots;
        this.status = status;
    }

    public List<FollowUpSlotEntry> getAvailableSlots() {
        return availableSlots;
    }

    public List<FollowUpSlotEntry> getRecommendedSlots() {
        return recommendedSlots;
    }

    public FollowUpSlotResultStatus getStatus() {
        return status;
    }

    public boolean isNextPageAvailable() {
        return nextPageAvailable;
    }

    public void setNextPageAvailable(boolean nextPageAvailable) {
        this.nextPageAvailable = nextPageAvailable;
    }
}
