/*
 * Turns a View click into a ClickHandler call that carries the position fixed at construction, so
 * one handler can serve many views and still tell them apart.
 */
package com.lanlevia.generated.callback;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    final ClickHandler target;
    final int position;

    public PositionClickListener(ClickHandler target, int position) {
        this.target = target;
        this.position = position;
    }

    @java.lang.Override
    public void onClick(android.view.View view) {
        target.onPositionClick(position, view);
    }

    public interface ClickHandler {
        void onPositionClick(int position, android.view.View view);
    }
}
