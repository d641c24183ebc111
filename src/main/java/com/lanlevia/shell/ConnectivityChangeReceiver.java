package com.lanlevia.shell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanlevia.startup.StartupSequence;

/**
 * Registered once by the startup's ReceiverStartup. When the device comes back online after
 * startup, a sync sends whatever was queued while it was offline.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {
    private static final ConnectivityChangeReceiver INSTANCE = new ConnectivityChangeReceiver();

    public static ConnectivityChangeReceiver getInstance() {
        return INSTANCE;
    }

    public static IntentFilter getIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!StartupSequence.isInitialised()) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            SyncHelper.startSync();
        }
    }
}
