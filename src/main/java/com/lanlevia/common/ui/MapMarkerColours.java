/*
 * Holds a fixed palette of ten hues, in degrees, and turns a palette index into an ARGB colour
 * with saturation 0.6 and value 1.0.
 */
package com.lanlevia.common.ui;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class MapMarkerColours {

	private static List<Float> colours = new ArrayList<Float>();
	private static final float HSV_S = 0.6f;
	private static final float HSV_V = 1.0f;

	static {
		colours.add(new Float(0f));
		colours.add(new Float(210f));
		colours.add(new Float(30f));
		colours.add(new Float(60f));
		colours.add(new Float(300f));
		colours.add(new Float(120f));
		colours.add(new Float(240f));
		colours.add(new Float(330f));
		colours.add(new Float(270f));
		colours.add(new Float(180f));
	}

	public static float get(int index) {
		return colours.get(index);
	}

	public static int size() {
		return colours.size();
	}

	public static int getColor(int ownerIndex) {
		// The index must be between 0 and size()-1, or List.get throws IndexOutOfBoundsException;
		// for example, index 1 gives hue 210.
		float[] STANDARD_COLOR_HSV = new float[] { colours.get(ownerIndex), HSV_S, HSV_V };
		return Color.HSVToColor(STANDARD_COLOR_HSV);
	}
}
