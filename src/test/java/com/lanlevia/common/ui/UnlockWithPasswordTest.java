/*
 * Signs alice in against a local server, waits for a first two-way sync, and moves the startup
 * sequence on one step. It then builds the unlock screen by hand and drives its sign-in view
 * model, first with a wrong password and then with the right one. setUp and tearDown share the
 * server, the container and the saved default exception handler. tearDown restores that handler,
 * resets the startup sequence, closes the server and clears the container.
 */
package com.lanlevia.common.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.lanlevia.common.service.sync.ForegroundActivityTracker;
import com.lanlevia.common.service.sync.SyncMode;
import com.lanlevia.common.service.sync.SyncRequest;
import com.lanlevia.common.service.sync.SyncResponse;
import com.lanlevia.common.service.sync.TwoWaySyncTest;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.shell.ui.SignInFragment;
import com.lanlevia.shell.ui.ViewModelFactory;
import com.lanlevia.shell.ui.viewmodels.SignInViewModel;
import com.lanlevia.startup.StartupSequence;
import com.lanlevia.startup.UnlockScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import di.ServiceLocator;
import stubserver.LocalServer;

/**
 * Unlocking after the inactivity lock, in the container the start builds: the unlock screen's
 * sign-in takes the user's password to the stand-in server, and only a right one closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockWithPasswordTest {
    private LocalServer server;
    private ServiceLocator container;
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void setUp() throws Exception {
        // Saved here and restored in tearDown, so a handler installed while the app runs does not
        // carry into later tests.
        handler = Thread.getDefaultUncaughtExceptionHandler();
        server = LocalServer.start();
        TwoWaySyncTest.startApp(RuntimeEnvironment.getApplication(), server, "alice", "alice123");
        container = ServiceLocator.getDefault();
        // The first sync brings the settings the sign-in screen reads.
        AtomicReference<Object> synced = new AtomicReference<>();
        // The callback stores the error if there is one, otherwise the response, so the wait below
        // ends on either outcome. If an error was stored, the cast to SyncResponse fails the test.
        container.getInstance(RequestDispatcher.class).dispatch(new SyncRequest(SyncMode.Both),
                (response, request, error) -> synced.set(error != null ? error : response));
        // Polls up to 1000 times, 10 ms apart, which is about ten seconds, and runs queued
        // main-looper tasks on each pass so the callback can be delivered.
        for (int i = 0; i < 1000 && synced.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(((SyncResponse) synced.get()).isSuccess());
        new StartupSequence().next();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
        StartupSequence.reset();
        server.close();
        ServiceLocator.build(null);
    }

    /**
     * Runs the main looper and sleeps 100 times, about one second in total, with no early exit, so
     * sign-in work and the results it posts can finish.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void theUnlockScreenClosesOnceThePasswordSignsInAgain() throws Exception {
        // As ScreenLock.lockScreen opens it (the lock itself: InactivityLockTest; no time passes
        // here, so the start's scheduled integrity check stays ahead).
        ForegroundActivityTracker tracker = container.getInstance(ForegroundActivityTracker.class);
        tracker.setLockEnabled(false);
        UnlockScreenActivity unlock = Robolectric.buildActivity(UnlockScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UnlockScreenActivity.class)).setup().get();
        settle();
        // The sign-in fragment is found by its tag in the unlock screen's fragment manager, and
        // the view model is fetched for that fragment.
        Fragment signIn = unlock.getSupportFragmentManager().findFragmentByTag(SignInFragment.TAG);
        SignInViewModel viewModel = ViewModelFactory.getViewModel(signIn, SignInViewModel.class);
        viewModel.setUsername("alice");
        viewModel.setPassword("wrong");
        viewModel.login();
        settle();
        // A wrong password must leave the unlock screen open.
        assertFalse(unlock.isFinishing());

        viewModel.setPassword("alice123");
        viewModel.login();
        settle();
        // The right password finishes the screen.
        assertTrue(unlock.isFinishing());
    }
}
