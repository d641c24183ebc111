/*
 * A marker event with no state; its type alone carries the meaning.
 */
package com.lanlevia.visits.events;

public class VisitMapLocationsUpdated {}
