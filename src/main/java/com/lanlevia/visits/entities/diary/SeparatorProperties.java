/*
 * Builds the three paints for diary grid lines. Hour and vertical lines get alpha 180, and
 * half-hour lines get a fainter 120.
 */
package com.lanlevia.visits.entities.diary;

import android.graphics.Paint;

public class SeparatorProperties {
	
	private final int SEPARATOR_ALPHA = 180;
	private final int SEPARATOR_HALF_HOUR_ALPHA = 120;
	
	private Paint horizontalSeparatorColor;
	private Paint verticalSeparatorColor;
	private Paint horizontalHalfHourSeparatorColor;
	
	public SeparatorProperties(int horizontalSeparatorColor,
			int horizontalHalfHourSeparatorColor, int verticalSeparatorColor) {
		
		// Each alpha is applied after setColor, because setColor replaces the alpha with the one
		// in the colour int.
		this.horizontalSeparatorColor = new Paint();	
		this.horizontalSeparatorColor.setColor(horizontalSeparatorColor);
		this.horizontalSeparatorColor.setAlpha(SEPARATOR_ALPHA);
		
		this.verticalSeparatorColor = new Paint();	
		this.verticalSeparatorColor.setColor(verticalSeparatorColor);
		this.verticalSeparatorColor.setAlpha(SEPARATOR_ALPHA);
		
		this.horizontalHalfHourSeparatorColor = new Paint();	
		this.horizontalHalfHourSeparatorColor.setColor(horizontalHalfHourSeparatorColor);
		this.horizontalHalfHourSeparatorColor.setAlpha(SEPARATOR_HALF_HOUR_ALPHA);
	}

	public Paint getHorizontalHalfHourSeparatorColor() {
		return horizontalHalfHourSeparatorColor;
	}

	public Paint getHorizontalSeparatorColor() {
		return horizontalSeparatorColor;
	}

	public Paint getVerticalSeparatorColor() {
		return verticalSeparatorColor;
	}
}
