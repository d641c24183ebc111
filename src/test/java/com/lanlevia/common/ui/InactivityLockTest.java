/*
 * Exercises ForegroundActivityTracker and ScreenLock in a container wired as the class Javadoc
 * describes. The stub session's attempt count carries the lock delay in minutes, the
 * RequestDispatcher only records requests, and ConfigProvider resolves to MainThreadDispatcher.
 * setUp builds the container, advances the startup sequence one step and fetches the singleton
 * tracker; tearDown resets startup and clears the container. The tests move screens through pause,
 * stop and resume, and advance virtual time on Robolectric's main looper with idleFor to cross the
 * activity, sync and lock thresholds.
 */
package com.lanlevia.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanlevia.client.AuthenticationSession;
import com.lanlevia.client.Credentials;
import com.lanlevia.client.messages.AuthenticationResponse;
import com.lanlevia.common.service.sync.ForegroundActivityTracker;
import com.lanlevia.common.service.sync.SyncRequest;
import com.lanlevia.core.events.DefaultEventAggregator;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.events.MainThreadDispatcher;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.Response;
import com.lanlevia.core.service.ResponseCallback;
import com.lanlevia.shell.service.ChangePasswordResponse;
import com.lanlevia.shell.service.ForegroundNotificationService;
import com.lanlevia.startup.StartupSequence;
import com.lanlevia.startup.UnlockScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import dispatch.ConfigProvider;
import di.ServiceLocator;

/**
 * The app's screens report to ForegroundActivityTracker as startup's ActivityStartup registers it:
 * the foreground notification service runs while no screen is started, and a screen resumed after
 * the lock delay opens the unlock screen and starts a sync.
 */
@RunWith(RobolectricTestRunner.class)
public class InactivityLockTest {

    /**
     * Stub session whose only state is the attempt-count pair, used here to carry the lock delay
     * in minutes. Every other member returns null or does nothing.
     */
    private static class Session implements AuthenticationSession {
        int lockMinutes;

        @Override public AuthenticationResponse getAuthentication() { return null; }
        @Override public ChangePasswordResponse changePassword(String username, String newPassword, String oldPassword) { return null; }
        @Override public AuthenticationResponse authenticate(String username, String password) { return null; }
        @Override public Credentials getCredentials() { return null; }
        @Override public void setCredentials(Credentials value) { }
        @Override public Date getExpiresAt() { return null; }
        /**
         * The value the lock reads as its delay: 1 locks after a minute away, and -1 never locks,
         * as the last test shows.
         */
        @Override public int getAttemptCount() { return lockMinutes; }
        @Override public void setAttemptCount(int value) { lockMinutes = value; }
    }

    private final Session session = new Session();
    /**
     * Requests the stub dispatcher received, in order. The callback is never invoked, so no
     * response ever comes back.
     */
    private final List<Request> dispatched = new ArrayList<>();
    private ForegroundActivityTracker tracker;

    @Before
    public void setUp() {
        ServiceLocator locator = new ServiceLocator();
        locator.registerInstance(AuthenticationSession.class, session);
        // Each lookup of ConfigProvider creates a new MainThreadDispatcher.
        locator.registerTransient(ConfigProvider.class, MainThreadDispatcher.class);
        locator.registerSingleton(EventAggregator.class, DefaultEventAggregator.class);
        locator.registerInstance(RequestDispatcher.class, new RequestDispatcher() {
            @Override
            public <TRequest extends Request, TResponse extends Response> void dispatch(TRequest request, ResponseCallback<TRequest, TResponse> callback) {
                dispatched.add(request);
            }
        });
        // As ActivityStartup registers them.
        locator.registerSingleton(ScreenLock.class, ScreenLock.class);
        // A singleton, so the instance fetched below is the same one the screens report to.
        locator.registerSingleton(ForegroundActivityTracker.class, ForegroundActivityTracker.class);
        ServiceLocator.build(locator);
        // Advances startup one step; tearDown calls StartupSequence.reset() so the next test
        // starts again from the beginning.
        new StartupSequence().next();
        tracker = locator.getInstance(ForegroundActivityTracker.class);
    }

    @After
    public void tearDown() {
        StartupSequence.reset();
        ServiceLocator.build(null);
    }

    @Test
    public void theNotificationServiceRunsOnlyWhileNoScreenIsStarted() {
        // With both screens started the count is 2. Starting the first one stopped the
        // notification service, which is why a stopped-service record is there to read.
        ActivityController<BaseActivityTest.Screen> first = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup();
        ActivityController<BaseActivityTest.Screen> second = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup();
        assertEquals(2, tracker.getActivityCount());
        assertEquals(ForegroundNotificationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        // One of two screens is still started, so stopping this one starts nothing.
        first.pause().stop();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // The last stop drops the count to zero, and the notification service is started again.
        second.pause().stop();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ForegroundNotificationService.class.getName(), service.getComponent().getClassName());
        assertEquals(0, tracker.getActivityCount());
    }

    @Test
    public void aScreenResumedAfterTheLockDelayOpensTheUnlockScreenAndSyncs() {
        // A one-minute lock delay, so the thresholds below are 2 seconds for activity and 60
        // seconds for the lock.
        session.lockMinutes = 1;
        ActivityController<BaseActivityTest.Screen> screen = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup();

        // Back within the two seconds that count as activity: nothing happens.
        screen.pause();
        // One second is inside the two-second window, so the resume counts as continued activity:
        // no unlock screen and no request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.resume();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        assertTrue(dispatched.isEmpty());

        // Away for less than the lock delay: a sync starts but the screen stays open.
        screen.pause();
        // Thirty seconds is past the two-second window but under the 60-second delay, so exactly
        // one SyncRequest is dispatched and no activity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        screen.resume();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        assertEquals(1, dispatched.size());
        assertTrue(dispatched.get(0) instanceof SyncRequest);

        screen.pause();
        // Two minutes exceeds the one-minute delay, so the resume starts UnlockScreenActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        screen.resume();
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(UnlockScreenActivity.class.getName(), next.getComponent().getClassName());

        // Locked: resumes no longer count as activity until the sign-in unlocks.
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // While the lock is raised and the screen is away, the tracker reports inactive.
        // setLockEnabled(true) then clears that state, as the next assertion checks.
        assertTrue(tracker.isInactive());
        tracker.setLockEnabled(true);
        assertTrue(!tracker.isInactive());
    }

    @Test
    public void aLockDelayOfMinusOneNeverLocks() {
        // A value of -1 turns locking off, so even an hour away opens no unlock screen.
        session.lockMinutes = -1;
        ActivityController<BaseActivityTest.Screen> screen = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup();
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        screen.resume();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }
}
