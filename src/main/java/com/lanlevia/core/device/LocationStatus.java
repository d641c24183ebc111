/*
 * Outcome of a location request: disabled, timed out, or found.
 */
package com.lanlevia.core.device;

public enum LocationStatus {
    Disabled, Timeout, OK
}
