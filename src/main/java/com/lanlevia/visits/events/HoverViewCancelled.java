/*
 * Carries no data; its type alone signals a cancelled hover view.
 */
package com.lanlevia.visits.events;

public class HoverViewCancelled {
    public HoverViewCancelled() {
    }
}
