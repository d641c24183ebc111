package com.lanlevia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class ReceiverCompat {
    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Android 14 requires the broadcast receiver to specify whether it is exported or not.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            return context.registerReceiver(receiver, filter);
        else
            return context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
}
