/*
 * Turns a collection of stroked lines into a bitmap sized to fit their points, and can save that
 * bitmap as a PNG file. render checks the input and calls createSignatureImage.
 * createSignatureImage first asks getBitmapInfo for the bounding box, then draws each line as
 * connected segments, shifted so the top-left point lands at pixel 0,0. renderToFile takes the
 * bitmap from render and compresses it to disk.
 */
package com.lanlevia.forms;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lanlevia.core.imaging.Line;
import com.lanlevia.core.imaging.LineCollection;
import com.lanlevia.core.imaging.LinePoint;

import java.io.FileOutputStream;
import java.io.IOException;

public class SignatureRenderer {
	/**
	 * Holds the bitmap size and the offsets subtracted from every point so the drawing starts at
	 * the origin.
	 */
	private class BitmapInfo {
		private int width;
		
		public BitmapInfo(int width, int height, int minx, int miny) {
			super();
			this.width = width;
			this.height = height;
			this.minx = minx;
			this.miny = miny;
		}

		public int getHeight() {
			return height;
		}
		
		public int getMinx() {
			return minx;
		}
		
		public int getMiny() {
			return miny;
		}
		
		public int getWidth() {
			return width;
		}

		private int height;
		private int minx;
		private int miny;
	}
	
	/**
	 * Finds the bounding box of every point in every line. Example: x from 10 to 50 gives minx 10
	 * and width 41.
	 */
	private BitmapInfo getBitmapInfo(LineCollection lineCollection)
	{
		final LinePoint first = lineCollection.get(0).getPoints().get(0);
		int minx = first.x;
		int miny = first.y;
		int maxx = first.x;
		int maxy = first.y;
		
		for (Line line : lineCollection)
		{
			for (LinePoint point : line.getPoints())
			{
				if (point.x < minx)
				{
					minx = point.x;
				}
				else if (point.x > maxx)
				{
					maxx = point.x;
				}
				
				if (point.y < miny)
				{
					miny = point.y;
				}
				else if (point.y > maxy)
				{
					maxy = point.y;
				}
			}
		}
		
		// The plus one counts both end pixels, so a single point still gives a 1 by 1 bitmap
		// rather than a zero size, which createBitmap would reject.
		int width = maxx - minx + 1;
		int height = maxy - miny + 1;
		
		return new BitmapInfo(width, height, minx, miny);
	}

	public Bitmap createSignatureImage(LineCollection lineCollection, final int color)
	{
		final BitmapInfo info = getBitmapInfo(lineCollection);
		
        final Bitmap bitmap = Bitmap.createBitmap(info.getWidth(), info.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(2.0f);
        if (lineCollection != null)
        {
            // Hold the previous point, already shifted by the offsets; the firstPoint flag stops a
            // segment from joining the end of one line to the start of the next.
            int psx = 0;
            int psy = 0;
            for (Line line : lineCollection)
            {
            	boolean firstPoint = true;
            	for (LinePoint point : line.getPoints())
                {
                    if (firstPoint)
                    {
                        firstPoint = false;
                    }
                    else
                    {
                        canvas.drawLine(psx, psy, point.x - info.getMinx(), point.y - info.getMiny(), paint);
                    }
                    // Example: with minx 10 and miny 5, a point at 30,25 is drawn at 20,20.
                    psx = point.x - info.getMinx();
                    psy = point.y - info.getMiny();
                }
            }
        }

        return bitmap;		
	}

    /**
     * Null or empty input returns null, so from here createSignatureImage only gets a collection
     * with at least one line, which getBitmapInfo needs for its starting point; the cast assumes
     * strokes is a LineCollection.
     */
    public Bitmap render(Object strokes) {
        if (strokes == null)
        {
            return null;
        }
        
        LineCollection lineCollection = (LineCollection) strokes;
        if (lineCollection.size() == 0)
        {
            return null;
        }

        return createSignatureImage(lineCollection, Color.BLACK);
    }

    /**
     * Returns false when there is nothing to render, when PNG compression fails, or on an I/O
     * error; the quality of 100 has no effect for lossless PNG.
     */
    public boolean renderToFile(Object strokes, String fileName) {
    	final Bitmap bitmap = render(strokes);
    	if (bitmap == null)
    	{
    		return false;
    	}
        
        try {
            FileOutputStream out = new FileOutputStream(fileName);
            try
            {
            	if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
            	{
            		return false;
            	}
            }
            finally
            {
           		// The stream is closed and the bitmap recycled even when compression fails, so the
           		// bitmap cannot be used after this call.
           		out.close();
           		bitmap.recycle();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
	
}
