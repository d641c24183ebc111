/*
 * Lists field display modes; FollowUpAppointmentSettings compares only against Hidden.
 */
package com.lanlevia.visits.entities;

public enum FollowUpFieldCaptureMode {
	ReadOnly,
	Edit,
	Hidden
}
