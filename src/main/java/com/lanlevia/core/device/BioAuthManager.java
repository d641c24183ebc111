/*
 * Contract for biometric authentication. It checks hardware, enrollment and lock state, starts a
 * prompt that reports through BiometricCallback and shows progress in the given views, and can
 * cancel that prompt.
 */
package com.lanlevia.core.device;

import android.widget.ImageView;
import android.widget.TextView;

public interface BioAuthManager {
    void setVisible(boolean visible);
    void setCancelable(boolean cancelable);
    boolean isLocked();
    boolean isHardwareDetected();
    boolean startAuthentication(ImageView fingerImage, TextView message, BiometricCallback bioCallback, boolean isSignature);
    void cancel();
    boolean isAvailable();
    boolean hasEnrolledFor(String userName);
    boolean retryAllowed(boolean showApplicationSetup);
    String getStatusMessage();
    void setAuthEnabled(boolean configureFingerprintEnabled);
}
