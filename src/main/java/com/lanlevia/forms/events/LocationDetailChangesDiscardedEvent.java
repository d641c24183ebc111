/*
 * Carries no data; its type alone signals that location detail changes were discarded.
 */
package com.lanlevia.forms.events;

public class LocationDetailChangesDiscardedEvent {
}
