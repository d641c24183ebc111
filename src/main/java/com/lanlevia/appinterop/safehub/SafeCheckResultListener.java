/*
 * Delivers the outcome of a command to callers of the controller methods.
 */
package com.lanlevia.appinterop.safehub;

public interface SafeCheckResultListener {
  void onResult(final boolean value);
}
