/*
 * Drives the start screens through AppStartTest's helpers against a LocalServer and checks both
 * the fragment in the start frame and what the server's store recorded. Each test launches the
 * app, fills the configuration and user details views, and clicks a button. It then settles so the
 * work the click started finishes before the asserts. The state it relies on, such as the default
 * uncaught handler, the keystore provider and the service locator, is set up and restored by the
 * wrapped AppStartTest.
 */
package com.lanlevia.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanlevia.AppLaunchTest;
import com.lanlevia.R;
import com.lanlevia.client.ActivationManager;
import com.lanlevia.client.messages.ActivationResponse;
import com.lanlevia.databinding.ActivationUserDetailBinding;
import com.lanlevia.databinding.ShellSignInFragmentBinding;
import com.lanlevia.shell.ui.ConfigurationFragment;
import com.lanlevia.shell.ui.HomeActivity;
import com.lanlevia.shell.ui.SignInFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import di.ServiceLocator;
import stubserver.LocalServer;

/**
 * The activation jobs beside the main start (AppStartTest's launch, activation and sign-in):
 * a host that doesn't answer, a new user created on the user details screen, activating again as another user from the sign-in screen, and the
 * password change the server forces on sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationJobsTest {
    /**
     * Reuses AppStartTest's helpers and activity field. Its setUp and tearDown also reset
     * StartupSequence and the ServiceLocator between tests.
     */
    private final AppStartTest start = new AppStartTest();

    @Before
    public void setUp() {
        start.setUp();
    }

    @After
    public void tearDown() throws InterruptedException {
        start.tearDown();
    }

    @Test
    public void aHostThatDoesNotAnswerShowsTheErrorDialog() throws Exception {
        String host;
        // The host is read from a server that the try-with-resources closes before the app
        // launches, so activation is pointed at that closed server.
        try (LocalServer server = LocalServer.start()) {
            host = server.host();
        }
        // 50,000 free of 100,000 blocks passes the storage check. With 0, the start stops on its
        // low storage warning instead.
        start.launch(50_000);
        start.activity.findViewById(R.id.activationInformationStartActivationButton).performClick();
        AppLaunchTest.settle();
        ((EditText) start.activity.findViewById(R.id.configurationServerTextView)).setText(host);
        ((EditText) start.activity.findViewById(R.id.configurationInstanceTextView)).setText(LocalServer.INSTANCE);
        ((CheckBox) start.activity.findViewById(R.id.configurationHTTPScheckbox)).setChecked(false);
        start.activity.findViewById(R.id.configurationBasicSaveButton).performClick();
        // Settled twice, as the shared activate and signIn helpers do after a click that reaches
        // the server.
        AppLaunchTest.settle();
        AppLaunchTest.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The failure leaves the user on configuration, with the fields still there to correct.
        assertTrue(start.screen() instanceof ConfigurationFragment);
    }

    /** A user the server doesn't know: the screen asks for the details, and the server creates the user. */
    @Test
    public void aNewUserIsCreatedOnTheUserDetailsScreen() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            start.launch(50_000);
            start.configure(server, false);
            ActivationUserDetailBinding details = start.binding(ActivationUserDetailBinding.class);
            details.deviceIdEditText.setText("Test phone");
            details.usernameEditText.setText("carol");
            details.passwordEditText.setText("carol123");
            details.submitButton.performClick();
            AppLaunchTest.settle();
            // The first submit only finds the user unknown. No user exists in the store until the
            // extended details are sent.
            assertNull(server.store().user("carol"));
            details.passwordConfirmationEditText.setText("carol123");
            details.forenameEditText.setText("Carol");
            details.surnameEditText.setText("Cole");
            details.jobTitleEditText.setText("Nurse");
            details.emailEditText.setText("carol@example.org");
            details.phoneNumberEditText.setText("0123456789");
            // The form's second button sends the confirmation and personal details that the first
            // submit asked for.
            details.button.performClick();
            AppLaunchTest.settle();
            AppLaunchTest.settle();
            assertEquals("Cole", server.store().user("carol").surname);
            // The last entry is taken as the newest activation, so this checks that the activation
            // just made is under the new user.
            assertEquals("carol", server.store().activations.get(server.store().activations.size() - 1).username);
            assertTrue(start.screen() instanceof SignInFragment);
        }
    }

    @Test
    public void activatingAsADifferentUserReturnsToActivation() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            start.launch(50_000);
            start.activate(server, "alice", "alice123");
            assertTrue(start.screen() instanceof SignInFragment);
            // Registering again from sign-in asks for confirmation first. Its positive button
            // carries on.
            start.binding(ShellSignInFragmentBinding.class).registerButton.performClick();
            AppLaunchTest.settle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppLaunchTest.settle();
            AppLaunchTest.settle();
            // alice's stored activation is cleared; back on activation with the server kept, the
            // user's details are asked again.
            ActivationResponse stored = ServiceLocator.getDefault().getInstance(ActivationManager.class).getActivation();
            // Accepts either outcome of clearing: no stored activation at all, or one left without
            // a username.
            assertTrue(stored == null || stored.getUsername() == null);
            // The server settings are kept, so the flow skips configuration and opens the user
            // details screen directly.
            ActivationUserDetailBinding details = start.binding(ActivationUserDetailBinding.class);
            details.deviceIdEditText.setText("Test phone");
            details.usernameEditText.setText("bob");
            details.passwordEditText.setText("bob123");
            details.submitButton.performClick();
            AppLaunchTest.settle();
            AppLaunchTest.settle();
            assertEquals("bob", server.store().activations.get(server.store().activations.size() - 1).username);
            assertTrue(start.screen() instanceof SignInFragment);
        }
    }

    @Test
    public void aForcedPasswordChangeIsMadeBeforeHome() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            // Set before launch, so the server's sign-in answer for this user demands a new
            // password.
            server.store().user("alice").mustChangePassword = true;
            start.launch(50_000);
            start.activate(server, "alice", "alice123");
            start.signIn("alice", "alice123");
            // The sign-in is held on the change password dialog until a new password is set.
            assertNull(shadowOf(start.activity).getNextStartedActivity());
            AlertDialog change = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(change.isShowing());
            ((EditText) change.findViewById(R.id.oldPasswordTextView)).setText("alice123");
            ((EditText) change.findViewById(R.id.newPasswordTextView)).setText("Alice!2345");
            // A confirmation that doesn't match is refused on the dialog; no change is sent.
            ((EditText) change.findViewById(R.id.confirmPasswordTextView)).setText("Alice!2346");
            change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppLaunchTest.settle();
            // The dialog stays open and the store still holds the old password, so the mismatch
            // never reached the server.
            assertTrue(change.isShowing());
            assertEquals("alice123", server.store().user("alice").password);
            ((EditText) change.findViewById(R.id.confirmPasswordTextView)).setText("Alice!2345");
            change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppLaunchTest.settle();
            AppLaunchTest.settle();
            assertEquals("Alice!2345", server.store().user("alice").password);
            // Once the matching change is saved, the held sign-in goes on to start HomeActivity.
            assertEquals(HomeActivity.class.getName(), shadowOf(start.activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
