/*
 * Applies a given Typeface to the text paint during both measuring and drawing, so spanned text is
 * laid out in the same font it is drawn with.
 */
package com.lanlevia.common.ui;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class LanleViaTypefaceSpan extends TypefaceSpan{
    private final Typeface typeface;

    public LanleViaTypefaceSpan(String family, Typeface type) {
        // The family only reaches the superclass; both overrides below ignore it, and UIUtils
        // passes null here.
        super(family);
        typeface = type;
    }

    private void updateTypeface(TextPaint ds) {
        ds.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        updateTypeface(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        updateTypeface(paint);
    }
}
