/*
 * Holds the details a follow-up request captures: a duration, which defaults to 0, and a list of
 * preferred days, which starts null.
 */
package com.lanlevia.visits.entities;

import java.util.List;

public class FollowUpRequestDetails {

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

	public void setPreferredDays(List<String> preferredDays) {
		this.preferredDays = preferredDays;
	}
}
