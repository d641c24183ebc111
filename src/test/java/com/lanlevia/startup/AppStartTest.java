package com.lanlevia.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lanlevia.AppLaunchTest;
import com.lanlevia.R;
import com.lanlevia.databinding.ActivationUserDetailBinding;
import com.lanlevia.databinding.ShellSignInFragmentBinding;
import com.lanlevia.bulletins.ui.BulletinsHomeListItem;
import com.lanlevia.shell.ui.ActivationCheckScreenFragment;
import com.lanlevia.shell.ui.ActivationInformationFragment;
import com.lanlevia.shell.ui.HomeListApplicationItem;
import com.lanlevia.shell.ui.HomeActivity;
import com.lanlevia.shell.ui.SignInFragment;
import com.lanlevia.shell.ui.UserProfileHomeListItem;
import com.lanlevia.visits.ui.VisitsHomeListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;

import devicekeystore.AndroidKeyStoreProvider;
import di.ServiceLocator;
import stubserver.LocalServer;

/**
 * The app's start as the launcher runs it (StartupActivity and its steps) on a developer's build on
 * an emulator: a new device shows the activation screen; activating against the server stand-in
 * with the host and instance typed, then signing in, ends on home with the synced visits,
 * bulletins and applications,
 * and signing out returns to the start;
 * an activation awaiting approval shows the check screen; after inactivity home locks and the
 * password unlocks it; the next start with the server down
 * signs in offline against the stored credentials; the
 * storage check, a wrong password and an expired one stop the start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Thread.UncaughtExceptionHandler handler;
    public StartupActivity activity;

    @Before
    public void setUp() {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        ShadowBuild.setFingerprint("generic/sdk_phone/generic:15/AP3A/1:userdebug/test-keys");
        AndroidKeyStoreProvider.install();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
        StartupSequence.reset();
        ServiceLocator.build(null);
    }

    public void launch(int freeBlocks) throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, freeBlocks, freeBlocks);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), StartupActivity.class.getName());
        activity = (StartupActivity) AppLaunchTest.start(StartupActivity.class, intent);
    }

    public Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.startupActivityFragmentFrameLayout);
    }

    <T> T binding(Class<T> type) throws Exception {
        Field field = screen().getClass().getDeclaredField("binding");
        field.setAccessible(true);
        return type.cast(field.get(screen()));
    }

    /** Start activation, type the stand-in's host and instance with HTTPS off, then the user. */
    public void activate(LocalServer server, String user, String password) throws Exception {
        activity.findViewById(R.id.activationInformationStartActivationButton).performClick();
        AppLaunchTest.settle();
        ((android.widget.EditText) activity.findViewById(R.id.configurationServerTextView)).setText(server.host());
        ((android.widget.EditText) activity.findViewById(R.id.configurationInstanceTextView)).setText(LocalServer.INSTANCE);
        ((android.widget.CheckBox) activity.findViewById(R.id.configurationHTTPScheckbox)).setChecked(false);
        activity.findViewById(R.id.configurationBasicSaveButton).performClick();
        AppLaunchTest.settle();
        ActivationUserDetailBinding details = binding(ActivationUserDetailBinding.class);
        details.deviceIdEditText.setText("Test phone");
        details.usernameEditText.setText(user);
        details.passwordEditText.setText(password);
        details.submitButton.performClick();
        AppLaunchTest.settle();
        AppLaunchTest.settle();
    }

    public void signIn(String user, String password) throws Exception {
        ShellSignInFragmentBinding signIn = binding(ShellSignInFragmentBinding.class);
        signIn.userEdit.setText(user);
        signIn.passwordEdit.setText(password);
        signIn.signInButton.performClick();
        AppLaunchTest.settle();
        AppLaunchTest.settle();
    }

    @Test
    public void firstStartOnANewDeviceShowsActivation() throws Exception {
        launch(50_000);
        assertTrue(screen() instanceof ActivationInformationFragment);
    }

    @Test
    public void lowStorageStopsTheStartWithItsWarning() throws Exception {
        launch(0);
        assertNull(screen());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        AppLaunchTest.settle();
        assertTrue(activity.isFinishing());
    }

    /** Activation and sign-in as alice, then the home screen the start opens. */
    private Activity reachHome(LocalServer server) throws Exception {
        launch(50_000);
        activate(server, "alice", "alice123");
        assertEquals("alice", server.store().activations.get(server.store().activations.size() - 1).username);
        assertTrue(screen() instanceof SignInFragment);
        signIn("alice", "alice123");
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return AppLaunchTest.start(HomeActivity.class, home);
    }

    @Test
    public void activateSignInAndSyncReachHome() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            Activity home = reachHome(server);
            ListView list = home.findViewById(R.id.shellHomeFragment);
            AppLaunchTest.settle();
            // The first sync brought down the visits, the bulletins and the applications.
            assertTrue(list.getAdapter().getItem(0) instanceof UserProfileHomeListItem);
            assertTrue(list.getAdapter().getItem(1) instanceof VisitsHomeListItem);
            assertTrue(list.getAdapter().getItem(2) instanceof BulletinsHomeListItem);
            assertTrue(list.getAdapter().getItem(3) instanceof HomeListApplicationItem);
        }
    }

    @Test
    public void signingOutReturnsToTheStart() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            Activity home = reachHome(server);
            shadowOf(home).clickMenuItem(R.id.shellHomeSignoutMenuItem);
            AppLaunchTest.settle();
            AppLaunchTest.settle();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra(StartupActivity.USER_SIGNED_OUT_KEY, false));
            assertFalse(StartupSequence.isInitialised());
        }
    }

    @Test
    public void afterInactivityHomeLocksAndThePasswordUnlocksIt() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            Activity home = reachHome(server);
            shadowOf(home).getNextStartedActivity();
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
            ShadowSystemClock.advanceBy(Duration.ofHours(2));
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
            Intent lock = shadowOf(home).getNextStartedActivity();
            assertEquals(UnlockScreenActivity.class.getName(), lock.getComponent().getClassName());
            Activity unlock = AppLaunchTest.start(UnlockScreenActivity.class, lock);
            assertFalse(unlock.isFinishing());
            Fragment signIn = ((UnlockScreenActivity) unlock).getSupportFragmentManager().getFragments().get(0);
            Field field = signIn.getClass().getDeclaredField("binding");
            field.setAccessible(true);
            ShellSignInFragmentBinding binding = (ShellSignInFragmentBinding) field.get(signIn);
            binding.passwordEdit.setText("alice123");
            binding.signInButton.performClick();
            AppLaunchTest.settle();
            AppLaunchTest.settle();
            assertTrue(unlock.isFinishing());
        }
    }

    @Test
    public void withTheServerDownTheNextStartSignsInOffline() throws Exception {
        LocalServer server = LocalServer.start();
        try {
            reachHome(server);
        } finally {
            server.close();
        }
        // The app starts again (a new process) on the activated device, with no server.
        StartupSequence.reset();
        launch(50_000);
        assertTrue(screen() instanceof SignInFragment);
        // The stored credentials are checked offline: a wrong password is refused.
        signIn("alice", "wrong");
        assertNull(shadowOf(activity).getNextStartedActivity());
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        signIn("alice", "alice123");
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anActivationAwaitingApprovalShowsTheCheckScreen() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            server.store().config.addProperty("autoApproveActivations", false);
            launch(50_000);
            activate(server, "alice", "alice123");
            assertTrue(screen() instanceof ActivationCheckScreenFragment);
            assertFalse(StartupSequence.isInitialised());
        }
    }

    @Test
    public void aWrongPasswordKeepsTheSignInScreen() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            launch(50_000);
            activate(server, "alice", "alice123");
            signIn("alice", "wrong");
            assertTrue(screen() instanceof SignInFragment);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(StartupSequence.isInitialised());
        }
    }

    @Test
    public void anExpiredPasswordDoesNotOpenHome() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            launch(50_000);
            activate(server, "bob", "bob123");
            signIn("bob", "bob123");
            // The stand-in reports bob's password as expired: the sign-in screen stays.
            assertTrue(screen() instanceof SignInFragment);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(StartupSequence.isInitialised());
        }
    }
}
