/*
 * Holds the layout and paints for the time column: padding, hour block height, text size, margins,
 * background and text colour. The column width is worked out from a measured label.
 */
package com.lanlevia.visits.entities.diary;

import android.graphics.Paint;
import android.text.TextPaint;

public class TimeColumnProperties extends BaseProperties {

	private int padding;
	private int hourBlockHeight;
	private int textSize;
	private int marginTop;
	private int marginBottom;
	private float width;

	private Paint backgroundColor;
	private TextPaint textColor;
	
	/**
	 * Nothing is measured here, so textWidth, textHeight and width stay 0 until
	 * measureText(String) is called.
	 */
	public TimeColumnProperties(int padding, int textSize, int hourBlockHeight,
			int marginTop, int marginBottom, int backgroundColor,
			int textColor) {
		this.padding = padding;
		this.textSize = textSize;
		this.hourBlockHeight = hourBlockHeight;
		this.marginTop = marginTop;
		this.marginBottom = marginBottom;
		
		this.backgroundColor = new Paint();	
		this.backgroundColor.setColor(backgroundColor);
		
		this.textColor = new TextPaint();	
		this.textColor.setColor(textColor);
		this.textColor.setAntiAlias(true);
	}	
	
	public Paint getBackgroundColor() {
		return backgroundColor;
	}
	
	public int getHourBlockHeight() {
		return hourBlockHeight;
	}
	
	public int getMarginBottom() {
		return marginBottom;
	}
	
	public int getMarginTop() {
		return marginTop;
	}
	
	public int getPadding() {
		return padding;
	}
	
	public TextPaint getTextColor() {
		return textColor;
	}
	
	
	public float getTextHeight() {
		return textHeight;
	}

	public int getTextSize() {
		return textSize;
	}

	public float getTextWidth() {
		return textWidth;
	}

	public float getWidth() {
		return width;
	}

	/**
	 * Left alignment is set on whatever paint is passed, before the base measurement.
	 */
	@Override
	public void measureText(String value, TextPaint textPaint, int textSize) {
		textPaint.setTextAlign(Paint.Align.LEFT);
		super.measureText(value, textPaint, textSize);
	}
	
	/**
	 * Measures with this column's own paint and size. The width adds padding on both sides: a 40
	 * px label with padding 8 gives 56.
	 */
	public void measureText(String text) {
		measureText(text, textColor, textSize);
		width = textWidth + (padding * 2);		
	}
}
