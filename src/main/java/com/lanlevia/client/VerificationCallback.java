/*
 * Reports activation success with site details, or an error to show.
 */
package com.lanlevia.client;

public interface VerificationCallback {
    void onActivationSuccess(String siteName, String securityKey, String username);

    void showError(String title, String message);
}
