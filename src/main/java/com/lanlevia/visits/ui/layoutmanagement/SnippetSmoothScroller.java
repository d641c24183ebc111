/*
 * Smooth scroller whose timing is spread over a fixed duration rather than a fixed speed. The
 * first scroll vector from the supplied callback fixes milliseconds per pixel as duration divided
 * by the distance to the target, and later time requests scale by it; before that first vector the
 * rate is 0, so times clamp to 1 ms.
 */
package com.lanlevia.visits.ui.layoutmanagement;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearSmoothScroller;

import androidx.annotation.Nullable;

public class SnippetSmoothScroller extends LinearSmoothScroller {
    private static final int TARGET_SEEK_SCROLL_DISTANCE_PX = 10000;
    private float durationPerPixel;
    private int animationDuration;
    private ISnippetLayoutManager snippetLayoutManager;
    private boolean isFirstCompute = true;
    private boolean isFirstScrollMovement = true;

    private void calculateDurationForPixel(int totalDistancePx) {
        this.durationPerPixel = (float) this.animationDuration / (float) totalDistancePx;
    }

    @Override
    protected int calculateTimeForScrolling(int dx) {
        // Example: 800 ms over 2000 px gives 0.4 ms per pixel, so 500 px takes 200 ms. The very
        // first request under TARGET_SEEK_SCROLL_DISTANCE_PX gets the whole duration.
        int result = (int) (dx * this.durationPerPixel);
        if (this.isFirstScrollMovement && dx < TARGET_SEEK_SCROLL_DISTANCE_PX) {
            result = this.animationDuration;
        }
        this.isFirstScrollMovement = false;
        return Math.round(result <= 0 ? 1 : result);
    }

    @Nullable
    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        PointF vector = this.snippetLayoutManager.computeScrollVectorForPosition(targetPosition);
        if (this.isFirstCompute) {
            calculateDurationForPixel(Math.abs((int) vector.y));
            this.isFirstCompute = false;
        }
        return vector;
    }

    public interface ISnippetLayoutManager {
        public PointF computeScrollVectorForPosition(int position);
    }

    public SnippetSmoothScroller(Context context, int animationDuration, ISnippetLayoutManager snippetLayoutManager) {
        super(context);
        this.animationDuration = animationDuration;
        this.snippetLayoutManager = snippetLayoutManager;
    }
}
