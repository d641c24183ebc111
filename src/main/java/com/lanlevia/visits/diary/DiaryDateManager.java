/*
 * Holds the diary's current date, starting at the moment of construction, and a go-to-time flag.
 * The two-argument setter stores both and publishes a DiaryDateChanged carrying the flag through
 * the EventAggregator. The one-argument setter changes only the date, keeps the old flag and
 * publishes nothing.
 */
package com.lanlevia.visits.diary;

import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.visits.events.DiaryDateChanged;

import java.util.Calendar;
import java.util.Date;

public final class DiaryDateManager {
    private EventAggregator eventAggregator;
    private Date currentDate = Calendar.getInstance().getTime();
    private boolean shouldGoToTime;

    public DiaryDateManager(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    private void NotifyDateChanged() {
        // The event carries only the flag; listeners read the date back through getCurrentDate.
        DiaryDateChanged diaryDateChanged = new DiaryDateChanged(shouldGoToTime);
        eventAggregator.publish(DiaryDateChanged.class, diaryDateChanged);
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public boolean getShouldGoToTime() {
        return shouldGoToTime;
    }

    public void setCurrentDate(Date currentDate, boolean shouldGoToTime) {
        this.currentDate = currentDate;
        this.shouldGoToTime = shouldGoToTime;
        NotifyDateChanged();
    }

    public void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
    }
}
