/*
 * Runs the password-expiry reminder and the change-password dialog end to end against a
 * LocalServer. signedIn sets the user's expiry two days ahead on the server, signs in, runs the
 * start step and opens a WebActionActivity to host the dialogs. change then goes from the reminder
 * to the change dialog, fills in the fields and submits. The results are checked both in the
 * dialog's validation text and in the server's stored password. tearDown closes the server and
 * resets the startup chain and the ServiceLocator, so no test leaves state behind for the next.
 */
package com.lanlevia.shell.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.client.ActivationManager;
import com.lanlevia.client.AppContainer;
import com.lanlevia.common.ui.PasswordExpiryReminder;
import com.lanlevia.common.service.sync.TwoWaySyncTest;
import com.lanlevia.startup.StartupSequence;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import di.ServiceLocator;
import stubserver.LocalServer;

/**
 * The password-expiry reminder over the current screen and the change-password dialog it opens,
 * against the stand-in server, for alice signed in with a password that expires in two days.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    /**
     * Each test instance starts its own server in the constructor, and tearDown closes it.
     */
    private final LocalServer server;
    private FragmentActivity screen;

    public ChangePasswordTest() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        // The server is closed first, then the startup chain and the global container are cleared,
        // so the next test has to start again from nothing.
        server.close();
        StartupSequence.reset();
        ServiceLocator.build(null);
    }

    /** Signed in, the start finished (its last step subscribes the shell's listeners), on a screen. */
    private void signedIn() throws Exception {
        // The expiry is written as local date-time text without a zone. Locale.US keeps the digits
        // and format the same whatever the default locale is.
        Date inTwoDays = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(2));
        server.store().user("alice").passwordExpiryDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(inTwoDays);
        // Signs in with alice123, which the tests then type as the old password.
        TwoWaySyncTest.startApp(RuntimeEnvironment.getApplication(), server, "alice", "alice123");
        // The user the activation screens register the device to (RemoteActivationService.registerUser).
        AppContainer.get(ActivationManager.class).getActivation().setUsername("alice");
        ((BaseApplication) RuntimeEnvironment.getApplication()).subscribeShellEventListeners();
        new StartupSequence().next();
        // The WebActionActivity, pointed at the server's root, is the screen whose fragment
        // manager the reminder and the change dialog are shown in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActionActivity.class).putExtra("ACTION", "http://" + server.host() + "/");
        screen = Robolectric.buildActivity(WebActionActivity.class, intent).setup().get();
    }

    private AlertDialog dialog(String tag) {
        // Finds the DialogFragment under the given tag and returns the AlertDialog it shows. A tag
        // with no fragment gives null, and the cast call on it then throws.
        return (AlertDialog) ((androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Opens the change-password dialog from the reminder, types the three fields and submits. */
    private AlertDialog change(String old, String changed, String confirm) throws Exception {
        AppContainer.get(PasswordExpiryReminder.class).showPasswordExpiryReminder();
        // Settling after each step lets the dialog that step posts appear before it is looked up
        // by tag.
        AppContainer.settle();
        // The reminder's positive button is the way into the change-password dialog.
        dialog(PasswordExpiryReminderFragment.TAG).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppContainer.settle();
        AlertDialog change = dialog(ChangePasswordFragment.TAG);
        ((TextView) change.findViewById(R.id.oldPasswordTextView)).setText(old);
        ((TextView) change.findViewById(R.id.newPasswordTextView)).setText(changed);
        ((TextView) change.findViewById(R.id.confirmPasswordTextView)).setText(confirm);
        change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling several times gives the submission's queued work, including the server round
        // trip, time to finish before the caller checks the results.
        for (int i = 0; i < 10; i++) {
            AppContainer.settle();
        }
        return change;
    }

    private static String error(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.validationTextView)).getText().toString();
    }

    @Test
    public void theReminderLeadsToAChangeTheServerTakes() throws Exception {
        signedIn();
        AlertDialog change = change("alice123", "n3w-pass", "n3w-pass");
        // The server now holds the new password, and the dialog closed once the change succeeded.
        assertEquals("n3w-pass", server.store().user("alice").password);
        assertTrue(!change.isShowing());
    }

    @Test
    public void theDialogRefusesWhatTheRulesForbid() throws Exception {
        signedIn();
        // The new password and its confirmation differ, so the dialog shows the confirmation
        // error.
        AlertDialog change = change("alice123", "n3w-pass", "other");
        assertEquals(screen.getString(R.string.shell_new_confirmation_password_validation), error(change));
        ((TextView) change.findViewById(R.id.newPasswordTextView)).setText("alice123");
        ((TextView) change.findViewById(R.id.confirmPasswordTextView)).setText("alice123");
        change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Checked right after the click with no settling, so the rule that the new password must
        // differ from the old one is applied on the click itself.
        assertEquals(screen.getString(R.string.shell_new_old_password_validation), error(change));
        // The server checks the password the user signed in with; changed elsewhere, it refuses.
        server.store().user("alice").password = "changed-elsewhere";
        ((TextView) change.findViewById(R.id.newPasswordTextView)).setText("n3w-pass");
        ((TextView) change.findViewById(R.id.confirmPasswordTextView)).setText("n3w-pass");
        change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 10; i++) {
            AppContainer.settle();
        }
        // The server refused the change: its password is unchanged, the dialog shows the
        // incorrect-password error and stays open.
        assertEquals(screen.getString(R.string.shell_change_password_Incorrect_Password), error(change));
        assertEquals("changed-elsewhere", server.store().user("alice").password);
        assertTrue(change.isShowing());
    }
}
