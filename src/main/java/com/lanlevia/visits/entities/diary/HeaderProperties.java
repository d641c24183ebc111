/*
 * Holds the day header's style: a background paint, a normal and a current-day text paint, and a
 * height worked out from text metrics. Both text paints are centre-aligned and given the header
 * text size by measuring.
 */
package com.lanlevia.visits.entities.diary;

import android.graphics.Paint;
import android.text.TextPaint;

import com.lanlevia.visits.diary.utils.DiaryUtils;

import java.util.Calendar;

public class HeaderProperties extends BaseProperties {

	private int textSize;
	private Paint backgroundColor;
	private TextPaint textColor;
	private TextPaint currentDayTextColor;
	private float height;
	
	public HeaderProperties(int textSize, int backgroundColor, int textColor,
			int currentDayTextColor) {
		this.textSize = textSize;
		
		this.backgroundColor = new Paint();	
		this.backgroundColor.setColor(backgroundColor);
		
		this.textColor = new TextPaint();
		this.textColor.setColor(textColor);
		this.textColor.setAntiAlias(true);
		
		this.currentDayTextColor = new TextPaint();
		this.currentDayTextColor.setColor(currentDayTextColor);
		this.currentDayTextColor.setAntiAlias(true);

		// Today's day name is the sample string. Each measureText call also sets the paint's size
		// and alignment, so both paints are measured to set them up. The second call overwrites
		// the first's results with the same values. The height is three text heights: a 20 px
		// glyph height gives 60.
		Calendar calendar = Calendar.getInstance();
		String text = DiaryUtils.getDayName(calendar);
		measureText(text, this.textColor, textSize);
		measureText(text, this.currentDayTextColor, textSize);
		this.height = textHeight * 3;
	}
	
	/**
	 * Centre alignment is set before the base measurement runs. Alignment moves where text is
	 * drawn, not its measured width.
	 */
	@Override
	public void measureText(String value, TextPaint textPaint, int textSize) {
		textPaint.setTextAlign(Paint.Align.CENTER);
		super.measureText(value, textPaint, textSize);
	}

	
	public Paint getBackgroundColor() {
		return backgroundColor;
	}

	public TextPaint getCurrentDayTextColor() {
		return currentDayTextColor;
	}

	public float getHeight() {
		return height;
	}

	public TextPaint getTextColor() {
		return textColor;
	}

	public int getTextSize() {
		return textSize;
	}
}
