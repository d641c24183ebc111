/*
 * Carries no data; its type alone signals a loaded diary map element.
 */
package com.lanlevia.visits.events;

public class DiaryMapElementLoaded {
    public DiaryMapElementLoaded() {
    }
}
