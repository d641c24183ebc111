/*
 * Availability as one of three states: not supported, disabled or enabled.
 */
package com.lanlevia.client;

public enum AvailabilityState {
    NotSupported,
    Disabled,
    Enabled
}
