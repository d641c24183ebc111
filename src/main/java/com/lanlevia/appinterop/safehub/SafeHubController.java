/*
 * Operations for driving the external target app: check whether it is installed, open its store
 * page, launch it, start or stop a safe check with an optional result listener, and ping it.
 */
package com.lanlevia.appinterop.safehub;

import android.content.Context;

public interface SafeHubController {
  boolean isSafeHubInstalled(Context context);

  void openStore(Context context);

  void startSafeCheck(Context context, int safeCheckTimeMinutes, String safeCheckDescription);

  void startSafeCheckWithListener(Context context, int safeCheckTimeMinutes, String safeCheckDescription, SafeCheckResultListener safeCheckCommandListener);

  void stopSafeCheckWithListener(Context context, SafeCheckResultListener safeCheckCommandListener);

  void stopSafeCheck(Context context);

  void pingSafeHub(Context context, SafeCheckResultListener safeCheckCommandListener);

  void startSafeHubApp(Context context);
}
