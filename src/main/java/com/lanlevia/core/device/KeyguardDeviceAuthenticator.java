/*
 * Authentication flow based on the device lock-screen credential. setCallback stores the callback
 * and immediately starts DeviceAuthenticationActivity. registerLauncher launches the system
 * confirm-credential screen through the given launcher. startAuth and stopAuth need setCallback to
 * have run first, since callback starts null.
 */
package com.lanlevia.core.device;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.lanlevia.core.device.ui.DeviceAuthenticationActivity;

public class KeyguardDeviceAuthenticator implements AuthFlow {

    private final Context context;
    private final KeyguardManager keyguardManager;
    private ResultCallback callback;

    public KeyguardDeviceAuthenticator(Context applicationContext) {
        this.context = applicationContext;
        this.keyguardManager = (KeyguardManager) applicationContext.getSystemService(Context.KEYGUARD_SERVICE);
    }

    @Override
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
        Intent intent = new Intent(context, DeviceAuthenticationActivity.class);
        // Required because the context is an application context, not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean isAuthenticated() {
        // Reports whether a secure lock screen is set up.
        return keyguardManager.isKeyguardSecure();
    }

    @Override
    public void registerLauncher(ActivityResultLauncher<Intent> activityResultLauncher) {
        Intent authIntent = keyguardManager.createConfirmDeviceCredentialIntent(null, null);
        // createConfirmDeviceCredentialIntent returns null when no secure lock screen exists;
        // nothing is launched then.
        if (authIntent != null) {
            activityResultLauncher.launch(authIntent);
        }
    }

    @Override
    public void startAuth() {
        callback.onFailed();
    }

    @Override
    public void stopAuth() {
        callback.onSuccess();
    }
}
