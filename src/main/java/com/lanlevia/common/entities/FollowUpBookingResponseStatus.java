/*
 * Possible status values reported in a follow-up booking response.
 */
package com.lanlevia.common.entities;

public enum FollowUpBookingResponseStatus {
    Created, Accepted, NoConnection, ConfigurationError, NotFound, ServiceNotAvailable;

}
