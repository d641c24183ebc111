/*
 * Lists follow-up providers; FollowUpAppointmentSettings starts each instance at Disabled.
 */
package com.lanlevia.visits.entities;

public enum FollowUpAppointmentProvider {
	Disabled, Connect;
}
