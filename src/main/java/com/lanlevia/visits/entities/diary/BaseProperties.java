/*
 * Measures a string with a text paint at a given text size, storing the advance width from
 * measureText and the glyph bounding-box height from getTextBounds in public fields that
 * subclasses read back.
 */
package com.lanlevia.visits.entities.diary;

import android.graphics.Rect;
import android.text.TextPaint;

public class BaseProperties {

	public float textHeight;
	public float textWidth;

	public void measureText(String value, TextPaint textPaint, int textSize) {
		textPaint.setTextSize(textSize);
		Rect bounds = new Rect();
		textPaint.getTextBounds(value, 0, value.length(), bounds);

		textWidth = textPaint.measureText(value);
		textHeight = bounds.height();
	}

}
