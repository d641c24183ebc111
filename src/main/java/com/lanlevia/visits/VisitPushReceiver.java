/*
 * Turns push intents into visit notifications. onReceive first makes sure FormatterHolder has a
 * formatter, then picks a builder by intent action for new, updated and recalled visits. New
 * visits use fixed id 1 and updates fixed id 3, while each recall takes its own id, recorded in
 * the shared recallNotificationIds list. clearAllNotifications cancels id 1 and every recorded
 * recall id, then empties the list. Every access to the list here synchronizes on the list itself.
 */
package com.lanlevia.visits;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lanlevia.R;
import com.lanlevia.common.CommonPushReceiver;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.VisitLexemeFormatter;
import com.urbanairship.push.PushMessage;

import java.util.ArrayList;
import java.util.List;

public class VisitPushReceiver extends CommonPushReceiver {
    static private final String ACTION_VISIT_RECEIVED = "lanlevia_VISIT_PUSH_NEW";
    static private final String ACTION_VISIT_UPDATED = "lanlevia_VISIT_PUSH_UPDATE";
    static private final String ACTION_VISIT_RECALLED = "lanlevia_VISIT_PUSH_RECALL";
    static private final String VISIT_REF_KEY = "visitref";
    /**
     * Recall ids in the order issued; the last entry seeds the next recall id, so the order of
     * entries matters.
     */
    public static final List<Integer> recallNotificationIds = new ArrayList<>();
    public static void clearAllNotifications(NotificationManager notificationManager)
    {
        notificationManager.cancel(1);
        synchronized (recallNotificationIds)
        {
            if (recallNotificationIds.size() > 0) {
                for (Integer i : recallNotificationIds) {
                    notificationManager.cancel(i);
                }
                // Emptying the list makes the next recall start again at id 2.
                recallNotificationIds.clear();
            }
        }
    }
    private void createNewVisitNotification(final Context context)
    {
        CharSequence message = context.getResources().getText(R.string.visit_new_message);
        // Fixed id 1, the one clearAllNotifications cancels.
        int id = 1;
        createNotification(context, id, "NOTIFICATION_CHANNEL_VISIT", FormatterHolder.formatShort(),message);
    }

    private void createUpdateVisitNotification(Context context, Intent intent)
    {
        String message = String.format(context.getResources().getText(R.string.visit_updated_message).toString(), FormatterHolder.formatFull(), getVisitReference(intent));
        // Fixed id 3, which the recall numbering steps over and clearAllNotifications does not
        // cancel.
        int id = 3;
        createNotification(context, id, "NOTIFICATION_CHANNEL_VISIT", FormatterHolder.formatShort(),message);
    }

    private void createVisitRecalledNotification(Context context, Intent intent)
    {
        // The first recall uses 2; later ones use the last recorded id plus one, so a list ending
        // in 1005 gives 1006. The second goes to 1001 instead of 3, clear of the update id (3) and
        // of the bulletin ids (4 upward).
        int id = 2;
        synchronized (recallNotificationIds)
        {
            if (recallNotificationIds.size() > 0)
                id = recallNotificationIds.get(recallNotificationIds.size() - 1) + 1;
            if (id == 3)
                id = 1001;
            recallNotificationIds.add(id);
        }

        String message = String.format(context.getResources().getText(R.string.visit_recalled_message).toString(), FormatterHolder.formatFull(), getVisitReference(intent));
        createNotification(context, id, "NOTIFICATION_CHANNEL_VISIT", FormatterHolder.formatShort(),message);
    }


    private String getVisitReference(Intent intent)
    {
        // Expects a PushMessage parcelled under pushmessage; if it is absent, getParcelableExtra
        // gives null and getExtra is called on null.
        PushMessage pushMessage = intent.getParcelableExtra("pushmessage");
        return pushMessage.getExtra(VISIT_REF_KEY);
    }

    private void initLexicon(Context context)
    {
        // The builders call FormatterHolder.formatShort and formatFull, so this must run before
        // them; the formatter is created only once and kept.
        if (FormatterHolder.getFormatter() == null)
            FormatterHolder.setFormatter(new VisitLexemeFormatter(context));
    }
    private void removeRecallNotificationId(Intent intent)
    {
        synchronized (recallNotificationIds)
        {
            // Integer.valueOf makes remove drop the matching value rather than the element at that
            // index; a missing NotificationID extra searches for 0.
            recallNotificationIds.remove(Integer.valueOf(intent.getIntExtra("NotificationID", 0)));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        initLexicon(context);
        String action = intent.getAction();
        // Switching on a String throws NullPointerException when the action is null; any other
        // unmatched action falls through and posts nothing.
        switch(action)
        {
            case ACTION_VISIT_RECEIVED:
                createNewVisitNotification(context);
                break;
            case ACTION_VISIT_UPDATED:
                createUpdateVisitNotification(context, intent);
                break;
            case ACTION_VISIT_RECALLED:
                createVisitRecalledNotification(context, intent);
                break;
        }
    }
}
