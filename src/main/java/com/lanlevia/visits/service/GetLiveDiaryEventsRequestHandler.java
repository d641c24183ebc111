/*
 * Fetches diary events for a date range from the diary service and passes them to a cache update
 * request. The returned response carries no data. Any failure ends the call before the cache is
 * touched. An authentication failure also publishes a DiaryAuthenticationChallenged event through
 * the event aggregator.
 */
package com.lanlevia.visits.service;

import com.lanlevia.client.IDiaryService;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.visits.entities.DiaryEvent;
import com.lanlevia.visits.events.DiaryAuthenticationChallenged;

import java.util.ArrayList;
import java.util.List;

import bearer.auth.AuthRequiredException;

public class GetLiveDiaryEventsRequestHandler extends BaseRequestHandler<GetLiveDiaryEventsRequest, GetLiveDiaryEventsResponse> {

    private final IDiaryService diaryService;

    private final EventAggregator eventAggregator;

    /**
     * Both dependencies are required, so a null fails at construction rather than at first use.
     */
    public GetLiveDiaryEventsRequestHandler(IDiaryService diaryService, EventAggregator eventAggregator){
        if(diaryService == null)
            throw new IllegalArgumentException("diary service is null");
        if (eventAggregator == null)
            throw new IllegalArgumentException("event aggregator is null");

        this.diaryService = diaryService;
        this.eventAggregator = eventAggregator;
    }

    @Override
    public GetLiveDiaryEventsResponse handle(GetLiveDiaryEventsRequest request) {

        List<DiaryEvent> diaryEvents = new ArrayList<>();

        try {
            diaryEvents = diaryService.getDiaryEvents(request.getStartDate(), request.getEndDate());
        } catch (Exception e){
            // Other exceptions are swallowed without any event, and the caller gets the same empty
            // response as on success.
            if (e instanceof AuthRequiredException) {
                eventAggregator.publish(DiaryAuthenticationChallenged.class, new DiaryAuthenticationChallenged());
            }
            return new GetLiveDiaryEventsResponse();
        }

        execute(new UpdateLiveDiaryEventsCacheRequest(request.getStartDate(), request.getEndDate(), diaryEvents));
        return new GetLiveDiaryEventsResponse();
    }
}
