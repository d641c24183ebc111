/*
 * Maps diary items to colour ints read from resources through ContextCompat, one colour for an
 * item's line and another for its body, chosen by item type and, for visits, by state.
 */
package com.lanlevia.visits.diary.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.lanlevia.R;
import com.lanlevia.visits.entities.DiaryItemType;
import com.lanlevia.visits.entities.diary.IDiaryItem;

public class VisitFunctions {

    private static int getColour(Context context, int colour) {
        return ContextCompat.getColor(context, colour);
    }

    /**
     * Busy time has its own line colour. Every other type, and null, gets the job line colour.
     */
    public static int getDiaryItemLineColor(Context context, DiaryItemType diaryItemType) {
        if (diaryItemType == DiaryItemType.BusyTime) {
            return getColour(context, R.color.busyItemLine);
        }
        return getColour(context, R.color.jobLine);
    }

    /**
     * A visit takes the first state that matches, in this order: complete, overdue, overrun,
     * started. So a complete visit that is also overdue shows as complete. Types outside the three
     * cases fall back to the not-started colour.
     */
    public static int calculateColour(Context context, IDiaryItem diaryItem) {
        int color;
        switch (diaryItem.getItemType()) {
            case BusyTime:
                color = getColour(context, R.color.busyItemBody);
                break;
            case Visit:
                if (diaryItem.isComplete()) {
                    color = getColour(context, R.color.complete);
                } else if (diaryItem.isOverdue()) {
                    color = getColour(context, R.color.overDue);
                } else if(diaryItem.isOverrun()) {
                    color = getColour(context, R.color.overrun);
                } else if (diaryItem.isStarted()) {
                    color = getColour(context, R.color.started);
                } else {
                    color = getColour(context, R.color.notStarted);
                }
                break;
            case WorkItem:
                color = getColour(context, R.color.jobBody);
                break;
            default:
                color = getColour(context, R.color.notStarted);
        }
        return color;
    }
}
