/*
 * Tracks one finger on a ListView to slide the touched row sideways. ACTION_DOWN records the start
 * point and the row, keeping the row only if the callbacks allow its position. ACTION_MOVE starts
 * a swipe once the drag is mostly horizontal and past the touch slop, then makes the row follow
 * the finger. ACTION_UP or ACTION_CANCEL slides the row back and, for a long enough release,
 * reports its position. The listener from makeScrollListener shares the paused flag, which stops
 * new gestures from starting.
 */
package com.lanlevia.common.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets the user swipe a list row sideways. A row dragged more than half its width is reported to
 * the callbacks and slides back; a shorter drag slides back with nothing reported. Swiping pauses
 * while the list scrolls.
 */
public class SwipeListTouchListener implements View.OnTouchListener {

    public interface SwipeCallbacks {
        void onSwipe(ListView listView, int[] positionsToRemove);

        boolean canSwipe(int position);
    }

    private final ListView listView;
    private final SwipeCallbacks callbacks;
    private final int slop;
    private float downX;
    private float downY;
    private int downPosition = ListView.INVALID_POSITION;
    private View downView;
    private boolean swiping;
    private boolean paused;

    public SwipeListTouchListener(ListView listView, SwipeCallbacks callbacks) {
        this.listView = listView;
        this.callbacks = callbacks;
        // The device's touch slop in pixels; drags shorter than this stay taps or scrolls.
        this.slop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    /** A scroll listener for the list that pauses swiping while it scrolls. */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll pauses swiping; during a fling the state is
                // SCROLL_STATE_FLING and swiping is allowed again.
                paused = scrollState == SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on down leaves the list free to handle taps and scrolling until
                // a swipe begins.
                if (paused) return false;
                // Raw screen coordinates measure the drag, while pointToPosition and findChild
                // need coordinates relative to the list.
                downX = event.getRawX();
                downY = event.getRawY();
                downPosition = listView.pointToPosition((int) event.getX(), (int) event.getY());
                downView = findChild(event);
                if (downPosition == ListView.INVALID_POSITION || !callbacks.canSwipe(downPosition)) {
                    downView = null;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (downView == null || paused) return false;
                float dx = event.getRawX() - downX;
                // Example: with a slop of 16 px, a move of dx 20 and dy 5 starts the swipe, but dx
                // 20 with dy 30 stays a vertical scroll.
                if (!swiping && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(event.getRawY() - downY)) {
                    swiping = true;
                    // Stops the list and its parents from intercepting the rest of the gesture as
                    // a scroll.
                    listView.requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    downView.setTranslationX(dx);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel never counts as a swipe. Example: a 400 px row released 250 px from its
                // start passes the 200 px mark and is reported.
                boolean swiped = swiping && event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(event.getRawX() - downX) > downView.getWidth() / 2f;
                if (downView != null) {
                    downView.animate().translationX(0).start();
                }
                // Returning true after a swipe keeps the list's own handling away from this
                // release, so it is not also taken as a tap.
                boolean consumed = swiping;
                swiping = false;
                downView = null;
                if (swiped) {
                    callbacks.onSwipe(listView, new int[]{downPosition});
                }
                return consumed;
            default:
                return false;
        }
    }

    private View findChild(MotionEvent event) {
        Rect rect = new Rect();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains((int) event.getX(), (int) event.getY())) {
                return child;
            }
        }
        return null;
    }
}
