/*
 * Wraps an item click listener and drops clicks that arrive within a minimum interval of the last
 * forwarded click, timed with the monotonic elapsedRealtime clock.
 */
package com.lanlevia.shell.ui;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

public class SafeItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Milliseconds, the same unit as elapsedRealtime.
     */
    private static final int DEFAULT_SAFE_INTERNAL = 1000;

    private AdapterView.OnItemClickListener itemClickListener;
    private long safeInterval;
    private long lastInvocation = 0;

    public SafeItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this(itemClickListener, DEFAULT_SAFE_INTERNAL);
    }

    public SafeItemClickListener(AdapterView.OnItemClickListener itemClickListener, long safeInterval) {
        this.itemClickListener = itemClickListener;
        this.safeInterval = safeInterval;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = SystemClock.elapsedRealtime();

        // Example with 1000 ms: a click at 5000 is forwarded and recorded; one at 5600 is dropped
        // (600 < 1000) without moving the window, so one at 6000 is forwarded. With a null
        // listener, every click is ignored.
        if (itemClickListener != null && (currentTime - lastInvocation) >= safeInterval) {
            lastInvocation = currentTime;
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }
}
