/*
 * Settings screen that, once the startup sequence has run, inflates the shell preference XML and
 * wires up its entries. These are a fingerprint sign-in checkbox backed by default shared
 * preferences, and links to the app notification settings, the open source licences and a privacy
 * policy page. Turning fingerprint on saves true, opens an enrolment dialog and subscribes two
 * handlers on the event aggregator, and those handlers then write the final checked state.
 * isFingerprintVisible records that the dialog is up, survives recreation through the saved state
 * bundle and makes onResume open the dialog again. Start, stop, pause and resume are reported to
 * the foreground activity tracker.
 */
package com.lanlevia.shell.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import di.ServiceLocator;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.service.sync.ForegroundActivityTracker;
import com.lanlevia.common.ui.PreferenceActivityBase;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.device.BioAuthManager;
import com.lanlevia.core.device.IntentLauncher;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.shell.events.FingerprintHelperClosed;
import com.lanlevia.startup.StartupActivity;
import com.lanlevia.startup.StartupSequence;

import auth.FingerprintAuthenticatedEvent;

public class HomeSettingsActivity extends PreferenceActivityBase {

    /**
     * Bundle key under which onSaveInstanceState stores isFingerprintVisible and onCreate reads it
     * back.
     */
    private final String FINGERPRINT_VISIBLE_KEY = "FINGERPRINT_VISIBLE_KEY";

    private PreferenceScreen preferenceScreen;
    private CheckBoxPreference fingerprintAuthenticationPreference;
    private ForegroundActivityTracker monitor;
    private IUserService userService;
    private EventAggregator eventAggregator;
    private BioAuthManager authenticationManager;
    /**
     * Set when the enrolment dialog is shown and cleared only by the FingerprintAuthenticatedEvent
     * handler; onResume reads it to reopen the dialog.
     */
    private boolean isFingerprintVisible;

    private void loadSavedPreferences() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as true, so before anything has been saved the box starts checked.
        final boolean fingerprint = prefs.getBoolean("fingerprintAuthentication", true);
        fingerprintAuthenticationPreference.setChecked(fingerprint);
    }

    private void savePreferences(final String prefKey, final boolean prefEnabled) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(prefKey, prefEnabled);
        // commit writes before returning. The fingerprint listener reads the key back right after
        // showFingerprintDialog, so the new value must already be in the preferences by then.
        prefsEditor.commit();
    }

    private void setupBooleanPreference(final CheckBoxPreference preference) {
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference p, final Object newVal) {
                // The cast expects a checkbox, whose new value is a Boolean; returning true lets
                // the box take the new state.
                savePreferences(p.getKey(), (Boolean) newVal);
                return true;
            }
        });
    }

    private void setupFingerprintPreference() {

        fingerprintAuthenticationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference p, final Object newVal) {
                authenticationManager.setCancelable(true);
                // Unchecking saves false at once. Checking opens the enrolment dialog instead, and
                // the event handlers below decide the final state. Returning the saved value lets
                // the box show checked while the dialog is up.
                if (!(Boolean) newVal) {
                    savePreferences(p.getKey(), false);
                    return true;
                }

                showFingerprintDialog();

                // showFingerprintDialog saves false when the dialog cannot be shown; the box follows that.
                return PreferenceManager.getDefaultSharedPreferences(HomeSettingsActivity.this).getBoolean(p.getKey(), true);
            }
        });

        // When the auth manager reports itself unavailable, the whole authentication category is
        // removed from the root screen. The category is found by the same string resource as its
        // title, so a change to that string or key breaks this cast and lookup.
        if (!authenticationManager.isAvailable()) {
            final PreferenceCategory panel = (PreferenceCategory) findPreference(getResources().getString(R.string.shell_authentication_settings_title));
            preferenceScreen.removePreference(panel);
        }
    }

    private void setupLicensesPreference() {
        final Preference licencePref = findPreference("licenses");

        licencePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {

                FragmentManager fm = getFragmentManager();
                // A fragment already under the tag means the dialog is showing; skipping here
                // keeps repeated taps from stacking copies.
                Fragment licencesFragment = fm.findFragmentByTag(LicenseDialogFragment.TAG);
                if (licencesFragment == null) {
                    LicenseDialogFragment.getInstance().show(getFragmentManager(), LicenseDialogFragment.TAG);
                }

                return true;
            }
        });
    }

    private void setupNotificationSoundPreference() {
        final Preference privacyPolicyPreference = findPreference("appNotificationSettings");
        privacyPolicyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                final Intent intent = new Intent();
                // Opens the system notification settings for this app, which the package extra
                // names.
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                startActivity(intent);
                return true;
            }
        });
    }

    private void setupPrivacyPolicy() {
        final Preference privacyPolicyPreference = findPreference("privacy_policy");
        privacyPolicyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                String privacyPolicyUrl = getString(R.string.privacy_policy_url);
                Intent privacyPolicyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl));
                // The policy URL is launched only when some activity can handle it; otherwise a
                // toast is shown instead. The click counts as handled either way.
                boolean canShowPolicy = IntentLauncher.queryActivities(HomeSettingsActivity.this, privacyPolicyIntent).size() > 0;
                if (canShowPolicy) {
                    startActivity(privacyPolicyIntent);
                    return true;
                }
                Toast.makeText(HomeSettingsActivity.this, R.string.folio_html_unable_to_load_link, Toast.LENGTH_LONG).show();
                return true;
            }
        });
    }

    private void showFingerprintDialog() {
        // true is saved first, so the change listener, which reads the key back after this call,
        // keeps the box checked while the dialog is up. It is reverted just below when the dialog
        // cannot be shown.
        savePreferences(fingerprintAuthenticationPreference.getKey(), true);
        if (!FingerprintAuthenticationDialogFragment.canShow(true)) {
            savePreferences(fingerprintAuthenticationPreference.getKey(), false);
            return;
        }

        final Bundle arguments = new Bundle();
        arguments.putBoolean("ENCRYPTING", true);
        arguments.putString("PASS_KEY", userService.getUser().getCredentials().getPassword());
        arguments.putString("TITLE_KEY",
                getString(R.string.fingerprint_authentication_onboarding_title));

        // Both handlers stay subscribed while the dialog is up; the authenticated handler removes
        // both. onResume calls this method again while isFingerprintVisible is set.
        eventAggregator.subscribeDefault(FingerprintAuthenticatedEvent.class, handleFingerprintAuthenticationEvent);
        eventAggregator.subscribeDefault(FingerprintHelperClosed.class, fingerprintHelperClosed);
        FingerprintAuthenticationDialogFragment.showDialog(getFragmentManager(), arguments);
        isFingerprintVisible = true;
    }

    /**
     * Final step of enrolment. A cancelled event stores and shows unchecked, and any other stores
     * and shows checked. Then both subscriptions end and the flag is cleared, so onResume no
     * longer reopens the dialog.
     */
    private MessageHandler<FingerprintAuthenticatedEvent> handleFingerprintAuthenticationEvent = new MessageHandler<FingerprintAuthenticatedEvent>() {

        @Override
        public void perform(final FingerprintAuthenticatedEvent message) {
            savePreferences(fingerprintAuthenticationPreference.getKey(), !message.isCancelled());
            fingerprintAuthenticationPreference.setChecked(!message.isCancelled());

            eventAggregator.unsubscribe(FingerprintAuthenticatedEvent.class, handleFingerprintAuthenticationEvent);
            eventAggregator.unsubscribe(FingerprintHelperClosed.class, fingerprintHelperClosed);
            isFingerprintVisible = false;
        }
    };

    /**
     * Changes only the stored and shown state; subscriptions and isFingerprintVisible are left as
     * they are.
     */
    private MessageHandler<FingerprintHelperClosed> fingerprintHelperClosed = new MessageHandler<FingerprintHelperClosed>() {
        @Override
        public void perform(final FingerprintHelperClosed message) {
            savePreferences(fingerprintAuthenticationPreference.getKey(), false);
            fingerprintAuthenticationPreference.setChecked(false);
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // If the startup sequence has not run, nothing is resolved or inflated. super.onCreate
        // gets null state, StartupActivity is started and this activity finishes.
        if (!StartupSequence.isInitialised()) {
            super.onCreate(null);

            Intent startupIntent = new Intent(this, StartupActivity.class);
            startActivity(startupIntent);

            finish();
        } else {
            if (savedInstanceState != null) {
                isFingerprintVisible = savedInstanceState.getBoolean(FINGERPRINT_VISIBLE_KEY);
            }

            // Services are resolved before super.onCreate; the lifecycle callbacks below use
            // monitor.
            monitor = ServiceLocator.getDefault().getInstance(ForegroundActivityTracker.class);
            userService = ServiceLocator.getDefault().getInstance(IUserService.class);
            eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
            authenticationManager = ServiceLocator.getDefault().getInstance(BioAuthManager.class);
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.shell_settings_activity);
            setToolbarTitle(R.string.shell_settings);

            UIUtils.forcePortraitOnToughPad(this);
            // The root screen and the checkbox must be found before loadSavedPreferences and the
            // setup calls, which all use them.
            preferenceScreen = (PreferenceScreen) findPreference(getResources().getString(R.string.shell_settings));
            fingerprintAuthenticationPreference = (CheckBoxPreference) findPreference("fingerprintAuthentication");

            loadSavedPreferences();
            setupNotificationSoundPreference();
            // Must follow the preferenceScreen lookup, because it may remove a category from that
            // screen.
            setupFingerprintPreference();
            setupLicensesPreference();
            setupPrivacyPolicy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        monitor.onActivityResumed(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this as the current activity, which showPasswordExpiryFragment reads to decide
        // where a reminder dialog appears.
        BaseApplication.setCurrentActivity(this);
        monitor.checkInactivity(this);

        if (isFingerprintVisible) {
            // Reopens enrolment after recreation or on return. This saves true again and
            // subscribes the handlers again.
            showFingerprintDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated activity know the dialog was up, so onResume can show it again.
        outState.putBoolean(FINGERPRINT_VISIBLE_KEY, isFingerprintVisible);
    }

    @Override
    protected void onStart() {
        super.onStart();
        monitor.onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        monitor.onActivityStopped(this);
    }
}
