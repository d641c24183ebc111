/*
 * Turns a View long click into a LongClickHandler call that carries the position fixed at
 * construction, so one handler can serve many views.
 */
package com.lanlevia.generated.callback;

import android.view.View;

public final class PositionLongClickListener implements View.OnLongClickListener {
    final LongClickHandler target;
    final int position;

    public PositionLongClickListener(LongClickHandler target, int position) {
        this.target = target;
        this.position = position;
    }

    @java.lang.Override
    public boolean onLongClick(android.view.View view) {
        return target.onPositionLongClick(position, view);
    }

    public interface LongClickHandler {
        boolean onPositionLongClick(int position, android.view.View view);
    }
}
