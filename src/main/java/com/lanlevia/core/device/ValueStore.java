/*
 * Stores EnrollmentData, which can be saved, read back, or cleared.
 */
package com.lanlevia.core.device;

public interface ValueStore {
    void save(EnrollmentData data);
    EnrollmentData read();
    void clear();
}
