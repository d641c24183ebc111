/*
 * Carries no data; its type alone asks for the diary to be saved.
 */
package com.lanlevia.visits.events;

public class SaveDiaryEvent {
    public SaveDiaryEvent() {
    }
}
