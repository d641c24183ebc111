package com.lanlevia.core.imaging;

import java.util.ArrayList;

/**
 * The points of one line; its text form is the points joined by spaces.
 */
public class LinePointCollection extends ArrayList<LinePoint> {

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (LinePoint point : this) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(point.toString());
        }
        return sb.toString();
    }
}
