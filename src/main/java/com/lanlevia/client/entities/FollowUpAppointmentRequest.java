/*
 * Request holding a follow-up duration and a list of preferred days.
 */
package com.lanlevia.client.entities;

import java.util.List;

public class FollowUpAppointmentRequest {

    /**
     * Defaults to 0 until set.
     */
    private int duration;

    private List<String> preferredDays;

	public int getDuration() {
		return duration;
	}

	public List<String> getPreferredDays() {
		return preferredDays;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Stores the caller's list itself without copying, so later changes to that list show here.
	 */
	public void setPreferredDays(List<String> preferredDays) {
		this.preferredDays = preferredDays;
	}
}
