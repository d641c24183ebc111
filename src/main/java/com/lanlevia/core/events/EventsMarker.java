package com.lanlevia.core.events;

// Empty marker type for the events package
public class EventsMarker {
}
