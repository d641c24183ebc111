package com.lanlevia.core.imaging;

import java.util.ArrayList;

/**
 * The points of one line, in drawing order.
 */
public class LinePointCollection extends ArrayList<LinePoint> {
}
