package com.lanlevia.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanlevia.AppLaunchTest;
import com.lanlevia.R;
import com.lanlevia.appinterop.guardian.GuardianManager;
import com.lanlevia.appinterop.guardian.GuardianRequest;
import com.lanlevia.appinterop.guardian.GuardianSettings;
import com.lanlevia.client.BearerSignInTest;
import com.lanlevia.client.auth.bearer.ui.BearerAuthenticationActivity;
import com.lanlevia.core.GsonFactory;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.service.RequestProcessor;
import com.lanlevia.databinding.ActivationUserDetailBinding;
import com.lanlevia.databinding.ShellSignInFragmentBinding;
import com.lanlevia.bulletins.ui.BulletinsHomeListItem;
import com.lanlevia.shell.ui.ActivationCheckScreenFragment;
import com.lanlevia.shell.ui.ActivationInformationFragment;
import com.lanlevia.shell.ui.HomeListApplicationItem;
import com.lanlevia.shell.ui.HomeActivity;
import com.lanlevia.shell.ui.HomeListItem;
import com.lanlevia.shell.ui.PasswordExpiryReminderFragment;
import com.lanlevia.shell.ui.SignInFragment;
import com.lanlevia.shell.ui.SignOutProgressDialogFragment;
import com.lanlevia.shell.ui.UserProfileHomeListItem;
import com.lanlevia.visits.ui.VisitsHomeListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import androidx.test.platform.app.InstrumentationRegistry;

import devicekeystore.AndroidKeyStoreProvider;
import di.ServiceLocator;
import stubserver.LocalServer;

/**
 * The app's start as the launcher runs it (StartupActivity and its steps) on a developer's build on
 * an emulator: a new device shows the activation screen; activating against the server stand-in
 * with the host and instance typed, then signing in, ends on home with the synced visits,
 * bulletins and applications;
 * a visit is requested from its menu where the server allows it, tapping its header syncs, and
 * signing out returns to the start; a password near expiry is reminded on home, but not by
 * the sign-out's sync; a Bearer server signs in on its sign-in screen, at activation and at the
 * sign-in, to home;
 * an activation awaiting approval shows the check screen; after inactivity home locks and the
 * password unlocks it; the next start with the server down
 * signs in offline against the stored credentials, its Guardian heartbeat dropping an old request; the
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
    public void tearDown() throws InterruptedException {
        Thread.setDefaultUncaughtExceptionHandler(handler);
        StartupSequence.reset();
        // Requests still running (a sync the start began) end with this test, as with its process:
        // otherwise they notify this app's listeners while the next test's app starts. A start
        // stopped before its container registered the request processor has none running.
        try {
            Thread closing = new Thread(ServiceLocator.getDefault().getInstance(RequestProcessor.class)::close);
            closing.start();
            closing.join(30_000);
        } catch (IllegalStateException | NullPointerException noRequests) {
        }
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

    /** Start activation and type the stand-in's host and instance. */
    void configure(LocalServer server, boolean https) throws Exception {
        activity.findViewById(R.id.activationInformationStartActivationButton).performClick();
        AppLaunchTest.settle();
        ((android.widget.EditText) activity.findViewById(R.id.configurationServerTextView)).setText(server.host());
        ((android.widget.EditText) activity.findViewById(R.id.configurationInstanceTextView)).setText(LocalServer.INSTANCE);
        ((android.widget.CheckBox) activity.findViewById(R.id.configurationHTTPScheckbox)).setChecked(https);
        activity.findViewById(R.id.configurationBasicSaveButton).performClick();
        AppLaunchTest.settle();
    }

    /** ... with HTTPS off, then the user. */
    public void activate(LocalServer server, String user, String password) throws Exception {
        configure(server, false);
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
    public Activity reachHome(LocalServer server) throws Exception {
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
            // The server doesn't allow visit requests here, so the menu doesn't offer one.
            assertFalse(shadowOf(home).getOptionsMenu().findItem(R.id.shellHomeRequestVisitMenuItem).isVisible());
        }
    }

    @Test
    public void signingOutReturnsToTheStart() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            Activity home = reachHome(server);
            shadowOf(home).clickMenuItem(R.id.shellHomeSignoutMenuItem);
            // The closing sync runs under the restart manager's progress dialog.
            ((FragmentActivity) home).getSupportFragmentManager().executePendingTransactions();
            assertTrue(((DialogFragment) ((FragmentActivity) home).getSupportFragmentManager()
                    .findFragmentByTag(SignOutProgressDialogFragment.TAG)).getDialog().isShowing());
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
        // A Guardian request of two days ago and one of now, stored as GuardianManager stores them.
        GuardianSettings guardian = new GuardianSettings();
        guardian.addRequest(new GuardianRequest("old", UUID.randomUUID(), new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2))));
        guardian.addRequest(new GuardianRequest("new", UUID.randomUUID(), new Date()));
        SettingStore settings = ServiceLocator.getDefault().getInstance(SettingStore.class);
        settings.putUser(GuardianManager.GUARDIAN_SETTING_KEY, GsonFactory.toJson(guardian));
        settings.sync();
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
        // The start's Guardian heartbeat dropped the request older than a day.
        assertEquals("new", ServiceLocator.getDefault().getInstance(GuardianManager.class).loadSettings().getRequests().stream()
                .map(GuardianRequest::getId).collect(java.util.stream.Collectors.joining(",")));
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
    public void theSignInAfterActivationFocusesThePasswordUnderTheKnownUser() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            launch(50_000);
            activate(server, "alice", "alice123");
            ShellSignInFragmentBinding signIn = binding(ShellSignInFragmentBinding.class);
            assertEquals("alice", signIn.userEdit.getText().toString());
            assertTrue(signIn.passwordEdit.hasFocus());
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

    /** Alice's password on the stand-in expires in two days, within the reminder's window. */
    private static void expiresSoon(LocalServer server) {
        Date inTwoDays = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(2));
        server.store().user("alice").passwordExpiryDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(inTwoDays);
    }

    private static Fragment reminder(Activity home) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(PasswordExpiryReminderFragment.TAG);
    }

    /**
     * Each sync signs in again (LoginSessionManager), and that sign-in raises the reminder over the
     * screen in front. The first sync ran while the start screen was in front, where it never
     * shows; back on home after a moment away, the sync that starts shows it.
     */
    @Test
    public void aPasswordNearExpiryIsRemindedOnHome() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            expiresSoon(server);
            Activity home = reachHome(server);
            assertNull(reminder(home));
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
            AppLaunchTest.settle();
            assertTrue(((DialogFragment) reminder(home)).getDialog().isShowing());
        }
    }

    /** The sign-out's closing sync signs in again too, but the restart manager declines the reminder. */
    @Test
    public void signingOutRaisesNoReminder() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            expiresSoon(server);
            Activity home = reachHome(server);
            shadowOf(home).clickMenuItem(R.id.shellHomeSignoutMenuItem);
            AppLaunchTest.settle();
            AppLaunchTest.settle();
            assertEquals(StartupActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertNull(reminder(home));
        }
    }

    /** The server allows visit requests (setting JM.ALLOWREQUESTJOB, synced down with the rest). */
    @Test
    public void homeRequestsAVisitWhereTheServerAllowsIt() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            Map<String, String> allow = new LinkedHashMap<>();
            allow.put("SET_GUID", UUID.randomUUID().toString().toUpperCase(Locale.ROOT));
            allow.put("SET_USR_ID", "-1");
            allow.put("SET_KEY", "JM.ALLOWREQUESTJOB");
            allow.put("SET_TYPE", "System.Boolean, mscorlib");
            allow.put("SET_VALUE", "true");
            allow.put("SET_TIMESTAMP", "2026-01-01T00:00:00");
            server.store().insert(server.store().table("TM_SETTING"), allow, null);
            Activity home = reachHome(server);
            assertTrue(shadowOf(home).getOptionsMenu().findItem(R.id.shellHomeRequestVisitMenuItem).isVisible());
            shadowOf(home).clickMenuItem(R.id.shellHomeRequestVisitMenuItem);
            AppLaunchTest.settle();
            assertEquals(home.getString(R.string.visit_requested_toast), ShadowToast.getTextOfLatestToast());
            assertEquals(1, server.store().messages.size());
        }
    }

    /** Tapping home's header syncs: a bulletin the server has since gets counted, and the header says when. */
    @Test
    public void tappingTheHeaderSyncsAndShowsItsStatus() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            Activity home = reachHome(server);
            ListView list = home.findViewById(R.id.shellHomeFragment);
            AppLaunchTest.settle();
            HomeListItem bulletins = (HomeListItem) list.getAdapter().getItem(2);
            assertEquals("2 new", bulletins.getDescription());
            Map<String, String> bulletin = new LinkedHashMap<>(server.store().rows("TM_INBOX").get(0));
            bulletin.put("IBX_GUID", UUID.randomUUID().toString().toUpperCase(Locale.ROOT));
            bulletin.put("IBX_PAYLOAD", "N");
            server.store().insert(server.store().table("TM_INBOX"), bulletin, null);
            list.performItemClick(list.getChildAt(0), 0, 0);
            AppLaunchTest.settle();
            AppLaunchTest.settle();
            assertEquals("3 new", bulletins.getDescription());
            assertTrue(((HomeListItem) list.getAdapter().getItem(0)).getDescription().startsWith(home.getString(R.string.shell_home_last_synced)));
        }
    }

    /** The Bearer sign-in screen the app opened, with the browser on it played. */
    private void signInOnItsScreen() throws Exception {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BearerAuthenticationActivity.class.getName(), started.getComponent().getClassName());
        BearerSignInTest.playBrowser(RuntimeEnvironment.getApplication(),
                Robolectric.buildActivity(BearerAuthenticationActivity.class, started).setup().get());
        AppLaunchTest.settle();
        AppLaunchTest.settle();
    }

    /**
     * A server that signs in through its identity server (Bearer, over HTTPS, on a device with a
     * secure lock screen): activation signs in on the Bearer screen instead of asking for the user,
     * then the sign-in screen opens it again, and home follows.
     */
    @Test
    public void aBearerServerSignsInThroughItsScreenToHome() throws Exception {
        try (LocalServer server = LocalServer.startHttps()) {
            server.store().config.addProperty("authenticationMode", "Bearer");
            BearerSignInTest.installBrowser(RuntimeEnvironment.getApplication());
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
            launch(50_000);
            configure(server, true);
            signInOnItsScreen();
            assertEquals("alice", server.store().activations.get(server.store().activations.size() - 1).username);
            assertTrue(screen() instanceof SignInFragment);
            signInOnItsScreen();
            assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(StartupSequence.isInitialised());
        }
    }
}
