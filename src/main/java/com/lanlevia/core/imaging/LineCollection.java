/*
 * Joins each line's point text with semicolons, so lines "a" and "b" give "a;b" and an empty
 * collection gives an empty string.
 */
package com.lanlevia.core.imaging;

import java.util.ArrayList;

public class LineCollection extends ArrayList<Line>{

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();

		for (Line line : this) {
			sb.append(line.getPoints().toString());
			sb.append(";");
		}

		int index = sb.lastIndexOf(";");
		if(index != -1)
			sb.deleteCharAt(index);

		return sb.toString();
	}
}
