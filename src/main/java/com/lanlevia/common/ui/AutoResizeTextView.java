/*
 * Measures the text with a copy of the view's paint, starting from the size set at construction.
 * It steps the size down one pixel at a time until the text fits or the floor is reached. A change
 * of text and a change of width each trigger a new fit.
 */
package com.lanlevia.common.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A single-line text view that shrinks its text, down to a minimum size, until it fits its width.
 */
public class AutoResizeTextView extends AppCompatTextView {

    /**
     * The floor is given in sp, so it follows the user's font scale, and the constructor converts
     * it to pixels.
     */
    private static final float MIN_TEXT_SIZE_SP = 9f;

    private final float maxTextSize;
    private final float minTextSize;
    private final Paint measurePaint = new Paint();

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every fit starts from this size, read from the layout or style.
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        setMaxLines(1);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // While the superclass constructor runs, and before layout, the width is 0, so fitText
        // returns at its first check; onSizeChanged fits again once a width is known.
        fitText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            fitText(w);
        }
    }

    private void fitText(int viewWidth) {
        int available = viewWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0 || maxTextSize <= 0) {
            return;
        }
        String text = getText().toString();
        float size = maxTextSize;
        // Copying the paint keeps the typeface so that measurements match what is drawn, without
        // touching the paint the view draws with.
        measurePaint.set(getPaint());
        measurePaint.setTextSize(size);
        // Example: from 48px with a floor of 27px, each pass drops 1px. Text that is still too
        // wide at 27px stays at 27px and overflows. A fractional floor can leave the size under
        // 1px below it.
        while (size > minTextSize && measurePaint.measureText(text) > available) {
            size -= 1f;
            measurePaint.setTextSize(size);
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
