/*
 * Collapses a task row to zero height over 500 ms, after a given start delay, by rewriting its
 * layout height on every frame.
 */
package com.lanlevia.visits.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a task row as it collapses.
 *
 */
public class TaskRowAnimation extends Animation {

    private View currentTaskView;

    public TaskRowAnimation(View currentTaskView, int delay) {
        this.currentTaskView = currentTaskView;
        setStartOffset(delay);
        setDuration(500);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // With no view the animation still runs but changes nothing.
        if(currentTaskView == null)
            return;

        final int height = currentTaskView.getMeasuredHeight();
        // shrink the height in proportion to the animation progress
        final int newHeight = height - (int) (height * interpolatedTime);
        // With a measured height of 200 at interpolatedTime 0.25, this gives 200 - 50 = 150, and 0
        // at 1.0.
        currentTaskView.getLayoutParams().height = newHeight;

        currentTaskView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // True tells the framework that the row's bounds change during the animation.
        return true;
    }

}
