/*
 * Carries one title string for a diary month change.
 */
package com.lanlevia.visits.events;

public class DiaryMonthChange {
    private String title;

    public DiaryMonthChange(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
