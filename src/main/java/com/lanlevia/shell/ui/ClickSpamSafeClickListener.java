/*
 * Wraps a click listener and passes a click on only when a listener is set and at least 300 ms
 * have passed since the previous click.
 */
package com.lanlevia.shell.ui;

import android.view.View;

public class ClickSpamSafeClickListener implements View.OnClickListener {

    private static final long SAFE_INTERVAL = 300;
    private long lastInvocation = 0;
    private View.OnClickListener clickListener;

    public ClickSpamSafeClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Every click resets the timer, even a dropped one: clicks at 0, 200 and 400 ms pass only the
     * first.
     */
    private boolean isSafe() {
        final long currentTime = System.currentTimeMillis();
        final boolean safe = clickListener != null && currentTime - lastInvocation >= SAFE_INTERVAL;
        lastInvocation = currentTime;
        return safe;
    }

    @Override
    public void onClick(View view) {
        if (isSafe()) {
            clickListener.onClick(view);
        }
    }
}
