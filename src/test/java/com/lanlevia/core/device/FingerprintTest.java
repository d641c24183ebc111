package com.lanlevia.core.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.lanlevia.AppLaunchTest;
import com.lanlevia.R;
import com.lanlevia.shell.ui.FingerprintAuthenticationCompatDialogFragment;
import com.lanlevia.shell.ui.HomeActivity;
import com.lanlevia.shell.ui.HomeSettingsActivity;
import com.lanlevia.shell.ui.SignInFragment;
import com.lanlevia.startup.AppStartTest;
import com.lanlevia.startup.StartupSequence;
import com.lanlevia.startup.UnlockScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

import stubserver.LocalServer;

/**
 * Fingerprint sign-in on a device with an enrolled finger (Robolectric's fingerprint manager and a
 * secure lock screen stand in for the hardware): the start offers it after the first password
 * sign-in and keeps the password encrypted under the key store's key; the next start and the
 * inactivity lock's unlock screen sign in with the finger, which decrypts it for the server's check;
 * an unknown finger keeps the lock, and a cancelled prompt leaves the password; home's settings
 * turn it off and on.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppStartTest start = new AppStartTest();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        start.setUp();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        finger().setIsHardwareDetected(true);
        finger().setDefaultFingerprints(1);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        server = LocalServer.start();
    }

    @After
    public void tearDown() throws InterruptedException {
        server.close();
        start.tearDown();
    }

    private ShadowFingerprintManager finger() {
        return Shadow.extract(app.getSystemService(FingerprintManager.class));
    }

    /** The enrolled finger on the sensor, then the prompt's pause before it reports. */
    private void touch() throws InterruptedException {
        finger().authenticationSucceeds();
        AppLaunchTest.skipIntegrityCheck();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppLaunchTest.settle();
        AppLaunchTest.settle();
    }

    private static DialogFragment prompt(Activity activity) {
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(FingerprintAuthenticationCompatDialogFragment.TAG);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The first start: activation, alice's password, then the start's offer accepted with her finger. */
    private Activity enrolAndReachHome() throws Exception {
        start.launch(50_000);
        start.activate(server, "alice", "alice123");
        start.signIn("alice", "alice123");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLaunchTest.settle();
        assertTrue(prompt(start.activity).getDialog().isShowing());
        touch();
        Intent home = shadowOf(start.activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return AppLaunchTest.start(HomeActivity.class, home);
    }

    @Test
    public void enrolledAtTheStartTheNextStartSignsInWithTheFinger() throws Exception {
        enrolAndReachHome();
        StartupSequence.reset();
        start.launch(50_000);
        assertTrue(start.screen() instanceof SignInFragment);
        assertTrue(prompt(start.activity).getDialog().isShowing());
        touch();
        assertEquals(HomeActivity.class.getName(), shadowOf(start.activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Cancelling the prompt at the start leaves the password sign-in, with no failed sign-in shown. */
    @Test
    public void aCancelledPromptLeavesThePasswordSignIn() throws Exception {
        enrolAndReachHome();
        StartupSequence.reset();
        start.launch(50_000);
        Dialog prompt = prompt(start.activity).getDialog();
        ((AlertDialog) prompt).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppLaunchTest.settle();
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertFalse(prompt.isShowing());
        start.signIn("alice", "alice123");
        assertEquals(HomeActivity.class.getName(), shadowOf(start.activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A password changed from home is kept under the finger it confirms; the next start signs in with it. */
    @Test
    public void aPasswordChangedFromHomeStaysWithTheFinger() throws Exception {
        Activity home = enrolAndReachHome();
        shadowOf(home).clickMenuItem(R.id.shellHomePasswordChangeMenuItem);
        AppLaunchTest.settle();
        AlertDialog change = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) change.findViewById(R.id.oldPasswordTextView)).setText("alice123");
        ((TextView) change.findViewById(R.id.newPasswordTextView)).setText("n3w-pass");
        ((TextView) change.findViewById(R.id.confirmPasswordTextView)).setText("n3w-pass");
        change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLaunchTest.settle();
        AppLaunchTest.settle();
        assertEquals("n3w-pass", server.store().user("alice").password);
        assertTrue(prompt(home).getDialog().isShowing());
        touch();
        StartupSequence.reset();
        start.launch(50_000);
        assertTrue(prompt(start.activity).getDialog().isShowing());
        touch();
        assertEquals(HomeActivity.class.getName(), shadowOf(start.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFingerUnlocksTheInactivityLockAndAnUnknownOneDoesNot() throws Exception {
        Activity home = enrolAndReachHome();
        shadowOf(home).getNextStartedActivity();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        Intent lock = shadowOf(home).getNextStartedActivity();
        assertEquals(UnlockScreenActivity.class.getName(), lock.getComponent().getClassName());
        Activity unlock = AppLaunchTest.start(UnlockScreenActivity.class, lock);
        DialogFragment prompt = prompt(unlock);

        // A finger the sensor doesn't know: the prompt says so and stays; the screen stays locked.
        finger().authenticationFails();
        assertTrue(shows(prompt.getDialog().getWindow().getDecorView(), app.getString(R.string.fingerprint_not_recognized)));
        AppLaunchTest.settle();
        assertTrue(prompt.getDialog().isShowing());
        assertFalse(unlock.isFinishing());

        touch();
        assertTrue(unlock.isFinishing());
    }

    /** Home's settings, opened from its menu, and the fingerprint setting on them ticked or not. */
    private static CheckBoxPreference fingerprintSetting(Activity home) throws Exception {
        shadowOf(home).clickMenuItem(R.id.shellHomeSettingsMenuItem);
        Activity settings = AppLaunchTest.start(HomeSettingsActivity.class, shadowOf(home).getNextStartedActivity());
        return (CheckBoxPreference) ((HomeSettingsActivity) settings).findPreference("fingerprintAuthentication");
    }

    /** A tap on a check box setting, as the settings list makes it. */
    private static void tap(CheckBoxPreference setting) {
        boolean ticked = !setting.isChecked();
        if (setting.getOnPreferenceChangeListener().onPreferenceChange(setting, ticked)) {
            setting.setChecked(ticked);
        }
    }

    /** Turned off on the settings, the next start asks only for the password; turned on with the finger, it asks for the finger. */
    @Test
    public void theSettingTurnsFingerprintSignInOffAndOn() throws Exception {
        CheckBoxPreference setting = fingerprintSetting(enrolAndReachHome());
        assertTrue(setting.isChecked());
        tap(setting);
        StartupSequence.reset();
        start.launch(50_000);
        assertNull(prompt(start.activity));
        start.signIn("alice", "alice123");
        setting = fingerprintSetting(AppLaunchTest.start(HomeActivity.class, shadowOf(start.activity).getNextStartedActivity()));
        assertFalse(setting.isChecked());
        tap(setting);
        AppLaunchTest.settle();
        touch();
        assertTrue(setting.isChecked());
        StartupSequence.reset();
        start.launch(50_000);
        assertTrue(prompt(start.activity).getDialog().isShowing());
    }

    /** Ticked on the settings after the finger was removed, no prompt can be shown: the setting stays off. */
    @Test
    public void theSettingStaysOffWhenNoPromptCanBeShown() throws Exception {
        CheckBoxPreference setting = fingerprintSetting(enrolAndReachHome());
        tap(setting);
        finger().setDefaultFingerprints(0);
        tap(setting);
        assertFalse(setting.isChecked());
    }
}
