/*
 * Android service that runs the database cipher migration in the foreground. onCreate ensures the
 * migration notification channel exists and starts foreground with a notification on it. Each
 * start command launches a DatabaseCipherMigrationTask that reports back to this service. On
 * completion it leaves the foreground, deletes the channel, stops itself and publishes a
 * DatabaseMigrationEvent through the EventAggregator obtained from ServiceLocator. onBind returns
 * null, so the service cannot be bound.
 */
package com.lanlevia.shell.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.shell.events.DatabaseMigrationEvent;
import com.lanlevia.startup.DatabaseCipherMigrationTask;
import com.lanlevia.startup.MigrationCompleteListener;

public class DatabaseMigrationService extends Service implements MigrationCompleteListener
{

    private NotificationManager manager;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        //show service busy icon in statusbar / notificationbar
        final Context context = this.getApplicationContext();
        final String message = context.getString(R.string.shell_database_migration);
        this.manager = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);

        // The channel is created only if absent. The builder below uses the same channel id, so
        // the channel must exist before startForeground.
        if (this.manager.getNotificationChannel("NOTIFICATION_CHANNEL_MIGRATION") == null)
        {
            NotificationChannel channel = new NotificationChannel("NOTIFICATION_CHANNEL_MIGRATION",
                    context.getString(R.string.migration_notification_channel),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(false);
            this.manager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "NOTIFICATION_CHANNEL_MIGRATION");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(message);
        builder.setAutoCancel(true);
        builder.setTicker(message);
        builder.setWhen(System.currentTimeMillis());
        builder.setColor(this.getResources().getColor(R.color.colorPrimary));

        // Runs in onCreate, so the service is in the foreground before any start command launches
        // the task.
        this.startForeground(7, builder.build());
    }

    @Override
    public void onDestroy()
    {
        this.stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        //start task
        this.migrateDB();

        // If the system kills the process, the service is not restarted, and the migration is not
        // resumed automatically.
        return START_NOT_STICKY;
    }

    /**
     * Kicks off the AsyncTask to perform the Database Migration
     */
    private void migrateDB() 
    {
        // Every start command creates a new task, so a second startService call runs the migration
        // again.
        new DatabaseCipherMigrationTask(this, this.getApplicationContext()).execute();
    }

    @Override
    public void onMigrationComplete()
    {
        this.stopForeground(true);
        // The channel is deleted so that a later onCreate recreates it.
        if(this.manager.getNotificationChannel("NOTIFICATION_CHANNEL_MIGRATION") != null)
        {
            this.manager.deleteNotificationChannel("NOTIFICATION_CHANNEL_MIGRATION");
        }

        this.stopSelf();

        // The event is published after stopSelf, so listeners are told only once the service has
        // asked to stop.
        final EventAggregator eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
        eventAggregator.publish(DatabaseMigrationEvent.class, new DatabaseMigrationEvent());
    }
}
