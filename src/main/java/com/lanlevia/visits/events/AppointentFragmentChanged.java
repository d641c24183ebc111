/*
 * Carries one title string, fixed at construction, for listeners of this change.
 */
package com.lanlevia.visits.events;

public class AppointentFragmentChanged {

    private String title;

    public AppointentFragmentChanged(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
