/*
 * Decides from configuration store settings whether biometrics, external notifications, password
 * change and job requests are offered. The biometric and external notification answers are cached
 * in the default SharedPreferences, so they can be read before startup has finished. The refresh
 * methods and isExternalNotificationsEnabled keep that cache updated. Bearer authentication mode
 * turns off biometrics, external notifications and password change without consulting
 * configuration.
 */
package com.lanlevia.common;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanlevia.common.service.ConfigurationLoadTask;
import com.lanlevia.core.configuration.Setting;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.startup.StartupSequence;

import authentication.AuthenticationManager;
import authentication.AuthenticationMode;
import di.ServiceLocator;

/**
 * Implementation of SecuritySettings
 */
public class SecuritySettingsImpl implements SecuritySettings {

    public SecuritySettingsImpl(AuthenticationManager authenticationManager, Application application) {
        if (authenticationManager == null) throw new IllegalArgumentException("authenticationManager");
        if (application == null) throw new IllegalArgumentException("application");

        authManager = authenticationManager;
        this.application = application;
    }

    private final AuthenticationManager authManager;
    private final Application application;

    private static final String LOCALLY_STORED_ORGANISATION_BIOMETRIC_KEY = "LOCALLY_STORED_ORGANISATION_BIOMETRIC_KEY";

    /**
     * Reads the cached flag, which is stored under the same key as the configuration setting. It
     * is false when nothing has been cached yet.
     */
    private boolean isExternalNotificationsPreferenceEnabled()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);

        return sharedPreferences.getBoolean(FORGOT_PASSWORD_TYPE_KEY, false);
    }

    private SettingStore configuration;
    /**
     * The store is looked up lazily and kept once found. A null result is not kept, so a later
     * call tries the lookup again.
     */
    private SettingStore getConfiguration() {
        if (configuration != null) return configuration;
        return configuration = ServiceLocator.getDefault().getInstance(SettingStore.class);
    }

    private void onExternalNotificationsSettingLoaded(Setting setting)
    {
        // A missing value reads as "None", which counts as disabled. Any other value enables
        // external notifications.
        String forgottenPasswordOptions = setting.getString(FORGOT_PASSWORD_TYPE_NONE);

        boolean isEnabled = !forgottenPasswordOptions.equals(FORGOT_PASSWORD_TYPE_NONE);

        // The cache is written only when the flag has changed, so a load does not always cause a
        // preference write.
        if (isExternalNotificationsPreferenceEnabled() != isEnabled)
        {
            saveExternalNotificationsPreference(isEnabled);
        }
    }

    private void saveExternalNotificationsPreference(boolean isEnabled)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(FORGOT_PASSWORD_TYPE_KEY, isEnabled);
        editor.apply();
    }

    private static final String FORGOT_PASSWORD_TYPE_KEY = "TM.EXTERNALNOTIFICATIONS.OPTIONS";
    private static final String FORGOT_PASSWORD_TYPE_NONE = "None";
    private static final String CHANGE_PASSWORD_SETTING_KEY = "TM.CHANGEPASSWORD";
    private static final String ORGANISATION_BIOMETRIC_KEY = "TM.ALLOWCLIENTBIOMETRICAUTHENTICATION";

    @Override
    public void refreshExternalNotifications()
    {
        // This loads through ConfigurationLoadTask, and the cached flag changes only when the
        // callback runs. Reads made before then still see the old value.
        new ConfigurationLoadTask(this::onExternalNotificationsSettingLoaded).execute(FORGOT_PASSWORD_TYPE_KEY);
    }

    @Override
    public boolean isBiometricEnabled()
    {
        if (authManager.getAuthenticationMode() == AuthenticationMode.Bearer) return false;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);
        // Defaults to true, so biometrics are offered until refreshBiometricSetting has stored the
        // organisation's value.
        return sharedPreferences.getBoolean(LOCALLY_STORED_ORGANISATION_BIOMETRIC_KEY, true);
    }
    @Override
    public void refreshBiometricSetting()
    {
        SettingStore store = getConfiguration();
        Setting setting = store == null ? null : store.get(ORGANISATION_BIOMETRIC_KEY);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Stores true when there is no store or no setting, and otherwise the setting's boolean
        // with true as its default. Unlike the external notification refresh, this runs at once
        // against the store already loaded.
        editor.putBoolean(LOCALLY_STORED_ORGANISATION_BIOMETRIC_KEY, setting == null || (boolean) setting.getBoolean(true));
        editor.apply();
    }

    @Override
    public void getChangePasswordSetting(ConfigurationLoadTask.ResultListener listener)
    {
        if (authManager.getAuthenticationMode() == AuthenticationMode.Bearer)
        {
            // In Bearer mode a setting with the value false is built here, and the listener is
            // called straight away on the calling thread instead of from the load task.
            Setting setting = new Setting();
            setting.setName(CHANGE_PASSWORD_SETTING_KEY);
            setting.setValue(false);
            listener.onResult(setting);
            return;
        }

        new ConfigurationLoadTask(listener).execute(CHANGE_PASSWORD_SETTING_KEY);
    }

    @Override
    public boolean isExternalNotificationsEnabled()
    {
        if (authManager.getAuthenticationMode() == AuthenticationMode.Bearer) return false;

        // Until startup has completed, or while no store is available, the cached flag is the
        // answer.
        if (!StartupSequence.isInitialised() || getConfiguration() == null) {
            return isExternalNotificationsPreferenceEnabled();
        }

        // This reads the field directly and relies on the getConfiguration call above having set
        // it, so keep that call ahead of this line.
        Setting setting = configuration.get(FORGOT_PASSWORD_TYPE_KEY);
        if (setting == null) {
            return isExternalNotificationsPreferenceEnabled();
        }

        String forgottenPasswordOptions = setting.getString(FORGOT_PASSWORD_TYPE_NONE);
        boolean isEnabled = !forgottenPasswordOptions.equals(FORGOT_PASSWORD_TYPE_NONE);

        // Keeps the cache in step, so the fallback branches above return the latest known answer.
        if (isExternalNotificationsPreferenceEnabled() != isEnabled)
        {
            saveExternalNotificationsPreference(isEnabled);
        }

        return isEnabled;
    }

    private static final String REQUEST_JOB_SETTING_KEY = "JM.ALLOWREQUESTJOB";

    @Override
    public void getRequestJobSetting(ConfigurationLoadTask.ResultListener listener)
    {
        // Unlike the change password lookup, there is no authentication mode check here; the
        // setting is always loaded through the task.
        new ConfigurationLoadTask(listener).execute(REQUEST_JOB_SETTING_KEY);
    }
}
