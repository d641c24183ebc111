/*
 * Exposes the biometric and external notification switches, methods that reload them, and
 * callback-based lookups of the change password and request job settings.
 */
package com.lanlevia.common;

import com.lanlevia.common.service.ConfigurationLoadTask;

public interface SecuritySettings {
    boolean isBiometricEnabled();
    boolean isExternalNotificationsEnabled();

    void refreshExternalNotifications();
    void refreshBiometricSetting();

    void getChangePasswordSetting(ConfigurationLoadTask.ResultListener listener);
    void getRequestJobSetting(ConfigurationLoadTask.ResultListener listener);
}
