/*
 * Carries the DisplayAs value for updated sort preferences. The field is final and cannot change
 * after construction.
 */
package com.lanlevia.visits.events;

import com.lanlevia.visits.entities.DisplayAs;

public class SortPreferencesUpdated {
    private final DisplayAs displayAs;

    public SortPreferencesUpdated(DisplayAs displayAs) {
        this.displayAs = displayAs;
    }

    public DisplayAs getDisplayAs() {
        return displayAs;
    }
}
