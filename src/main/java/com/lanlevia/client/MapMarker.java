/*
 * Mutable marker for the static map builder: a position, an ARGB colour whose alpha is dropped
 * when the URL is built, and an optional label.
 */
package com.lanlevia.client;

import com.google.android.gms.maps.model.LatLng;

public class MapMarker {
	private LatLng position;
	private int colour;
	private String label;

	public int getColour() {
		return colour;
	}

	public String getLabel() {
		return label;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setColour(int value) {
		colour = value;
	}

	public void setLabel(String value) {
		label = value;
	}

	public void setPosition(LatLng value) {
		position = value;
	}
}
