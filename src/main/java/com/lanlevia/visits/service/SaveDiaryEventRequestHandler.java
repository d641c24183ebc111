/*
 * Saves one diary event to the local database and queues a matching diary update operation for it.
 * handleRequest first tries an update and falls back to an insert, then copies the event's
 * identity, dates, pending operation, provider and title into a DiaryQueueOperation stamped with
 * the current time. It hands that item to a QueueDiaryUpdateRequest through execute. The response
 * carries only the queued flag from that nested request.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.DiaryEvent;
import com.lanlevia.visits.entities.DiaryQueueOperation;
import com.lanlevia.visits.entities.DiaryUpdateOperation;

import java.util.Calendar;

public class SaveDiaryEventRequestHandler extends DatabaseRequestHandler<SaveDiaryEventRequest, SaveDiaryEventResponse> {

    public SaveDiaryEventRequestHandler(IDatabase db) {
        super(db);
        if (db == null) throw new IllegalArgumentException("Database not setup in the container");
    }

    @Override
    protected SaveDiaryEventResponse handleRequest (SaveDiaryEventRequest request) {
        if (request.getDiaryEvent() == null) throw new IllegalArgumentException("You must provide a Diary Event.");

        //update the event, or insert it if it is not stored yet
        DiaryEvent diaryEvent = request.getDiaryEvent();

        // An update count of zero or below means no stored row matched, so the event is inserted
        // instead.
        if (db.update(diaryEvent) <= 0) {
            db.insert(diaryEvent);
        }

        //create a queue item and queue it
        DiaryQueueOperation queueItem = new DiaryQueueOperation();
        queueItem.setItemGuid(diaryEvent.getGuid());
        queueItem.setItemType(diaryEvent.getItemType());
        queueItem.setScheduledStartDate(diaryEvent.getStartDate());
        queueItem.setScheduledEndDate(diaryEvent.getEndDate());
        queueItem.setOperation(diaryEvent.getPendingOperation());
        queueItem.setProvider(diaryEvent.getProvider());
        queueItem.setTimestamp(Calendar.getInstance().getTime());
        queueItem.setTitle(diaryEvent.getDiaryTitle());

        // For a Delete the pending start and end dates stay unset on the queue item; every other
        // operation carries them over from the event.
        if (diaryEvent.getPendingOperation() != DiaryUpdateOperation.Delete) {
            queueItem.setPendingStartDate(diaryEvent.getPendingStartDate());
            queueItem.setPendingEndDate(diaryEvent.getPendingEndDate());
        }

        QueueDiaryUpdateResponse queueDiaryUpdateResponse = (QueueDiaryUpdateResponse) execute(new QueueDiaryUpdateRequest(queueItem));
        return new SaveDiaryEventResponse(queueDiaryUpdateResponse.getQueued());
    }

}
