/*
 * Persists a registration token with its key and a pending registration flag.
 */
package com.lanlevia.common.service;

public interface RegistrationTokenStore {
    String get();

    String getTokenKey();

    boolean isPendingRegistration();

    void resetTokenKey();

    void setPendingRegistration(boolean pendingRegistration);

    void store(String token);
}
