/*
 * Reports whether an operation succeeded or failed, with no further data.
 */
package com.lanlevia.core.device;

public interface ResultCallback {
    public void onSuccess();
    public void onFailed();
}
