/*
 * Holds the configuration for follow-up appointments: the provider, a key, whether shelved
 * appointments are allowed, the slot count, and two capture modes with the allowed days of the
 * week. It is a plain bean with no validation. Only the provider gets a default, so the capture
 * modes and day list start null, the slot count starts at 0, and shelving starts disallowed.
 */
package com.lanlevia.visits.entities;

import java.util.List;

public class FollowUpAppointmentSettings {

	private FollowUpAppointmentProvider provider;
	private String solutionIdentificationKey;
	private boolean shelvedAppointmentsAllowed;
	/**
	 * Defaults to 0. Nothing here checks the range.
	 */
	private int numberOfSlots;

	private FollowUpFieldCaptureMode durationCaptureMode;
	private FollowUpFieldCaptureMode requestedDaysOfWeekCaptureMode;

	/**
	 * Stays null until set, and the list passed to the setter is stored as given.
	 */
	private List<String> requestedDaysOfWeek;

	{
		// Runs before any constructor body, so every new instance starts with the Disabled
		// provider rather than null.
		provider = FollowUpAppointmentProvider.Disabled;
	}

	/**
	 * True unless both modes are exactly Hidden. An unset (null) mode counts as not Hidden, so a
	 * fresh instance returns true.
	 */
	public boolean captureExtraDetails() {
		return getDurationCaptureMode() != FollowUpFieldCaptureMode.Hidden
				|| getRequestedDaysOfWeekCaptureModeCaptureMode() != FollowUpFieldCaptureMode.Hidden;
	}

	public FollowUpFieldCaptureMode getDurationCaptureMode() {
		return durationCaptureMode;
	}

	public int getNumberOfSlots() {
		return numberOfSlots;
	}

	public FollowUpAppointmentProvider getProvider() {
		return provider;
	}

	public List<String> getRequestedDaysOfWeek() {
		return requestedDaysOfWeek;
	}

	public FollowUpFieldCaptureMode getRequestedDaysOfWeekCaptureModeCaptureMode() {
		return requestedDaysOfWeekCaptureMode;
	}

	public String getSolutionIdentificationKey() {
		return solutionIdentificationKey;
	}

	public boolean isShelvedAppointmentsAllowed() {
		return shelvedAppointmentsAllowed;
	}

	public void setDurationCaptureMode(FollowUpFieldCaptureMode durationCaptureMode) {
		this.durationCaptureMode = durationCaptureMode;
	}

	public void setNumberOfSlots(int numberOfSlots) {
		this.numberOfSlots = numberOfSlots;
	}

	public void setProvider(FollowUpAppointmentProvider provider) {
		this.provider = provider;
	}

	public void setRequestedDaysOfWeek(List<String> requestedDaysOfWeek) {
		this.requestedDaysOfWeek = requestedDaysOfWeek;
	}

	public void setRequestedDaysOfWeekCaptureModeCaptureMode(FollowUpFieldCaptureMode requestedDaysOfWeekCaptureMode) {
		this.requestedDaysOfWeekCaptureMode = requestedDaysOfWeekCaptureMode;
	}

	public void setShelvedAppointmentsAllowed(boolean shelvedAppointmentsAllowed) {
		this.shelvedAppointmentsAllowed = shelvedAppointmentsAllowed;
	}

	public void setSolutionIdentificationKey(String solutionIdentificationKey) {
		this.solutionIdentificationKey = solutionIdentificationKey;
	}
}
