/*
 * Status values reported with a follow-up slot lookup result.
 */
package com.lanlevia.common.entities;

public enum FollowUpSlotResultStatus {
    Ok, NoConnection, ConfigurationError, NotFound, ServiceNotAvailable;
}
