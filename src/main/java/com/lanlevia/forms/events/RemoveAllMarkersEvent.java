package com.lanlevia.forms.events;

/**
 * Event fired when all map markers should be removed.
 */
public class RemoveAllMarkersEvent {
}
