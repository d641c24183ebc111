/*
 * Base for broadcast receivers that turn a pushed message into a system notification. Subclasses
 * call createNotification with an id, a channel id and name, and the text. It builds a tap intent
 * that opens BringToFront when an activity is current and StartupActivity otherwise, and it
 * creates the channel on first use. It then applies the user's sound and vibration preferences
 * against the ringer mode and posts the notification under the given id.
 */
package com.lanlevia.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.startup.StartupActivity;

public abstract class CommonPushReceiver extends BroadcastReceiver {
    public static final String PUSH_MESSAGE_KEY = "pushmessage";
    protected void createNotification(Context context, int id,
                                    String alertChannelId, CharSequence alertChannelName, CharSequence msg) {

// Create Pending Intents.
        final Intent launchIntent = new Intent(context,
                BaseApplication.getCurrentActivity() != null ? BringToFront.class : StartupActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same id is passed to notify below, so this extra matches the notification that is
        // posted.
        launchIntent.putExtra("NotificationID", id);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT |
                PendingIntent.FLAG_IMMUTABLE;

        // The request code is the current time cut to an int. Successive notifications therefore
        // normally get separate PendingIntents, rather than FLAG_UPDATE_CURRENT rewriting the
        // extras of an earlier one that is still shown.
        final PendingIntent piLaunchMainActivity = PendingIntent.getActivity( context, (int) System.currentTimeMillis(), launchIntent, flags);

// Build the notification.
        long[] vibrationPattern = new long[]{500, 500, 500, 500, 500, 500, 500};
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

// Build the notification channel.
            if (notificationManager.getNotificationChannel(alertChannelId) == null) {
                // A channel is created only when none exists with this id. After that the system
                // keeps its first importance, vibration and light settings, so changing the values
                // here does not affect installs where the channel already exists.
                NotificationChannel notificationChannel =
                        new NotificationChannel(alertChannelId, alertChannelName, NotificationManager.IMPORTANCE_HIGH);
                // The pattern starts with a 500 ms wait and then alternates 500 ms on and 500 ms
                // off. The same array is used for the channel and for the builder.
                notificationChannel.setVibrationPattern(vibrationPattern);
                notificationChannel.enableVibration(true);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.enableLights(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }


        NotificationCompat.Builder nb = new NotificationCompat.Builder(context, alertChannelId);
        nb.setContentTitle(context.getText(R.string.app_name));
        nb.setContentText(msg);
        nb.setAutoCancel(true);
        nb.setTicker(msg);
        nb.setContentIntent(piLaunchMainActivity);
        nb.setSmallIcon(R.drawable.ic_notification);
        nb.setWhen(System.currentTimeMillis());
        nb.setLights(Color.GREEN, 2000, 2000);
        nb.setColor(ContextCompat.getColor(context, R.color.colorPrimary));

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        boolean soundOn = sharedPreferences.getBoolean("notificationsSound", true);
        boolean vibrateOn = sharedPreferences.getBoolean("notificationsVibrate", true);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Sound needs the normal ringer mode and the "notificationsSound" preference, which
        // defaults to on. Vibration is also allowed in vibrate mode, and silent mode gets neither.
        // On Android 8 and later the channel's own sound and vibration settings govern instead of
        // these builder calls.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && soundOn){
            nb.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        if ((audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) && vibrateOn){
            nb.setVibrate(vibrationPattern);
        }

        Notification notification = nb.build();

// Show the notification.
        notificationManager.notify(id, notification);
    }

}
