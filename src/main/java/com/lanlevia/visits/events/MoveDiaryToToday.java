/*
 * Carries no data; its type alone asks to move the diary to today.
 */
package com.lanlevia.visits.events;

public class MoveDiaryToToday {
    public MoveDiaryToToday() {
    }
}
