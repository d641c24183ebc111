/*
 * Holds the style and value for a current-time quarter label. Its paint is bold and left-aligned,
 * and its size is measured with a fixed ":00" sample. setCurrentTime snaps the given calendar to a
 * quarter hour in place. The hour and minute getters and getTextMinute then read that snapped
 * value, and need drawQuarter to be true first.
 */
package com.lanlevia.visits.entities.diary;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.util.Calendar;

public class QuarterTimeProperties extends BaseProperties {

	/**
	 * Only used as the sample string that sets the label's measured width and height.
	 */
	private final String QUARTER_STRING = ":00";
	
	private TextPaint textColor;
	private Calendar currentTime;
	
	/**
	 * Minute ranges: 8–21 snap to 15, 22–37 to 30, 38–51 to 45, 52–59 to the next hour's 00, and
	 * 0–7 to 00 of the same hour.
	 */
	static class QuarterBoundries {
		public final static int ZERO = 0;
		public final static int FIFTEEN = 15;
		public final static int THIRTY = 30;
		public final static int FORTY_FIVE = 45;

		public final static int ZERO_LOW = 52;
		public final static int ZERO_UPPER = 7;
		
		public final static int FIFTEEN_LOW = 8;
		public final static int FIFTEEN_UPPER = 21;
		
		public final static int THIRTY_LOW = 22;
		public final static int THIRTY_UPPER = 37;
		
		public final static int FORTY_FIVE_LOW = 38;
		public final static int FORTY_FIVE_UPPER = 51;
	}

	public QuarterTimeProperties(int textColor, int textSize) {
		this.textColor = new TextPaint();
		this.textColor.setColor(textColor);
		this.textColor.setAntiAlias(true);
		
		measureText(QUARTER_STRING, this.textColor, textSize);
	}
	

	public boolean drawQuarter() {
		return currentTime != null;
	}

	/**
	 * Throws if no time has been set; check drawQuarter first.
	 */
	public int getHour() {
		return currentTime.get(Calendar.HOUR_OF_DAY);
	}	

	public int getMinute() {
		return currentTime.get(Calendar.MINUTE);
	}

	public TextPaint getTextColor() {
		return textColor;
	}

	public float getTextHeight() {
		return textHeight;
	}

	/**
	 * String.valueOf does not pad, so a snapped 00 gives ":0", while 15 gives ":15".
	 */
	public String getTextMinute() {		
		return ":" + String.valueOf(getMinute());
	}

	@Override
	public void measureText(String text, TextPaint textPaint, int textSize) {
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		super.measureText(text, textPaint, textSize);
	}

	/**
	 * The caller's Calendar object is kept and changed in place, so the caller sees the rounded
	 * time. Passing null turns the label off.
	 */
	public void setCurrentTime(Calendar currentTime) {
		this.currentTime = currentTime;
		
		if (this.currentTime == null) {
			return;
		}
		
		// Minutes 0–7 match no branch, so calcMinute stays 0 and the hour is unchanged.
		int minute =  this.currentTime.get(Calendar.MINUTE);
		int calcMinute = 0;
		if (minute >= QuarterBoundries.FIFTEEN_LOW && minute <= QuarterBoundries.FIFTEEN_UPPER) {
			calcMinute = QuarterBoundries.FIFTEEN;
		} else if(minute >= QuarterBoundries.THIRTY_LOW && minute <= QuarterBoundries.THIRTY_UPPER){
			calcMinute = QuarterBoundries.THIRTY;
		} else if(minute >= QuarterBoundries.FORTY_FIVE_LOW && minute <= QuarterBoundries.FORTY_FIVE_UPPER){
			calcMinute = QuarterBoundries.FORTY_FIVE;
		} else if (minute >= QuarterBoundries.ZERO_LOW ) {
			calcMinute = QuarterBoundries.ZERO;
			// For example, 10:55 becomes 11:00. At 23:55 the add moves the calendar to the next
			// day.
			this.currentTime.add(Calendar.HOUR_OF_DAY, 1);
		}
		this.currentTime.set(Calendar.MINUTE, calcMinute);
	}
}
