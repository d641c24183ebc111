/*
 * Broadcasts bulletin and visit pushes as real intents to the app's own package, runs the main
 * looper, and reads the results through Robolectric's notification manager shadow. New-bulletin
 * pushes share id 4, and removal pushes take ids from 5 upward, one per push. Each notification's
 * content intent opens StartupActivity and carries its own id. The receivers keep static
 * collections of ids, so tearDown clears them after each test to restart numbering.
 */
package com.lanlevia.bulletins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.lanlevia.BaseApplication;
import com.lanlevia.startup.StartupActivity;
import com.lanlevia.visits.VisitPushReceiver;
import com.urbanairship.push.PushMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Bulletin pushes, broadcast to the manifest's receiver: one shared notification for new
 * bulletins, one each for removed ones (ids from 5), each opening the app; sign-out clears them.
 * Visit pushes share the notification manager and keep clear of these ids.
 */
@RunWith(RobolectricTestRunner.class)
public class BulletinPushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * These id collections are static fields that outlive a single test. Without clearing, the
     * next test's removal ids would not start again at 5.
     */
    @After
    public void tearDown() {
        BulletinPushReceiver.removeNotificationIds.clear();
        VisitPushReceiver.recallNotificationIds.clear();
    }

    /**
     * Builds a broadcast aimed at the app's package so the manifest's receivers get it. The ref
     * goes under both the bulletin and the visit key, so one helper serves both receivers. A null
     * ref sends no push message extra at all. Idling the main looper runs the receivers before the
     * caller asserts.
     */
    private void push(String action, String ref) {
        Intent intent = new Intent(action);
        intent.setPackage(app.getPackageName());
        if (ref != null) {
            Bundle extras = new Bundle();
            extras.putString("bulletinref", ref);
            extras.putString("visitref", ref);
            intent.putExtra("pushmessage", new PushMessage(extras));
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushesShowNotificationsThatOpenTheAppAndAreClearedTogether() {
        // With no current activity set, the pushes are handled with no screen in front.
        BaseApplication.setCurrentActivity(null);
        ShadowNotificationManager shadow = shadowOf(manager);
        push(BulletinPushReceiver.ACTION_BULLETIN_RECEIVED, null);
        push(BulletinPushReceiver.ACTION_BULLETIN_RECEIVED, null);
        push(BulletinPushReceiver.ACTION_BULLETIN_REMOVED, "B-17");
        push(BulletinPushReceiver.ACTION_BULLETIN_REMOVED, "B-18");

        // Three notifications result from four pushes. The two new-bulletin pushes share id 4, so
        // the second replaces the first, and B-17 and B-18 take ids 5 and 6.
        assertEquals(3, shadow.size());
        Notification removed = shadow.getNotification(6);
        assertNotNull(shadow.getNotification(4));
        assertNotNull(shadow.getNotification(5));
        assertTrue(removed.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("B-18"));
        Intent opens = shadowOf(removed.contentIntent).getSavedIntent();
        assertEquals(StartupActivity.class.getName(), opens.getComponent().getClassName());
        // The id travels in the intent as well, so the started screen can tell which notification
        // opened it.
        assertEquals(6, opens.getIntExtra("NotificationID", 0));

        // Clearing cancels every notification and resets the removal counter, so the next removal,
        // B-19, takes id 5 again.
        BulletinPushReceiver.clearAllNotifications(manager);
        assertEquals(0, shadow.size());
        push(BulletinPushReceiver.ACTION_BULLETIN_REMOVED, "B-19");
        assertNotNull(shadow.getNotification(5));
    }

    @Test
    public void aSecondVisitRecallReplacesNeitherTheUpdateNorTheNewBulletin() {
        push("lanlevia_VISIT_PUSH_UPDATE", "V-1");
        push("lanlevia_VISIT_PUSH_RECALL", "V-2");
        push("lanlevia_VISIT_PUSH_RECALL", "V-3");
        push(BulletinPushReceiver.ACTION_BULLETIN_RECEIVED, null);

        // Update, two recalls and the new bulletin give four notifications. Each recall gets its
        // own id, and none of them lands on the bulletin ids.
        assertEquals(4, shadowOf(manager).size());
    }
}
