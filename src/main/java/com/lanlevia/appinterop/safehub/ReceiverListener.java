/*
 * Receives the outcome of one command reply: true only when the reply reports success.
 */
package com.lanlevia.appinterop.safehub;

public interface ReceiverListener {
  void onResult(boolean value);
}
