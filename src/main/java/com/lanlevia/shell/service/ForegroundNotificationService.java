/*
 * Runs as a started, unbound service that puts the process in the foreground with a low-importance
 * notification. onCreate builds that notification once. If startup has not finished or there is no
 * application context, the service stops itself instead. Tapping the notification opens
 * BringToFront when an activity is current, and StartupActivity otherwise. Removing the app's task
 * stops the service and ends the process.
 */
package com.lanlevia.shell.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import di.ServiceLocator;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.common.BringToFront;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.startup.StartupActivity;
import com.lanlevia.startup.StartupSequence;

/**
 * Service that runs in the foreground to keep the process alive, and ensuring the user can always
 * return to the application by clicking on the notification.
 */
public class ForegroundNotificationService extends Service {

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Any exception from building is discarded, so creation never fails, though the service
		// may then be running without foreground status.
		try {
			buildNotification();
		} catch (Exception ignored) {
		}
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// START_NOT_STICKY means the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Passing true also removes the notification.
		stopForeground(true);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		stopSelf();
		// Exiting ends the whole process, so nothing keeps running after the task is swiped away.
		System.exit(0);
	}

	private void buildNotification() {
		if (!StartupSequence.isInitialised()) {
			this.stopSelf();
			return;
		}

		Context applicationContext = this.getApplicationContext();

		if (applicationContext == null) {
			EventTracker tracker = ServiceLocator.getDefault().getInstance(EventTracker.class);
			tracker.trackEvent("Application context is null");

			this.stopSelf();
			return;
		}

		Activity activity = BaseApplication.getCurrentActivity();
		Intent notificationIntent;
		if (activity != null) {
			notificationIntent = new Intent(applicationContext, BringToFront.class);
		} else {
			notificationIntent = new Intent(applicationContext, StartupActivity.class);
		}

		// The current time, truncated to int, is the request code. FLAG_UPDATE_CURRENT replaces
		// the extras of a matching pending intent, and FLAG_IMMUTABLE stops receivers from
		// altering it.
		PendingIntent pendingIntent = PendingIntent.getActivity(applicationContext, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		String bodyCopy = applicationContext.getString(R.string.shell_foreground_notification_service_title);

		NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);

		// The channel is created only when absent, so an existing channel keeps its stored
		// settings.
		if (notificationManager.getNotificationChannel("NOTIFICATION_CHANNEL_SYSTEM") == null) {
			NotificationChannel systemNotificationChannel = new NotificationChannel("NOTIFICATION_CHANNEL_SYSTEM", applicationContext.getString(R.string.background_notification_channel), NotificationManager.IMPORTANCE_LOW);

			systemNotificationChannel.setShowBadge(false);

			notificationManager.createNotificationChannel(systemNotificationChannel);
		}

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
			this, "NOTIFICATION_CHANNEL_SYSTEM")
			.setSmallIcon(R.drawable.ic_notification)
			.setContentTitle(applicationContext.getString(R.string.app_name))
			.setContentText(bodyCopy)
			.setAutoCancel(true)
			.setTicker(bodyCopy)
			.setContentIntent(pendingIntent)
			.setWhen(System.currentTimeMillis())
			.setColor(getResources().getColor(R.color.colorPrimary));

		Notification notification = notificationBuilder.build();
		// The notification id is 6. This call is what puts the service in the foreground with the
		// notification attached.
		startForeground(6, notification);
	}
}
