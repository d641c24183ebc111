/*
 * Carries no data; its type alone signals cleared diary update operations.
 */
package com.lanlevia.visits.events;

public class DiaryUpdateOperationsCleared {
    public DiaryUpdateOperationsCleared() {
    }
}
