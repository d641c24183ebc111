/*
 * Turns sync results, errors and progress events into localized status strings, using string
 * resources from the settings holder and DateFormatter for times. Completion messages add a
 * rounded duration in seconds. Error messages are chosen by exception type.
 */
package com.lanlevia.common.service.sync;

import com.lanlevia.R;
import com.lanlevia.client.NotAuthenticatedException;
import com.lanlevia.common.ui.DateFormatter;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringResources;
import com.lanlevia.syncrouter.SyncDataIntegrityException;
import com.lanlevia.syncrouter.SyncSuspendedException;

import network.NetworkException;
import network.Reachability;

import java.util.Date;

public class SyncStatusMessages
{
    public static String formatCompletedMessage(SyncResult result)
    {
    	StringResources resources = SettingsHolder.getSettings();
        SyncMode direction = result.getSyncDirection();
        Date end = result.getEndTime();
        Date start = result.getStartTime();
        String message;
        // Only Up gets its own "last synced up" text; Both, Down, Online and None share the
        // general one.
        if (direction.equals(SyncMode.Up))
            message = resources.getString(R.string.shell_home_last_synced_up) + DateFormatter.format(end, true);
        else
            message = resources.getString(R.string.shell_home_last_synced) + DateFormatter.format(end, true);
        long delta = end.getTime() - start.getTime();
        // Rounds to the nearest second. A 1499 ms run gives (1499+500)/1000 = 1 second, and a 499
        // ms run gives 0, so the duration suffix is left off.
        int seconds = (int)((delta + 500) / 1000);
        if (seconds > 0)
            message += String.format(resources.getString(R.string.shell_home_in), seconds);
        return message;
    }

    public static String formatErrorMessage(SyncError result) {
        Exception e = result.getException();
        Date time = result.getErrorTime();
        // Only a NetworkException whose reachability is NotReachable counts as offline. Other
        // network errors fall through to the generic failure message. The checks run in order, so
        // the first matching exception type decides the text.
        if (e instanceof NetworkException && ((NetworkException) e).getReachability() == Reachability.NotReachable)
            return String.format(SettingsHolder.getSettings().getString(R.string.shell_home_sync_not_connected), DateFormatter.format(time, true));
        else if (result.getException() instanceof NotAuthenticatedException)
            return String.format(SettingsHolder.getSettings().getString(R.string.shell_home_sync_not_authorised), DateFormatter.format(time, true));
        else if (result.getException() instanceof SyncSuspendedException)
        {
            // Suspended and data-integrity messages carry no timestamp, unlike the other error
            // texts.
            return SettingsHolder.getSettings().getString(R.string.shell_home_sync_suspended);
        }
        else if (result.getException() instanceof SyncDataIntegrityException)
        {
            return SettingsHolder.getSettings().getString(R.string.shell_home_sync_data_integrity);
        }
        else
            return String.format(SettingsHolder.getSettings().getString(R.string.shell_home_sync_failed), DateFormatter.format(time, true));
    }

    /**
     * Running and started events produce the same "synchronising" text.
     */
    public static String formatRunningMessage(SyncRunningEvent result)
    {
    	return SettingsHolder.getSettings().getString(R.string.shell_home_synchronising);
    }

    public static String formatStartedMessage(SyncStartedEvent result)
    {
    	return SettingsHolder.getSettings().getString(R.string.shell_home_synchronising);
    }
}
