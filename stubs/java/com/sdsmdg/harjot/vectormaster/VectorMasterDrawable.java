/*
 * Stand-in for the VectorMaster library's drawable (not served by any registry): it draws the
 * given vector drawable, and a path's fill colour tints the whole image.
 */
package com.sdsmdg.harjot.vectormaster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.sdsmdg.harjot.vectormaster.models.PathModel;

public class VectorMasterDrawable extends Drawable {
    private final Drawable inner;

    public VectorMasterDrawable(Context context, int resId) {
        inner = ContextCompat.getDrawable(context, resId).mutate();
    }

    public PathModel getPathModelByName(String name) {
        return new PathModel(this);
    }

    @Override
    public void draw(Canvas canvas) {
        inner.setBounds(getBounds());
        inner.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        return inner.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return inner.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        inner.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        inner.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
