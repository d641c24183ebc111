/*
 * Looks up follow-up slots for a visit and returns a recommended subset and the full set, each
 * ordered by start time. handle turns the form response into a duration and preferred days through
 * the form provider, then asks the follow-up service for one page of slots. A status other than
 * Ok, or a missing or empty result list, ends the call with two empty lists. Otherwise both lists
 * are built from the same results, and the paging data decides whether a further page exists.
 */
package com.lanlevia.visits.service;

import com.lanlevia.client.FollowUpService;
import com.lanlevia.common.entities.FollowUpSlotEntry;
import com.lanlevia.common.entities.FollowUpSlotResult;
import com.lanlevia.common.entities.FollowUpSlotResultStatus;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.visits.entities.FollowUpRequestDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GetFollowUpSlotRequestHandler extends BaseRequestHandler<GetFollowUpSlotRequest, GetFollowUpSlotResponse> {

    private final FollowUpService followUpAppointmentService;

    private final IFollowUpFormProvider followUpFormProvider;

    /**
     * Both collaborators are checked here, so handle can call them without null checks.
     */
    public GetFollowUpSlotRequestHandler(FollowUpService followUpAppointmentService, IFollowUpFormProvider followUpFormProvider) {
        if (followUpAppointmentService == null)
            throw new IllegalArgumentException("followUpAppointmentService is null");
        if (followUpFormProvider == null)
            throw new IllegalArgumentException("followUpFormProvider is null");

        this.followUpAppointmentService = followUpAppointmentService;
        this.followUpFormProvider = followUpFormProvider;
    }

    /**
     * Returns only the slots flagged as recommended, sorted by start time.
     */
    private List<FollowUpSlotEntry> filterRequiredSlots(List<FollowUpSlotEntry> slots) {
        List<FollowUpSlotEntry> recommendedSlots = new ArrayList<>();
        for (FollowUpSlotEntry slot : slots) {

            if (slot.isRecommended()) {
                recommendedSlots.add(slot);
            }
        }
        return recommendedSlots.isEmpty() ? recommendedSlots : sortSlotsByStartTime(recommendedSlots);
    }

    /**
     * True when another page exists: pageNo 0 with pageCount 2 gives 0 + 1 < 2. Otherwise it is
     * false.
     */
    private boolean getNextPageAvailable(FollowUpSlotResult result) {
        // pageNo 1 with pageCount 2 gives 2 < 2, which is false, so the last page reports no
        // further page.
        boolean pages = result.getPaging().getPageNo() + 1 < result.getPaging().getPageCount() ? true :
                false;

        return pages;
    }

    /**
     * Sorts a copy, so the same results list can be filtered and sorted separately without one
     * pass disturbing the other.
     */
    private List<FollowUpSlotEntry> sortSlotsByStartTime(List<FollowUpSlotEntry> slots) {
        List<FollowUpSlotEntry> sortedSlots = new ArrayList<>(slots);
        Collections.sort(sortedSlots, Comparator.comparing(FollowUpSlotEntry::getStartDateTime));
        return sortedSlots;
    }

    @Override
    public GetFollowUpSlotResponse handle(GetFollowUpSlotRequest request) {
        FollowUpRequestDetails formDetails = followUpFormProvider.translate(request.getFormResponse());

        FollowUpSlotResult result = followUpAppointmentService.findFollowUpSlots(
                request.getVisit(), formDetails.getDuration(), formDetails.getPreferredDays(), request.getPageNo());

        // The service's status is still returned on this path, and nextPageAvailable stays false
        // because its setter is never called.
        if (result.getResults() == null || result.getResults().isEmpty() || result.getStatus() != FollowUpSlotResultStatus.Ok)
            return new GetFollowUpSlotResponse(new ArrayList<>(), new ArrayList<>(), result.getStatus());

        List<FollowUpSlotEntry> recommenedSlots = filterRequiredSlots(result.getResults());
        List<FollowUpSlotEntry> sortedSlots = sortSlotsByStartTime(result.getResults());

        GetFollowUpSlotResponse response = new GetFollowUpSlotResponse(recommenedSlots, sortedSlots, result.getStatus());
        response.setNextPageAvailable(getNextPageAvailable(result));
        return response;
    }
}
