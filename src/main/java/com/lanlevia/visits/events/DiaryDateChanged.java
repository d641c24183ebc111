/*
 * Signals a diary date change, with a flag read through shouldGoToTime.
 */
package com.lanlevia.visits.events;

public class DiaryDateChanged {
    private boolean goToTime;

    public DiaryDateChanged(boolean goToTime) {
        this.goToTime = goToTime;
    }

    public boolean shouldGoToTime() {
        return goToTime;
    }
}
