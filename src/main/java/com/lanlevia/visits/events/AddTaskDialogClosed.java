/*
 * Carries no data; its type alone signals that the add-task dialog closed.
 */
package com.lanlevia.visits.events;

public class AddTaskDialogClosed {
    public AddTaskDialogClosed() {
    }
}
