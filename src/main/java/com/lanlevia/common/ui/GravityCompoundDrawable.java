/*
 * Wraps another drawable, draws it shifted vertically relative to the canvas it is given, and
 * reports the wrapped drawable's intrinsic size.
 */
package com.lanlevia.common.ui;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public class GravityCompoundDrawable extends Drawable {
    private final Drawable mDrawable;

    public GravityCompoundDrawable(final Drawable drawable) {
        mDrawable = drawable;
    }

    @Override
    public void draw(final Canvas canvas) {
        int height = canvas.getHeight();
        int drawableHeight = mDrawable.getIntrinsicHeight();
        // Half the difference between canvas height and drawable height. For example, a canvas of
        // 100 and a drawable of 40 give 50 - 20 = 30, so the drawable is drawn 30 pixels higher.
        int fromTop = ((height / 2) - (drawableHeight / 2));

        // save and restore keep the translation from leaking into later drawing on the same
        // canvas.
        canvas.save();
        canvas.translate(0, -fromTop);
        mDrawable.draw(canvas);
        canvas.restore();
    }

    @SuppressLint("WrongConstant")
    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * Alpha and colour filter are not passed on to the wrapped drawable.
     */
    @Override
    public void setAlpha(int i) { }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) { }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return mDrawable.getIntrinsicWidth();
    }
}
