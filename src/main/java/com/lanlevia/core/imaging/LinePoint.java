package com.lanlevia.core.imaging;

/**
 * One point of a drawn line, in view pixels.
 */
public class LinePoint {

    public int x;
    public int y;

    public LinePoint() {
    }

    public LinePoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return x + "," + y;
    }
}
