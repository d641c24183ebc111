/*
 * Contract for an authentication step that is driven by startAuth and stopAuth, with a launcher
 * and result callback registered beforehand.
 */
package com.lanlevia.core.device;

import android.content.Intent;

public interface AuthFlow {
    boolean isAuthenticated();

    void registerLauncher(androidx.activity.result.ActivityResultLauncher<Intent> launchCredentials);

    void setCallback(ResultCallback stopAllServices);

    void startAuth();

    void stopAuth();
}
