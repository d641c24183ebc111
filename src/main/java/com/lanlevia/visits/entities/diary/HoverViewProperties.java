/*
 * Keeps a rectangle together with top and left offsets. Its width and height are fixed from the
 * rectangle given to the constructor.
 */
package com.lanlevia.visits.entities.diary;

import android.graphics.RectF;

public class HoverViewProperties {
	private RectF coordinates;
	private float topOffset = 0;
	private float leftOffset = 0;
	private float width = 0;
	private float height = 0;
	
	public HoverViewProperties(RectF coordinates) {
		// Copied, so later changes to the caller's RectF don't reach this object.
		this.coordinates = new RectF(coordinates);
		this.width = coordinates.width();
		this.height = coordinates.height();
	}

	public RectF getCoordinates() {
		return coordinates;
	}

	public float getHeight() {
		return height;
	}

	public float getLeftOffset() {
		return leftOffset;
	}

	public float getTopOffset() {
		return topOffset;
	}

	public float getWidth() {
		return width;
	}

	/**
	 * Stores the given reference without copying and leaves width and height as they were set at
	 * construction.
	 */
	public void setCoordinates(RectF coordinates) {
		this.coordinates = coordinates;
	}


	public void setLeftOffset(float leftOffset) {
		this.leftOffset = leftOffset;
	}


	public void setTopOffset(float topOffset) {
		this.topOffset = topOffset;
	}
}
