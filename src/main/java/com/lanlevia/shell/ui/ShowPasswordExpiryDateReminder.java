/*
 * Immutable event carrying a message text and a day count, both fixed at construction and read
 * through getters.
 */
package com.lanlevia.shell.ui;

public class ShowPasswordExpiryDateReminder {

    private final String message;
    private final int days;

    public ShowPasswordExpiryDateReminder(final String message, final int days) {
        this.message = message;
        this.days = days;
    }

    public int getDays() {
        return days;
    }

    public String getMessage() {
        return message;
    }
}
