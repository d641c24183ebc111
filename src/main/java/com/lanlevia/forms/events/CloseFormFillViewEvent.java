/*
 * Signal-only event with no data; only its type distinguishes it.
 */
package com.lanlevia.forms.events;

public class CloseFormFillViewEvent {

    public CloseFormFillViewEvent() {
    }
}
