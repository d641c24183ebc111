package com.lanlevia.forms.events;

/**
 * Event fired when a Google Play services error is cancelled.
 */
public class GooglePlayServicesErrorCancelEvent {
}
