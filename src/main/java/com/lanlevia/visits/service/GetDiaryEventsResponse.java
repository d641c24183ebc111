/*
 * Carries the diary items that GetDiaryEventsRequestHandler returns; the list is stored and handed
 * back as the same reference.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.diary.IDiaryItem;

import java.util.List;

public class GetDiaryEventsResponse extends Response
{
    private List<IDiaryItem> items;

    public GetDiaryEventsResponse(final List<IDiaryItem> items)
    {
        this.items = items;
    }

    public List<IDiaryItem> getItems()
    {
        return items;
    }
}
