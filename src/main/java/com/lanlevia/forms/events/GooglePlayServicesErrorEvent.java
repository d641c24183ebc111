package com.lanlevia.forms.events;

/**
 * Event fired on a Google Play services error.
 */
public class GooglePlayServicesErrorEvent {
}
