/*
 * Sends commands to a separate target app by broadcast and, when a listener is given, reports the
 * app's reply through a one-shot SafeHubBroadcastReceiver. Each command intent is limited to the
 * target package and carries the command name plus the reply action the target should answer with.
 * That action is this app's package name plus the same suffix the receiver registers for. The
 * receiver is created before the broadcast goes out, so a reply cannot arrive before anything is
 * listening. The other methods open the target's store page, launch the target app or check
 * whether it has a launcher entry.
 */
package com.lanlevia.appinterop.safehub;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SafeHubClient implements SafeHubController {

    private static final String SAFE_HUB_PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.loneworkermanager.loneworkerdown.LWloneWorkerMultiClient";

    private static final String SAFE_HUB_PLAY_STORE_VENDOR = "com.android.vending";
    private static final String SAFE_HUB_APP = "com.loneworkermanager.loneworkerdown.LWloneWorkerMultiClient";

    private static final String SAFE_HUB_ACTION_INTENT = SAFE_HUB_APP + ".externalAppCommand";
    private static final String SAFE_HUB_STARTUP_INTENT = SAFE_HUB_APP + ".startapp";

    private static final String SAFE_HUB_KEY_CMD = "lwSafeHubCommand";
    private static final String SAFE_HUB_RESPONSE_INTENT_FILTER = "returnIntentFilter";

    private static final String SAFE_HUB_KEY_CMD_START_SAFE_CHECK = "startSafeCheck";
    private static final String SAFE_HUB_KEY_CMD_STOP_SAFE_CHECK = "stopSafeCheck";
    private static final String SAFE_HUB_KEY_CMD_PING_TEST = "pingTest";

    private static final String SAFE_HUB_KEY_PARAM_SAFE_CHECK_MINUTES = "safeCheckMinutes";
    private static final String SAFE_HUB_KEY_PARAM_SAFE_CHECK_LOCATION = "safeCheckLocation";
    private static final String RESPONSE_INTENT = ".safehub.commandresult";

    public static final String LOG_SAFE_HUB_APP_RUNNING = "SafeHubAppRunning: %b";
    public static final String LOG_START_SAFE_HUB_APP = "StartSafeHubApp";
    public static final String LOG_START_SAFE_CHECK = "StartSafeCheck[%d mins, %s]";
    public static final String LOG_START_SAFE_CHECK_CONFIRMATION = "StartSafeCheck confirmed: %b";
    public static final String LOG_STOP_SAFE_CHECK_CONFIRMATION = "StopSafeCheck confirmed: %b";
    public static final String LOG_STOP_SAFE_CHECK = "StopSafeCheck[]";

    @Override
    public void openStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(SAFE_HUB_PLAY_STORE_URL));
        // Limits resolution to the store app's package, so startActivity throws
        // ActivityNotFoundException if that app is absent.
        intent.setPackage(SAFE_HUB_PLAY_STORE_VENDOR);
        // open as a separate document task
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // create a new task
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startSafeCheck(Context context, int safeCheckTimeMinutes, String safeCheckDescription) {
        // With no listener, no receiver is registered and any reply is ignored.
        startSafeCheckWithListener(context, safeCheckTimeMinutes, safeCheckDescription, null);
    }

    @Override
    public void startSafeCheckWithListener(final Context context, final int safeCheckTimeMinutes, final String safeCheckDescription, final SafeCheckResultListener safeCheckCommandListener) {
        // Registered before the broadcast below so the reply is not missed; the lambda passes the
        // receiver's result on to the caller's listener.
        if (safeCheckCommandListener != null) {
            new SafeHubBroadcastReceiver(context, result -> notifyStartConfirmed(safeCheckCommandListener, result));
        }
        String.format(LOG_START_SAFE_CHECK, safeCheckTimeMinutes, safeCheckDescription);
        Intent intent = createCommandIntent(context, SAFE_HUB_KEY_CMD_START_SAFE_CHECK);
        // The extras carry the description and the duration in minutes under the target's
        // parameter keys, for example "Site A" and 15.
        intent.putExtra(SAFE_HUB_KEY_PARAM_SAFE_CHECK_LOCATION, safeCheckDescription);
        intent.putExtra(SAFE_HUB_KEY_PARAM_SAFE_CHECK_MINUTES, safeCheckTimeMinutes);
        sendIntent(context, intent);
    }

    @Override
    public void stopSafeCheckWithListener(final Context context, final SafeCheckResultListener safeCheckCommandListener) {
        if (safeCheckCommandListener != null) {
            new SafeHubBroadcastReceiver(context, result -> notifyStopConfirmed(safeCheckCommandListener, result));
        }
        Intent intent = createCommandIntent(context, SAFE_HUB_KEY_CMD_STOP_SAFE_CHECK);
        sendIntent(context, intent);
    }

    @Override
    public void stopSafeCheck(Context context) {
        // Same as the listener form, except that no reply receiver is registered.
        stopSafeCheckWithListener(context, null);
    }

    @Override
    public void pingSafeHub(Context context, final SafeCheckResultListener safeCheckCommandListener) {
        // Unlike start and stop, this always registers a receiver; with no reply within one second
        // the listener gets false, meaning not running.
        new SafeHubBroadcastReceiver(context, result -> {
            notifyRunning(safeCheckCommandListener, result);
        });
        Intent intent = createCommandIntent(context, SAFE_HUB_KEY_CMD_PING_TEST);
        sendIntent(context, intent);
    }

    @Override
    public void startSafeHubApp(Context context) {
        Intent intent = new Intent(SAFE_HUB_STARTUP_INTENT);
        intent.setPackage(SAFE_HUB_APP);
        // setFlags replaces all flags and addFlags ORs new ones in, so this order keeps both;
        // NEW_TASK is required when the context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean isSafeHubInstalled(Context context) {
        // Installed means the package manager returns a launch intent for the target package, so
        // an installed app with no launcher activity counts as absent.
        return context.getPackageManager().getLaunchIntentForPackage(SAFE_HUB_APP) != null;
    }

    private static void sendIntent(Context context, final Intent intent) {
        context.sendBroadcast(intent);
    }

    private static void notifyRunning(final SafeCheckResultListener listener, final boolean value) {
        String.format(LOG_SAFE_HUB_APP_RUNNING, value);
        listener.onResult(value);
    }

    private static void notifyStartConfirmed(final SafeCheckResultListener listener, final boolean value) {
        String.format(LOG_START_SAFE_CHECK_CONFIRMATION, value);
        listener.onResult(value);
    }

    private static void notifyStopConfirmed(final SafeCheckResultListener listener, final boolean value) {
        String.format(LOG_STOP_SAFE_CHECK_CONFIRMATION, value);
        listener.onResult(value);
    }

    /**
     * Builds the shared command envelope; the reply-filter extra must match the action
     * SafeHubBroadcastReceiver registers for, otherwise replies time out as false.
     */
    private static Intent createCommandIntent(Context context, String command) {
        Intent intent = new Intent();
        intent.setAction(SAFE_HUB_ACTION_INTENT);
        intent.setPackage(SAFE_HUB_APP);
        intent.putExtra(SAFE_HUB_KEY_CMD, command);
        intent.putExtra(SAFE_HUB_RESPONSE_INTENT_FILTER, context.getPackageName() + RESPONSE_INTENT);
        return intent;
    }
}
