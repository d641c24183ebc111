/*
 * Supplies scheduled visits as diary items. getItems dispatches a date-range request, and when the
 * asynchronous response arrives it passes the visits to the callback registered through
 * setCallback. cleanup clears that callback, so responses arriving afterwards are dropped.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.ResponseCallback;
import com.lanlevia.visits.entities.diary.IDiaryItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VisitsDiaryProvider extends DiaryItemProviderBase implements IDiaryItemProvider {

    public VisitsDiaryProvider(RequestDispatcher requestDispatcher) {
        super(requestDispatcher);
    }

    @Override
    public void cleanup() {
        this.callback = null;
    }

    @Override
    public void getItems(Date fromDate, Date toDate, CacheLoadOption loadOption){
        GetScheduledVisitsRequest request = new GetScheduledVisitsRequest(fromDate, toDate);
        requestDispatcher.dispatch(request, new ResponseCallback<GetScheduledVisitsRequest, GetScheduledVisitsResponse>() {
            @Override
            public void handleProcessAsyncCompleted(GetScheduledVisitsResponse message, GetScheduledVisitsRequest originatingRequest, Exception ex) {
                // Any exception is ignored; a null response or a cleared callback means nothing is
                // delivered.
                if (message != null && VisitsDiaryProvider.this.callback != null) {
                    // A fresh list typed as IDiaryItem lets the visits be passed where
                    // List<IDiaryItem> is expected.
                    List<IDiaryItem> diaryItems = new ArrayList<IDiaryItem>();
                    diaryItems.addAll(message.getVisits());
                    VisitsDiaryProvider.this.callback.perform(diaryItems);
                }
            }
        });
    }

    @Override
    public void setCallback(MessageHandler<List<IDiaryItem>> callback) {
        this.callback = callback;
    }
}
