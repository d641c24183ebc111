/*
 * Keeps the user's strokes as paths drawn over a scaled image and maps them back to the image's
 * pixels on export. onTouchEvent builds the current stroke from down, move and up events, then
 * files it in strokes. undo and redo move strokes between that list and the undone stack. Every
 * change updates the two LiveData flags and redraws the view. onDraw and getAnnotatedBitmap both
 * paint the strokes through drawStrokes, one on the screen and the other on a fresh bitmap.
 */
package com.lanlevia.common.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * An image view that the user draws on with a finger: strokes in the chosen colour and thickness,
 * or erasing strokes, with undo and redo. getAnnotatedBitmap renders the image with the strokes at
 * the image's own size.
 */
public class FingerPaintImageView extends AppCompatImageView {

    private static final float DEFAULT_THICKNESS = 8f;

    /** One finished or current stroke, in view coordinates. */
    private static final class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    /**
     * Observers learn whether undo and redo have anything to act on; setValue must run on the main
     * thread, so stroke edits must happen there.
     */
    private final MutableLiveData<Boolean> undoState = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> redoState = new MutableLiveData<>(false);
    private Stroke current;
    private int color = Color.BLACK;
    private float thickness = DEFAULT_THICKNESS;
    private boolean erasing;
    private boolean unsavedChanges;
    private Bitmap bitmap;

    public FingerPaintImageView(Context context) {
        this(context, null);
    }

    public FingerPaintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Remembered so releaseBitmap can recycle it; an image set another way, such as through
        // setImageDrawable, is not tracked here.
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    /** Shows the current image again, dropping the strokes drawn over the previous one. */
    public void refreshImage() {
        strokes.clear();
        undone.clear();
        current = null;
        unsavedChanges = false;
        updateStates();
        invalidate();
    }

    public boolean hasUnsavedChanges() {
        return unsavedChanges;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getThickness() {
        return thickness;
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
    }

    public boolean isErasing() {
        return erasing;
    }

    public void setErasing(boolean erasing) {
        this.erasing = erasing;
    }

    public LiveData<Boolean> getUndoState() {
        return undoState;
    }

    public LiveData<Boolean> getRedoState() {
        return redoState;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            // Works last in, first out: undoing strokes A, B and C removes C first, and redo puts
            // C back.
            undone.add(strokes.remove(strokes.size() - 1));
            unsavedChanges = true;
            updateStates();
            invalidate();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            unsavedChanges = true;
            updateStates();
            invalidate();
        }
    }

    /** Removes every stroke. */
    public void clearCanvas() {
        // Clearing an empty canvas leaves the unsaved flag as it was, though any undone strokes
        // are still dropped.
        if (!strokes.isEmpty()) {
            unsavedChanges = true;
        }
        strokes.clear();
        undone.clear();
        updateStates();
        invalidate();
    }

    /**
     * Lets go of the image: returns the bitmap it held, recycled, or null when it held none (so a
     * second call returns null).
     */
    public Bitmap releaseBitmap() {
        Bitmap released = bitmap;
        if (released != null) {
            // The view stops showing the bitmap before it is recycled, so it never draws a
            // recycled one.
            super.setImageDrawable(null);
            bitmap = null;
            if (!released.isRecycled()) {
                released.recycle();
            }
        }
        return released;
    }

    /** The image with the strokes drawn over it, at the image's size (the view's without one). */
    public Bitmap getAnnotatedBitmap() {
        Drawable drawable = getDrawable();
        int width = drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int height = drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        // createBitmap rejects zero sizes, so a view that has no image and is not yet laid out
        // still gets a 1 by 1 bitmap.
        Bitmap result = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), 0, 0, null);
        }
        // Strokes are in view coordinates, where the image is drawn at the padding offset and then
        // through the image matrix; inverting both steps maps strokes to image pixels. Example: a
        // 2000 px wide image fitted into 1000 px with no padding or offset has a scale of 0.5, so
        // view x 500 lands at image x 1000 and an 8 px stroke becomes 16 px.
        Matrix toImage = new Matrix();
        getImageMatrix().invert(toImage);
        canvas.concat(toImage);
        canvas.translate(-getPaddingLeft(), -getPaddingTop());
        drawStrokes(canvas);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrokes(canvas);
    }

    private void drawStrokes(Canvas canvas) {
        // The strokes go into their own layer, so an erasing stroke clears earlier strokes in that
        // layer but not the image underneath.
        int layer = canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        if (current != null) {
            canvas.drawPath(current.path, current.paint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The paint is fixed when the finger goes down, so changing colour, thickness or
                // erasing in the middle of a stroke affects only the next stroke.
                current = new Stroke(newPaint());
                current.path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    current.path.lineTo(x, y);
                    strokes.add(current);
                    // A new stroke empties the redo stack.
                    undone.clear();
                    current = null;
                    unsavedChanges = true;
                    updateStates();
                    // Each finished stroke counts as one click for click listeners.
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the unfinished stroke without keeping it.
                current = null;
                break;
            default:
                // Other actions, such as a second finger going down, are not handled and cause no
                // redraw.
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(thickness);
        if (erasing) {
            // CLEAR makes the pixels under the stroke transparent, so no colour is set.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setColor(color);
        }
        return paint;
    }

    private void updateStates() {
        undoState.setValue(!strokes.isEmpty());
        redoState.setValue(!undone.isEmpty());
    }
}
