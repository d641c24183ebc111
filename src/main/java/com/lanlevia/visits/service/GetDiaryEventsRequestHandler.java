/*
 * Serves diary events for a requested time range from the TM_DIARY_EVENT_CACHE table and decides
 * whether a live refresh should also be started. handleRequest runs one UNION query for the range.
 * It then uses the request's cache option, the configured timeout and the oldest cached timestamp
 * to decide whether to queue a GetLiveDiaryEventsRequest through executeAsync. The cached rows are
 * returned at once, without waiting for that refresh, and both settings are read only in the
 * constructor.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.DateUtils;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.diary.utils.DiaryUtils;
import com.lanlevia.visits.entities.DiaryEvent;
import com.lanlevia.visits.entities.diary.IDiaryItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class GetDiaryEventsRequestHandler extends DatabaseRequestHandler<GetDiaryEventsRequest, GetDiaryEventsResponse>
{
    private static final String cacheTimeoutKey = "TM.DIARYEVENTSCACHETIMEOUT";
    private static final String lastRequestKey  = "TM.DIARYEVENTSLASTREQUEST";

    /**
     * Used only when the configured timeout is negative; the max value is the fallback when the
     * setting is unset or cannot be read.
     */
    private Integer defaultMincacheTimeout = 1;  // Minutes
    private Integer defaultMaxcacheTimeout = 5;  // Minutes

    /**
     * Minutes after which cached data counts as stale; zero makes every RefreshIfStale request
     * start a refresh.
     */
    private Integer cacheTimeout;
    /**
     * Read once when the handler is built; the epoch is used when the setting is missing or cannot
     * be read.
     */
    private Date    lastRequest;

    private static final String startDateSql        = "(DEC_START_DATE_TIME <= ? AND DEC_END_DATE_TIME >= ? AND DEC_PENDING_OPERATION IS NULL)";
    private static final String pendingDateSql      = "(DEC_PENDING_START_DATE_TIME <= ? AND DEC_PENDING_END_DATE_TIME >= ? AND DEC_PENDING_OPERATION <> 'D')";
    private static final String selectSql           = "SELECT DEC_GUID, DEC_EVENT_TYPE, DEC_REFERENCE, DEC_REASON_CODE, DEC_REASON_DESCRIPTION, DEC_DESCRIPTION, DEC_CONTACT, DEC_LOCATION, DEC_PRIORITY, " +
                                                      "DEC_START_DATE_TIME, DEC_END_DATE_TIME, DEC_DUE_DATE_TIME, DEC_PENDING_START_DATE_TIME, DEC_PENDING_END_DATE_TIME, DEC_PENDING_OPERATION, DEC_TIMESTAMP, DEC_PROVIDER, DEC_DURATION " +
                                                      "FROM TM_DIARY_EVENT_CACHE WHERE %s";
    private static final String unionSql            = "%s UNION %s";
    /**
     * Two selects joined by UNION, which also drops rows returned by both halves. Each half binds
     * the range end and then the range start, so the parameters run end, start, end, start.
     * Example: a cached event from 11:00 to 13:00 against a range of 10:00 to 12:00 matches
     * because 11:00 <= 12:00 and 13:00 >= 10:00, so any overlap counts.
     */
    private static final String querySql            = String.format(unionSql, String.format(selectSql, startDateSql), String.format(selectSql, pendingDateSql));

    public GetDiaryEventsRequestHandler(final IDatabase database, final SettingStore settings)
    {
        super(database, true);

        try
        {
            cacheTimeout = settings.get(cacheTimeoutKey).getInt(defaultMaxcacheTimeout);
            if (cacheTimeout < 0)
                cacheTimeout = defaultMincacheTimeout;
        }
        catch (final Exception ex)
        {
            cacheTimeout = defaultMaxcacheTimeout;
        }

        try
        {
            lastRequest = settings.get(lastRequestKey).getDate(new Date(0));
        }
        catch (final Exception ex)
        {
            lastRequest = new Date(0);
        }
    }

    /**
     * Returns the earliest timestamp among the events; Collections.min throws on an empty list, so
     * the caller calls this only when events exist.
     */
    private Date getEventMinDate(final List<DiaryEvent> events)
    {
        final DiaryEvent event = Collections.min(events, new Comparator<DiaryEvent>()
        {
            @Override
            public int compare(DiaryEvent lhs, DiaryEvent rhs)
            {
                return lhs.getTimestamp().compareTo(rhs.getTimestamp());
            }
        });

        return event.getTimestamp();
    }

    @Override
    protected GetDiaryEventsResponse handleRequest(final GetDiaryEventsRequest request)
    {
        /*
         * Returns the cached events which either:
         *
         * 1) Are currently scheduled and not changed
         * 2) Have pending changes (other than deletes)
         *
         * A live refresh is started when it is forced, or when the cache is older than the configured timeout.
         */

        final String startDate = DateUtils.formatIsoDate(request.getStart());
        final String endDate   = DateUtils.formatIsoDate(request.getEnd());

        // Load what we have from the cache
        final List<DiaryEvent> diaryEvents = db.query(DiaryEvent.class, querySql, new String[] { endDate, startDate, endDate, startDate });

        boolean refreshRequired = false;

        switch (request.getCacheOption())
        {
            case RefreshIfStale:

                // Get current date so we can ensure we always use the same value
                final Date now = Calendar.getInstance().getTime();

                // Example: with a timeout of 5, a last request at 10:00 and now at 10:07, the gap
                // is 7 minutes, and 7 >= 5, so a refresh starts.
                refreshRequired = cacheTimeout == 0 || DiaryUtils.getDiaryItemDurationMinutes(lastRequest, now) >= cacheTimeout;

                if (!refreshRequired)
                {
                    // "Lazy" check to ensure we haven't got too old an answer in the cache
                    final Date minDate = !diaryEvents.isEmpty() ? getEventMinDate(diaryEvents) : new Date(0);

                    refreshRequired = DiaryUtils.getDiaryItemDurationMinutes(minDate, now) >= cacheTimeout;
                }

                break;

            case ForceRefresh:

                refreshRequired = true;
                break;

            // Any other cache option uses the cache as it is and does not start a refresh here.
            default:

                break;
        }

        // The response built below still holds only the cached rows; results of the live request
        // are not added to it.
        if (refreshRequired)
        {
            // The live refresh runs asynchronously
            executeAsync(new GetLiveDiaryEventsRequest(request.getStart(), request.getEnd()));
        }

        // A List<DiaryEvent> cannot be returned as a List<IDiaryItem> directly, so the events are
        // copied into a new list; with no rows, the response gets an empty list, not null.
        final List<IDiaryItem> diaryItems = new ArrayList<>();

        if (!diaryEvents.isEmpty())
            diaryItems.addAll(diaryEvents);

        return new GetDiaryEventsResponse(diaryItems);
    }
}
