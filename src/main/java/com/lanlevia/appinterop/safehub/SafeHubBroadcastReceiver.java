/*
 * Waits for one reply broadcast after a command is sent and turns it into a boolean for a
 * listener. The constructor registers for an action made of the app's package name plus a fixed
 * suffix, then starts a one-second timeout. If the reply comes first it cancels the timeout; if
 * the timeout fires first it unregisters the receiver. Either path reports once and then releases
 * the listener and context.
 */
package com.lanlevia.appinterop.safehub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import com.lanlevia.core.ReceiverCompat;

public class SafeHubBroadcastReceiver extends BroadcastReceiver {
  private static final String RESPONSE_INTENT = ".safehub.commandresult";
  private static final String SAFE_HUB_RESPONSE_VALUE = "returnIntentValue";
  private static final String SAFE_HUB_RESPONSE_SUCCESS = "SUCCESS:";
  private static final String SAFE_HUB_RESPONSE_FAIL = "FAIL:";
  private static final String SAFE_HUB_RESPONSE_UNKNOWN_CMD = "NOOP:";
  private static final String SAFE_HUB_RESPONSE_UNAUTHORISED = "AUTH:";

  private final Handler handler;
  private Context context;
  private ReceiverListener listener;

  /**
   * Runs after 1000 ms with no reply, reports false and unregisters, so a reply that arrives later
   * is not delivered.
   */
  private final Runnable timeoutTask = new Runnable() {
    @Override
    public void run() {
      listener.onResult(false);
      unregisterAndRelease();
    }
  };

  public SafeHubBroadcastReceiver(Context context, ReceiverListener receiverListener) {
    if (context == null) throw new IllegalArgumentException("context");
    if (receiverListener == null) throw new IllegalArgumentException("receiverListener");

    this.context = context;
    listener = receiverListener;

    // The no-argument Handler binds to the calling thread's looper, so the constructor must run on
    // a thread that has one.
    handler = new Handler();
    IntentFilter filter = new IntentFilter(context.getPackageName() + RESPONSE_INTENT);
    registerReceiver(filter);
  }

  private void registerReceiver(IntentFilter filter) {
    ReceiverCompat.registerReceiverCompat(context, this, filter);
    handler.postDelayed(timeoutTask, 1000L);
  }

  private void unregisterAndRelease() {
    context.unregisterReceiver(this);
    listener = null;
    context = null;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    handler.removeCallbacks(timeoutTask);
    Bundle extras = intent.getExtras();
    // True only when the extras hold "SUCCESS:" under the value key, ignoring case: "success:"
    // gives true, while "FAIL:" or a missing value gives false.
    listener.onResult(extras != null && SAFE_HUB_RESPONSE_SUCCESS.equalsIgnoreCase((String) extras.get(SAFE_HUB_RESPONSE_VALUE)));

    unregisterAndRelease();
  }
}
