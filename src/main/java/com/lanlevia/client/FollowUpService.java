package com.lanlevia.client;

import com.lanlevia.common.entities.FollowUpBookingResponse;
import com.lanlevia.common.entities.FollowUpSlotResult;
import com.lanlevia.visits.entities.Visit;

import java.util.List;

/**
 * Defines the WebAdmin service contract for Booking Follow-Up Visits
 */
public interface FollowUpService {

	/**
	 * Finds available appointment slots for follow-up visits from server
	 * @param currentVisit 			The visit requiring a follow-up appointment
	 * @param durationInMinutes		The duration of the follow-up visit, in minutes
	 * @param preferredDays			Any preferred days of the week
	 * @param daysAhead 			Number of days ahead to search
	 * @return FollowUpSlotResult containing the available slots from server
	 */
	FollowUpSlotResult findFollowUpSlots(Visit currentVisit, int durationInMinutes, List<String> preferredDays, int daysAhead);

	/**
	 * Makes a follow-up booking and receives the new identity from server
	 * @param currentVisit 			The current visit with regards to which, a follow-up is being made
	 * @param resourceId 			The unique key of the booked slot
	 * @param durationInMinutes		The duration of the follow-up visit that has been booked
	 * @return FollowUpBookingResponse containing the booked visit details
	 */
	FollowUpBookingResponse bookFollowUp(Visit currentVisit, String resourceId, Integer durationInMinutes);

}
