/*
 * Lists the states an activation record can be in.
 */
package com.lanlevia.client;

public enum ActivationStatus {
    Missing,
    Pending,
    Rejected,
    Deleted,
    Success;


    /**
     * Matches the name ignoring case, so "pending" gives Pending, while an unknown or null value
     * gives null.
     */
    public static ActivationStatus getByValue(String value) {
        ActivationStatus enumeratedValue = null;
        for (ActivationStatus status : ActivationStatus.values()) {
            if (status.toString().equalsIgnoreCase(value)) {
                enumeratedValue = status;
            }
        }

        return enumeratedValue;
    }

}
