package com.lanlevia.common.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanlevia.core.imaging.Line;
import com.lanlevia.core.imaging.LineCollection;
import com.lanlevia.core.imaging.LinePoint;

/**
 * Signature capture view for custom controls
 */
public class SignatureView extends View {


    /**
     * Needed by the view for writing to
     */
    private Canvas canvas;

    /**
     * Store the drawn image as it changes
     */
    private Bitmap bitmap;

    /**
     * Current line being drawn for this signature
     */
    private Line currentLine;

    /**
     * Whether the next touch point starts a new line
     */
    private boolean startNewLine = true;

    /**
     * Current input coordinate positions and previous
     */
    private float lastX = 0;
    private float lastY = 0;
    private float touchX;
    private float touchY;

    /**
     * Used to draw individual lines (pair of co-ordinates) on {@link #canvas}
     */
    private final Paint paint;

    /**
     * The list of all points added to the canvas
     */
    private LineCollection lines = new LineCollection();

    public SignatureView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setFocusable(true);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setARGB(255, 0, 0, 0);
        paint.setStrokeWidth(4);
    }

    /**
     * Needs canvas, which exists only after onSizeChanged with a non-zero size. A point outside
     * the clip bounds breaks the stroke, and the next point inside starts a new Line.
     */
    private void addTouchPoint() {
        Rect bounds = canvas.getClipBounds();

        if (bounds.contains((int) touchX, (int) touchY)) {
            // The first point of a line is only recorded. Segments are drawn from the second point
            // on.
            if (startNewLine) {
                startNewLine = false;
                currentLine = new Line();
                currentLine.getPoints().clear();

                // This shouldn't ever be null but just in case
                if (lines == null)
                    lines = new LineCollection();

                lines.add(currentLine);
            } else
                drawSegment(lastX, lastY, touchX, touchY);

            // Points are stored as truncated ints, while the live segment uses float coordinates.
            currentLine.getPoints().add(new LinePoint((int) touchX, (int) touchY));

            lastX = touchX;
            lastY = touchY;
        } else
            startNewLine = true;
    }

    /**
     * Draw between two coordinates
     */
    private void drawSegment(float startX, float startY, float endX, float endY) {
        // Does nothing until a bitmap exists. onSizeChanged redraws stored lines once it does.
        if (bitmap != null) {
            canvas.drawLine(startX, startY, endX, endY, paint);
            invalidate();
        }
    }

    /**
     * Drop reference to the internal collection so it can be released
     */
    public void detachLines() {
        lines = null;
    }

    /**
     * Destroy the signature completely
     */
    public void clearSignature() {
        // Keeps the current bitmap size and empties the stored lines as well as the image.
        if (canvas != null) {
            int getWidth = bitmap.getWidth();
            int getHeight = bitmap.getHeight();

            bitmap.recycle();
            bitmap = Bitmap.createBitmap(getWidth, getHeight, Bitmap.Config.ARGB_8888);

            canvas.setBitmap(bitmap);
            invalidate();

            lines.clear();
        }
    }

    /**
     * The saved collection of drawn points, or null after {@link #detachLines()}
     */
    public LineCollection getLines() {
        return lines;
    }

    /**
     * Force a collection of lines to draw over the canvas, intended to be called before user starts drawing
     */
    public void setLines(final LineCollection existingLines) {
        if (existingLines == null)
            return;

        // The given collection becomes the live one, so later strokes are added to it.
        lines = existingLines;

        for (Line line : lines) {
            boolean firstPoint = true;
            // Draw directly between existing points
            int lastX = 0;
            int lastY = 0;
            // Only segments between consecutive points are drawn. A single-point line leaves
            // nothing on the bitmap.
            for (LinePoint point : line.getPoints()) {
                if (firstPoint)
                    firstPoint = false;
                else
                    drawSegment(lastX, lastY, point.x, point.y);

                lastX = point.x;
                lastY = point.y;
            }
        }
    }


    @Override
    protected void onDraw(final Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
        if (bitmap != null) {
            bitmap.recycle();
        }

        // A new bitmap loses earlier drawing, so stored lines are replayed at their original
        // coordinates.
        if (w != 0 && h != 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas();
            canvas.setBitmap(bitmap);

            setLines(lines);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // It is possible that someone signs with a touch and no movement (a 'dot' in the signature)
            // ensure this is added to the bitmap so it appears

            if (event.getHistorySize() == 0 && (currentLine == null || currentLine.getPoints().size() <= 1)) {
                // If we haven't moved, just draw dot and break
                startNewLine = true;
                touchX = event.getX();
                touchY = event.getY();

                float x = touchX;
                float y = touchY;

                addTouchPoint();

                // Draw a one pixel shape at this location
                // (we can't draw a single point)
                touchX += 1;
                if (touchX == bitmap.getWidth())
                    touchX -= 2;
                touchY += 1;
                if (touchY == bitmap.getHeight())
                    touchY -= 2;
                addTouchPoint();

                touchX = x;
                addTouchPoint();

                touchY = y;
                touchX += 1;
                if (touchX == bitmap.getWidth())
                    touchX -= 2;
                addTouchPoint();

                touchX = x;
                addTouchPoint();
            }

            // The next touch must start a separate line and not join this stroke.
            startNewLine = true;
            currentLine = null;

            return true;
        }

        int historySize = event.getHistorySize();

        // Batched move samples are replayed in order before the current point, so fast strokes
        // stay continuous. Only the first pointer is tracked.
        for (int i = 0; i < historySize; i++) {
            touchX = event.getHistoricalX(0, i);
            touchY = event.getHistoricalY(0, i);
            addTouchPoint();
        }

        touchX = event.getX(0);
        touchY = event.getY(0);

        addTouchPoint();

        return true;
    }
}
