/*
 * A LinearLayout that lets an optional swipe listener decide whether touch events are taken from
 * its children. onInterceptTouchEvent passes each event to the listener and returns its answer.
 * With no listener set, nothing is intercepted and children receive touches as usual.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.lanlevia.common.ui.SwipeViewGroupTouchListener;

public class FormElementItemWrapper extends LinearLayout {

    public FormElementItemWrapper(Context context) {
        super(context);
    }


    private SwipeViewGroupTouchListener swipeListener;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (swipeListener != null) {
            return swipeListener.onTouch(this, event);
        }
        return false;
    }

    /**
     * Passing null restores the default of never intercepting.
     */
    public void setTouchInterceptListener(SwipeViewGroupTouchListener listener) {
        swipeListener = listener;
    }

    @SuppressWarnings("unused")
    public FormElementItemWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
