/*
 * Contract for starting and cancelling sign-out with supplied callbacks, and for asking whether
 * sign-out is running or a restart is possible.
 */
package com.lanlevia.shell.ui;

import androidx.fragment.app.FragmentActivity;

import com.lanlevia.core.MessageHandler;

public interface IRestartManager {
    void beginSignOut(FragmentActivity startupActivity, MessageHandler<Void> handleActivityManagerReady, MessageHandler<Void> restartProcess);

    void cancelSignOut();

    boolean isSigningOut();

    boolean canRestart();
}
