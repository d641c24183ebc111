/*
 * Drives the bulletin push path under Robolectric. A broadcast is sent to the app's own package,
 * and the main looper is idled so the receiver can post notification 4. The test then reads which
 * activity that notification's tap intent targets, which depends on whether BaseApplication has a
 * current activity. BringToFront, once paused and stopped, is expected to start HomeActivity after
 * a delay. It starts nothing while the tracker has a started screen or an external activity is
 * flagged active. Setup and teardown reset these static flags, the default ServiceLocator and
 * StartupSequence so no state carries between tests.
 */
package com.lanlevia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lanlevia.BaseApplication;
import com.lanlevia.bulletins.BulletinPushReceiver;
import com.lanlevia.common.service.sync.ForegroundActivityTracker;
import com.lanlevia.common.ui.ScreenLock;
import com.lanlevia.core.events.MainThreadDispatcher;
import com.lanlevia.shell.ui.HomeActivity;
import com.lanlevia.startup.StartupActivity;
import com.lanlevia.startup.StartupSequence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import di.ServiceLocator;

/**
 * A push arrives as the broadcast the push client sends to the manifest's receivers; its
 * notification opens BringToFront while a screen is current, which then brings back the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndBringToFrontTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Registered in the locator in setUp, so the app resolves this same instance. The second test
     * calls its lifecycle callbacks directly to make a screen count as running.
     */
    private ForegroundActivityTracker tracker;

    @Before
    public void setUp() {
        // Clears static state a previous test may have left. The current activity is what decides
        // whether a tap opens StartupActivity or BringToFront.
        BaseApplication.setCurrentActivity(null);
        BaseApplication.setExternalActivityActive(false);
        ServiceLocator locator = new ServiceLocator();
        tracker = new ForegroundActivityTracker(new MainThreadDispatcher(), new ScreenLock(null));
        locator.registerInstance(ForegroundActivityTracker.class, tracker);
        // Installs the locator as the default that the receiver and BringToFront resolve their
        // collaborators from.
        ServiceLocator.build(locator);
        // Advances the startup sequence one step; tearDown resets it so each test begins from the
        // same point.
        new StartupSequence().next();
    }

    @After
    public void tearDown() {
        BaseApplication.setCurrentActivity(null);
        BaseApplication.setExternalActivityActive(false);
        StartupSequence.reset();
        // Building with null drops the default container, so no registration outlives the test.
        ServiceLocator.build(null);
    }

    private Notification push() {
        // setPackage limits delivery to this app's receivers declared in its manifest, as a push
        // client's broadcast would be.
        app.sendBroadcast(new Intent(BulletinPushReceiver.ACTION_BULLETIN_RECEIVED).setPackage(app.getPackageName()));
        // The receiver runs on the main looper, so the notification exists only after idling it.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the notification posted under id 4, or null if the receiver posted nothing.
        return shadowOf(notifications).getNotification(4);
    }

    /**
     * Reads the Intent saved inside the notification's PendingIntent and returns its component
     * class, which is the activity a tap would open.
     */
    private static String target(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void aPushTapOpensStartupOrBringsTheRunningAppToFront() {
        // No current activity was set in setUp, so the app counts as not running and the tap is
        // expected to open StartupActivity. The bulletin channel must also have been created.
        Notification cold = push();
        assertNotNull(cold);
        assertEquals("NOTIFICATION_CHANNEL_BULLETIN", cold.getChannelId());
        assertNotNull(notifications.getNotificationChannel("NOTIFICATION_CHANNEL_BULLETIN"));
        assertEquals(StartupActivity.class.getName(), target(cold));

        // Any activity set as current makes the app count as running.
        BaseApplication.setCurrentActivity(Robolectric.buildActivity(Activity.class).get());
        Notification running = push();
        // The second push reuses id 4, so it replaces the first notification rather than adding a
        // second one.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(BringToFront.class.getName(), target(running));
        Intent tap = shadowOf(running.contentIntent).getSavedIntent();
        // The notification id travels to BringToFront in the "NotificationID" extra; 0 would mean
        // it is missing.
        assertEquals(4, tap.getIntExtra("NotificationID", 0));

        // BringToFront is launched with the exact intent the tap would send, then paused and
        // stopped as when it leaves the screen.
        ActivityController<BringToFront> front = Robolectric.buildActivity(BringToFront.class, tap).setup();
        front.pause().stop();
        // Idling 750 ms of looper time lets the delayed start run, so the home screen should be
        // the next activity started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        Intent home = shadowOf(front.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void bringToFrontOpensNothingWhileAScreenRunsOrAnotherAppIsInFront() {
        // A started activity reported to the tracker means a screen of the app is showing, so
        // BringToFront must start nothing even after a full second.
        tracker.onActivityStarted(Robolectric.buildActivity(Activity.class).get());
        ActivityController<BringToFront> front = Robolectric.buildActivity(BringToFront.class).setup();
        front.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(front.get()).getNextStartedActivity());

        // Stopping balances the earlier start, so here only the external-activity flag keeps
        // BringToFront from opening anything.
        tracker.onActivityStopped(Robolectric.buildActivity(Activity.class).get());
        BaseApplication.setExternalActivityActive(true);
        front = Robolectric.buildActivity(BringToFront.class).setup();
        front.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(front.get()).getNextStartedActivity());
    }
}
