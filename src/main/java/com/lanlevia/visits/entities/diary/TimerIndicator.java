/*
 * Holds the paints for a timer indicator: a fill paint and an anti-aliased text paint that share
 * one colour. Text is measured with the stored size.
 */
package com.lanlevia.visits.entities.diary;

import android.graphics.Paint;
import android.text.TextPaint;

public class TimerIndicator extends BaseProperties {

	private int textSize;
	private Paint indicatorColor;
	private TextPaint indicatorTextColor;


	/**
	 * No text is measured here, so text width and height read 0 until measureText(String) is
	 * called.
	 */
	public TimerIndicator(int textSize, int indicatorColor) {
		this.textSize = textSize;
		this.indicatorColor = new Paint();
		this.indicatorColor.setColor(indicatorColor);

		this.indicatorTextColor = new TextPaint();
		this.indicatorTextColor.setColor(indicatorColor);
		this.indicatorTextColor.setAntiAlias(true);
	}

	public Paint getIndicatorColor() {
		return indicatorColor;
	}

	public TextPaint getIndicatorTextColor() {
		return indicatorTextColor;
	}

	public float getTextHeight() {
		return textHeight;
	}

	public float getTextWidth() {
		return textWidth;
	}

	/**
	 * Left alignment is always set on indicatorTextColor, whichever paint is passed. The
	 * one-argument overload passes that same paint.
	 */
	@Override
	public void measureText(String value, TextPaint textPaint, int textSize) {
		indicatorTextColor.setTextAlign(Paint.Align.LEFT);
		super.measureText(value, textPaint, textSize);
	}

	public void measureText(String text) {
		measureText(text, indicatorTextColor, textSize);

	}
}
