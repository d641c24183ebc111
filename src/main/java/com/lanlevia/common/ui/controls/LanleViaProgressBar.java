/*
 * Tints a progress bar's indeterminate drawable with a colour read from its XML attributes,
 * falling back to the app's primary colour. Both constructors apply the tint after the superclass
 * has set up the drawable, and setColor can re-tint it later.
 */
package com.lanlevia.common.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.lanlevia.R;
import com.lanlevia.ResourceIds;

public class LanleViaProgressBar extends ProgressBar {
    public LanleViaProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyThemeColor(context, attrs);
    }

    public LanleViaProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyThemeColor(context, attrs);
    }

    private void applyThemeColor(Context context, AttributeSet attrs) {
        int defaultColor = ContextCompat.getColor(context, R.color.colorPrimary);
        // Reads the styleable set with no default style attribute or resource, so index 0 of that
        // set is treated as the progress colour.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.Styleable.progressBarAttrs, 0, 0);
        int tm_progress_color;
        try {
            tm_progress_color = typedArray.getColor(0, defaultColor);
        } finally {
            // Recycling in finally returns the TypedArray even when getColor throws, such as for
            // an attribute value that is not a colour.
            typedArray.recycle();
        }
        setColor(tm_progress_color);
    }

    public void setColor(int color) {
        Drawable drawable = getIndeterminateDrawable();
        // SRC_IN keeps the drawable's alpha shape and fills it with the given colour.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        invalidate();
        requestLayout();
    }
}
