package com.lanlevia.requiresattention.service;

import com.lanlevia.core.DateUtils;

import java.text.ParseException;
import java.util.Date;

public class ActivityScheduler {

    /**
     * Days back from today to the most recent given weekday, 0 to 6. With today 5 and weekday 2 it
     * gives 3; with today 2 and weekday 5 it gives -3 + 7 = 4.
     */
    private static int daysSinceWeekday(int weekday) {
        int diff = DateUtils.dayOfWeek(new Date()) - weekday;
        if (diff < 0) {
            diff += 7;
        }
        return diff;
    }

    public static boolean isDue(String dayOfWeek, Date date) {
        int requestedDayOfWeek;

        try {
            requestedDayOfWeek = DateUtils.parseDayOfWeek(dayOfWeek);
        } catch (ParseException e) {
            // An unparseable day name is never due.
            return false;
        }

        // If this activity has never been completed then always show the activity.
        if (date == null) {
            return true;
        }

        // If this activity was last completed over a week ago then it should always be shown.
        if (DateUtils.daysBetween(date, new Date()) >= 7) {
            return true;
        }

        // Work out what day the activity was last completed.
        int lastDayOfWeek = DateUtils.dayOfWeek(date);

        // Days since the activity was last completed vs days since the scheduled activity.
        int activityDays = daysSinceWeekday(requestedDayOfWeek);
        int completedDays = daysSinceWeekday(lastDayOfWeek);

        // Due when the scheduled day came after the last completion: scheduled 2 days ago and
        // completed 4 days ago gives 2 < 4, so due. Completion today gives 0, so never due.
        return activityDays < completedDays;
    }
}
