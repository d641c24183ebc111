/*
 * Refreshes the locally cached diary events for one date window. It deletes cached events that
 * overlap the window and have no pending operation, then inserts the supplied events. If anything
 * changed, it publishes DiaryEventsUpdated for the window, records the current time as the user's
 * last request, and syncs the setting store.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.DateUtils;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.DiaryEvent;
import com.lanlevia.visits.events.DiaryEventsUpdated;

import java.util.Calendar;
import java.util.List;

public class UpdateLiveDiaryEventsCacheRequestHandler extends DatabaseRequestHandler<UpdateLiveDiaryEventsCacheRequest, UpdateLiveDiaryEventsCacheResponse> {

    public UpdateLiveDiaryEventsCacheRequestHandler(IDatabase db, EventAggregator eventAggregator, SettingStore settingsManager) {
        super(db, false);

        if (db == null) throw new IllegalArgumentException("db is null");
        if (eventAggregator == null) throw new IllegalArgumentException("eventAggregator is null");
        if (settingsManager == null) throw new IllegalArgumentException("settingsManager is null");

        this.eventAggregator = eventAggregator;
        this.settingsManager = settingsManager;
    }

    private EventAggregator eventAggregator;
    private SettingStore settingsManager;

    /**
     * An event overlaps the window when it starts on or before the window end and ends on or after
     * the window start. For example, with a 10:00-12:00 window an event from 09:00 to 11:00
     * matches, while one from 12:30 to 13:00 does not. Rows with a pending operation survive.
     */
    private static final String whereSql = "(DEC_START_DATE_TIME <= ? AND DEC_END_DATE_TIME >= ?) AND DEC_PENDING_OPERATION IS NULL";
    private static final String lastRequestKey = "TM.DIARYEVENTSLASTREQUEST" ;

    @Override
    protected UpdateLiveDiaryEventsCacheResponse handleRequest(UpdateLiveDiaryEventsCacheRequest request) {

        //wipe out existing

        String startDateString = DateUtils.formatIsoDate(request.getStartDate());
        String endDateString = DateUtils.formatIsoDate(request.getEndDate());
        List<DiaryEvent> events = request.getEvents();

        // The parameters bind in order: the end date fills the first placeholder and the start
        // date the second.
        int count = db.delete(DiaryEvent.class, whereSql, endDateString, startDateString);

        if (!events.isEmpty()) {
            // Each supplied event is counted even if insertOrIgnore skips it, so a non-empty list
            // always triggers the publish and the settings write.
            count += events.size();
            for (final DiaryEvent event : events) {
                db.insertOrIgnore(event);
            }
        }

        if (count > 0) {
            eventAggregator.publish(DiaryEventsUpdated.class, new DiaryEventsUpdated(request.getStartDate(), request.getEndDate()));
            settingsManager.putUser(lastRequestKey, Calendar.getInstance());
            settingsManager.sync();
        }

        return new UpdateLiveDiaryEventsCacheResponse();

    }
}
