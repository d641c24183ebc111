/*
 * Holds one LinePointCollection that starts empty and is filled through getPoints.
 */
package com.lanlevia.core.imaging;

public class Line {

	private LinePointCollection points;

	public Line() {
		this.points = new LinePointCollection();
	}

	public LinePointCollection getPoints() {
		return points;
	}

}
