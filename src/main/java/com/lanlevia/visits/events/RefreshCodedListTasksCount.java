/*
 * Carries no data; its type alone asks to refresh coded list task counts.
 */
package com.lanlevia.visits.events;

public class RefreshCodedListTasksCount {

    public RefreshCodedListTasksCount() {
    }
}
