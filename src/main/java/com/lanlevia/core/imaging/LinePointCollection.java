package com.lanlevia.core.imaging;

import java.util.ArrayList;

/**
 * The points of one line, in the order they were drawn.
 */
public class LinePointCollection extends ArrayList<LinePoint> {
}
