/*
 * Tracks foreground use of the app to drive screen locking, background sync and a notification
 * service. Resumes stamp the last activity time. Once more than two seconds have passed,
 * checkInactivity may lock the screen, and it starts a sync unless one was flagged as started. A
 * start/stop counter stops the notification service whenever an activity starts. It starts the
 * service when the count falls to zero after startup has finished.
 */
package com.lanlevia.common.service.sync;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Intent;
import android.os.SystemClock;

import com.lanlevia.common.ui.ScreenLock;
import com.lanlevia.shell.SyncHelper;
import com.lanlevia.shell.service.ForegroundNotificationService;
import com.lanlevia.startup.StartupSequence;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import dispatch.ConfigProvider;

public class ForegroundActivityTracker {
   private static final int INACTIVITY_PERIOD = 2000;
   private final ConfigProvider dispatcherFacade;
   private final ScreenLock screenLock;
   /**
    * While false, resumes leave the last activity time unchanged; it is cleared when the screen
    * locks and set again through setLockEnabled.
    */
   private boolean lockEnabled = true;
   private long lastActivityTime;
   private final AtomicInteger activityCount = new AtomicInteger(0);
   /**
    * checkInactivity reads this to skip one sync, then clears it.
    */
   private boolean syncStarted;

   public ForegroundActivityTracker(ConfigProvider dispatcherFacade, ScreenLock screenLock) {
      this.lastActivityTime = elapsedRealtime();
      this.dispatcherFacade = dispatcherFacade;
      this.screenLock = screenLock;
   }

   private static long elapsedRealtime() {
      return SystemClock.elapsedRealtime();
   }

   private boolean isServiceRunning(String className, Activity activity) {
      // Lists every running service, since the limit is Integer.MAX_VALUE, and compares class
      // names exactly.
      Iterator iterator = ((ActivityManager)activity.getSystemService("activity")).getRunningServices(Integer.MAX_VALUE).iterator();

      do {
         if (!iterator.hasNext()) {
            return false;
         }
      } while(!((RunningServiceInfo)iterator.next()).service.getClassName().equals(className));

      return true;
   }

   public void onActivityResumed(Activity activity) {
      if (this.lockEnabled) {
         this.lastActivityTime = elapsedRealtime();
      }

   }

   public void checkInactivity(Activity activity) {
      if (this.isInactive()) {
         if (this.screenLock.shouldLockScreen(activity, this.lastActivityTime)) {
            this.lockEnabled = false;
            this.screenLock.lockScreen(activity);
         }

         if (!this.syncStarted) {
            SyncHelper.startSync();
         }

         // Clearing the flag means a started-sync mark suppresses only one inactivity check.
         this.setSyncStarted(false);
      }
   }

   public void onActivityStarted(Activity activity) {
      this.activityCount.incrementAndGet();
      activity.stopService(new Intent(activity, ForegroundNotificationService.class));
   }

   public void onActivityStopped(Activity activity) {
      // Stops before startup has finished are not counted, although every start is.
      if (StartupSequence.isInitialised()) {
         this.activityCount.decrementAndGet();
         if (this.activityCount.get() == 0 && StartupSequence.isInitialised() && this.activityCount.get() == 0) {
            if (!this.isServiceRunning(ForegroundNotificationService.class.getName(), activity)) {
               Intent intent = new Intent(activity, ForegroundNotificationService.class);

               try {
                  // A failure to start the service is ignored.
                  activity.startService(intent);
               } catch (Exception e) {
                  ;
               }
            }
         }

      }
   }

   public int getActivityCount() {
      return this.activityCount.get();
   }

   public boolean isInactive() {
      // Example: with lastActivityTime at 10000 ms, a clock of 12000 is not inactive but 12001 is;
      // elapsedRealtime is unaffected by wall-clock changes.
      return elapsedRealtime() > this.lastActivityTime + 2000L;
   }

   public void setLockEnabled(boolean lockEnabled) {
      this.lockEnabled = lockEnabled;
      // Changing the flag in either direction also restarts the inactivity window.
      this.lastActivityTime = elapsedRealtime();
   }

   public void setSyncStarted(boolean syncStarted) {
      this.syncStarted = syncStarted;
   }
}
