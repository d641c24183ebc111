/*
 * Turns bulletin broadcast intents into notifications on the bulletin channel. A received bulletin
 * always posts under the fixed id 4, so each one replaces the previous one. Each removed bulletin
 * gets its own notification, whose id is recorded in the shared static list. clearAllNotifications
 * cancels id 4 and every recorded id, then empties the list. All access to the list is
 * synchronized on the list itself.
 */
package com.lanlevia.bulletins;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lanlevia.R;
import com.lanlevia.common.CommonPushReceiver;
import com.urbanairship.push.PushMessage;

import java.util.ArrayList;
import java.util.List;

public class BulletinPushReceiver extends CommonPushReceiver {

    public static final String ACTION_BULLETIN_RECEIVED = "lanlevia_BULLETIN_PUSH_NEW";
    public static final String ACTION_BULLETIN_REMOVED = "lanlevia_BULLETIN_PUSH_REMOVE";

    /**
     * Extra read from the push message; its value fills the deleted-bulletin text.
     */
    private static final String BULLETIN_REF_KEY = "bulletinref";
    /**
     * List of notification ids of removed bulletins
     */
    public static final List<Integer> removeNotificationIds = new ArrayList<>();

    /**
     * Cancels the new-bulletin notification under id 4 and every removal notification still in the
     * list. Emptying the list makes the next removal id start again at 5.
     */
    public static void clearAllNotifications(NotificationManager notificationManager) {
        notificationManager.cancel(4);

        // clear any remaining and clear the current collection
        synchronized (removeNotificationIds) {
            if (removeNotificationIds.size() > 0) {
                for (Integer id : removeNotificationIds) {
                    notificationManager.cancel(id);
                }
                removeNotificationIds.clear();
            }
        }
    }

    /**
     * Clear a remove notification id from the collection
     */
    private void clearRemoveNotificationId(Intent intent) {
        synchronized (removeNotificationIds) {
            // The cast makes this List.remove(Object), which removes the matching id; without it,
            // remove(int) would treat the id as an index. A missing extra gives 0, which no
            // recorded id equals.
            removeNotificationIds.remove((Integer)intent.getIntExtra("NotificationID", 0));
        }
    }

    /**
     * Each new id is the last recorded id plus one, or 5 when the list is empty. For example, [5,
     * 6, 7] gives 8. Ids begin above 4, so they never replace the new-bulletin notification.
     */
    private void createBulletinRemovedNotification(Context context, Intent intent) {

        int id;
        synchronized (removeNotificationIds) {
            if (removeNotificationIds.size() > 0)
                id = removeNotificationIds.get(removeNotificationIds.size() - 1) + 1;
            else
                id = 5;
            removeNotificationIds.add(id);
        }

        // The push message arrives as a parcelable under the "pushmessage" extra.
        PushMessage pushMessage = (PushMessage)intent.getParcelableExtra("pushmessage");
        String bulletinRef = pushMessage.getExtra(BULLETIN_REF_KEY);

        // The bulletin reference is substituted into the format specifier of the resource text.
        CharSequence message = String.format(context.getResources().getText(R.string.bulletin_deleted_message).toString(), bulletinRef);

        createNotification(context, id, "NOTIFICATION_CHANNEL_BULLETIN", context.getResources().getText(R.string.bulletin_notification_channel).toString(), message);
    }

    private void createNewBulletinNotification(Context context) {
        // build the message
        CharSequence message = context.getResources().getText(R.string.bulletin_notification);

        createNotification(context, 4, "NOTIFICATION_CHANNEL_BULLETIN", context.getResources().getText(R.string.bulletin_notification_channel).toString(), message);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions other than these two are ignored.
        switch (intent.getAction()) {
            case ACTION_BULLETIN_REMOVED:
                createBulletinRemovedNotification(context, intent);
                break;
            case ACTION_BULLETIN_RECEIVED:
                createNewBulletinNotification(context);
                break;
        }
    }
}
