/*
 * Receives biometric outcomes: an error, a success, or hiding cancel.
 */
package com.lanlevia.core.device;

public interface BiometricCallback {
    void onBioError();
    void onBioAuthenticated();
    void hideCancel();
}
