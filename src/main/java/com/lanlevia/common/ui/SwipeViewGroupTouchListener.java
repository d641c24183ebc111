package com.lanlevia.common.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lets the user swipe a child of a view group sideways to remove it. Set it both as the group's
 * touch listener and as its intercept listener: it takes over a gesture once the finger has moved
 * sideways past the touch slop on a child that may be swiped, slides that child with the finger,
 * and on release either reports the swipe (past a third of the child's width) or slides it back.
 */
public class SwipeViewGroupTouchListener implements View.OnTouchListener {

    public interface SwipeCallbacks {
        boolean canSwipe(View view);

        void onSwipe(View view);
    }

    private final ViewGroup group;
    private final SwipeCallbacks callbacks;
    private final int touchSlop;
    private boolean enabled = true;
    private View child;
    private float downX;
    private float downY;
    private boolean swiping;

    public SwipeViewGroupTouchListener(ViewGroup group, SwipeCallbacks callbacks) {
        this.group = group;
        this.callbacks = callbacks;
        this.touchSlop = ViewConfiguration.get(group.getContext()).getScaledTouchSlop();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private View childAt(float x, float y) {
        Rect rect = new Rect();
        for (int i = 0; i < group.getChildCount(); i++) {
            View candidate = group.getChildAt(i);
            candidate.getHitRect(rect);
            if (rect.contains((int) x, (int) y)) {
                return candidate;
            }
        }
        return null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!enabled) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                child = childAt(downX, downY);
                return false;

            case MotionEvent.ACTION_MOVE:
                if (child == null) {
                    return false;
                }
                float dx = event.getX() - downX;
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)
                        && callbacks.canSwipe(child)) {
                    swiping = true;
                    group.requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    child.setTranslationX(dx);
                    child.setAlpha(Math.max(0f, 1f - Math.abs(dx) / Math.max(1, child.getWidth())));
                }
                return swiping;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasSwiping = swiping;
                if (swiping) {
                    boolean removed = event.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(event.getX() - downX) > child.getWidth() / 3f;
                    View swiped = child;
                    swiped.animate().translationX(0).alpha(1f).setDuration(150).start();
                    if (removed) {
                        callbacks.onSwipe(swiped);
                    }
                }
                swiping = false;
                child = null;
                return wasSwiping;

            default:
                return swiping;
        }
    }
}
