/*
 * Gives an ImageView drag-to-pan and pinch-to-zoom by editing a Matrix held in an InitialisedRef
 * and applying it to the view. On the first touch with a drawable present, the view is switched to
 * the MATRIX scale type with the image fitted and centred. Down events then pick the mode, and
 * move events go to drag or zoom. The margin fields hold the gap between each image edge and the
 * matching view edge, negative where the image overflows, and each translation keeps them in step
 * with the matrix so that drag can clamp without reading the matrix back.
 */
package com.lanlevia.common.ui;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanlevia.core.InitialisedRef;

public class ImageViewerOnTouchListener  implements View.OnTouchListener{
    private PointF initPoint = new PointF();
    private PointF midPoint = new PointF();

    /**
     * Mode set by down events: DRAG on the first finger, ZOOM on a second finger far enough away,
     * and NONE when any finger lifts.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private ImageView imageView;
    private InitialisedRef<Matrix> imageMatrix;

    /**
     * Fit-to-view scale from setImageViewToScaleTypeMatrix; zoom never lets currentScale drop
     * below it.
     */
    private float originalScale;
    private float currentScale;
    /**
     * Finger spacing at the last applied zoom step, used as the divisor for the next ratio.
     */
    private float previousDistance = 1f;

    private int currentMode = NONE;
    private int imageViewWidth;
    private int imageViewHeight;
    private int drawableWidth;
    private int drawableHeight;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    public ImageViewerOnTouchListener(ImageView imageView, InitialisedRef<Matrix> imageMatrix) {
        this.imageView = imageView;
        this.imageMatrix = imageMatrix;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable the event is not consumed; with one, every event is consumed by
        // returning true.
        if (imageView.getDrawable() == null) return false;
        // The set-up runs once, since it sets the very scale type checked here.
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) setImageViewToScaleTypeMatrix();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initPoint.set(event.getX(), event.getY());
                currentMode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                previousDistance = getDistanceBetweenPointers(event);
                // The 10 px minimum avoids starting a zoom whose ratio would divide by a near-zero
                // distance; below it the mode stays as it was.
                if (previousDistance > 10f) {
                    // The pinch centre is fixed here and reused for the whole gesture.
                    midPoint.set((event.getX(0) + event.getX(1)) * 0.5f, (event.getY(0) + event.getY(1)) * 0.5f);
                    currentMode = ZOOM;
                }
                break;

            case MotionEvent.ACTION_UP:
            // Lifting either finger ends the gesture, so a remaining finger does nothing until a
            // new down.
            case MotionEvent.ACTION_POINTER_UP:
                currentMode = NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                if (currentMode == DRAG) drag(event);
                else if (currentMode == ZOOM) zoom(event);
                break;
        }
        return true;
    }

    private void setImageViewToScaleTypeMatrix() {
        imageViewWidth = imageView.getWidth();
        imageViewHeight = imageView.getHeight();

        drawableHeight = imageView.getDrawable().getIntrinsicHeight();
        drawableWidth = imageView.getDrawable().getIntrinsicWidth();

        // The smaller ratio fits the whole image. Example: a 1000x800 view and a 500x500 drawable
        // give ratios of 1.6 and 2.0, so the scale is 1.6, the image is 800x800, marginLeft =
        // marginRight = (1000 - 800) / 2 = 100, and both vertical margins are 0.
        float heightRatio = (float) imageViewHeight / drawableHeight;
        float widthRatio = (float) imageViewWidth / drawableWidth;
        float widthOrHeightRatio = widthRatio < heightRatio ? widthRatio : heightRatio;

        originalScale = currentScale = widthOrHeightRatio;

        marginLeft = marginRight = (int) (imageViewWidth - (drawableWidth * widthOrHeightRatio)) / 2;
        marginTop = marginBottom = (int) (imageViewHeight - (drawableHeight * widthOrHeightRatio)) / 2;

        // Scale is posted before translate, so the margin offset is in view pixels and is not
        // scaled again.
        imageMatrix.getValue().postScale(currentScale, currentScale);
        imageMatrix.getValue().postTranslate(marginLeft, marginTop);

        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(imageMatrix.getValue());
    }

    private void zoom(MotionEvent event) {
        float newDistance = getDistanceBetweenPointers(event);
        float zoomScale = newDistance / previousDistance;

        // Clamps shrinking at the fit scale. With an original scale of 1.6, a current scale of 2.0
        // and a pinch ratio of 0.5, zoomScale becomes 0.8 and currentScale lands on 1.6.
        if (currentScale * zoomScale < originalScale) zoomScale = originalScale / currentScale;
        // At the fit scale an inward pinch yields exactly 1 and returns early, leaving
        // previousDistance at the last applied spacing.
        if (zoomScale == 1f) return;

        currentScale *= zoomScale;
        previousDistance = newDistance;
        imageMatrix.getValue().postScale(zoomScale, zoomScale, midPoint.x, midPoint.y);

        // Scaling about midPoint moves the image edges, so the new translation is read back to
        // recompute the gaps.
        float[] matrixValues = new float[9];
        imageMatrix.getValue().getValues(matrixValues);
        float imageTranslationX = matrixValues[Matrix.MTRANS_X];
        float imageInImageViewStartX = imageViewWidth - (drawableWidth * currentScale);
        // The right-hand gap. With view 1000, scaled width 1000 and
        // translateX -100, the image spans -100..900, giving 1000 - 1000 + 100 = 100.
        float currentImageMarginRight = imageInImageViewStartX - imageTranslationX;

        float imageTranslationY = matrixValues[Matrix.MTRANS_Y];
        // Bottom gap, computed the same way as the right-hand gap above.
        float imageInImageViewStartY = imageViewHeight - (drawableHeight * currentScale);
        float currentImageMarginBottom = imageInImageViewStartY - imageTranslationY;

        scaleHorizontally(currentImageMarginRight, imageTranslationX);
        scaleVertically(imageTranslationY, currentImageMarginBottom);

        imageView.setImageMatrix(imageMatrix.getValue());
    }

    /**
     * Records the new horizontal margins, or shifts the image to close a gap on one side. When
     * both gaps have the same sign, they are kept as they are. A negative right gap pins the right
     * edge: left 50 and right -30 shift by -30, giving left 20 and right 0. Otherwise the left
     * edge is pinned: left -40 and right 60 shift by 40, giving left 0 and right 20. The
     * parameters are the right gap and then the translation, the reverse of scaleVertically.
     */
    private void scaleHorizontally(float currentImageMarginRight, float imageTranslationX) {
        if (isWholeMotionEventWithinBoundary(imageTranslationX, currentImageMarginRight)) {
            marginLeft = (int) imageTranslationX;
            marginRight = (int) currentImageMarginRight;
        }
        else if (currentImageMarginRight < 0) {
            imageMatrix.getValue().postTranslate(currentImageMarginRight, 0);
            imageView.setImageMatrix(imageMatrix.getValue());
            marginLeft = (int) (imageTranslationX + currentImageMarginRight);
            marginRight = 0;
        }
        else {
            imageMatrix.getValue().postTranslate(-imageTranslationX, 0);
            imageView.setImageMatrix(imageMatrix.getValue());
            marginRight = (int) (currentImageMarginRight + imageTranslationX);
            marginLeft = 0;
        }
    }

    /**
     * Vertical counterpart of scaleHorizontally: it pins the bottom edge when the bottom gap is
     * negative and the top edge otherwise.
     */
    private void scaleVertically(float imageTranslationY, float currentImageMarginBottom) {
        if (isWholeMotionEventWithinBoundary(imageTranslationY, currentImageMarginBottom)) {
            marginTop = (int) imageTranslationY;
            marginBottom = (int) currentImageMarginBottom;
        }
        else if (currentImageMarginBottom < 0) {
            imageMatrix.getValue().postTranslate(0, currentImageMarginBottom);
            imageView.setImageMatrix(imageMatrix.getValue());
            marginTop = (int) (imageTranslationY + currentImageMarginBottom);
            marginBottom = 0;
        }
        else {
            imageMatrix.getValue().postTranslate(0, -imageTranslationY);
            imageView.setImageMatrix(imageMatrix.getValue());
            marginBottom = (int) (currentImageMarginBottom + imageTranslationY);
            marginTop = 0;
        }
    }

    /**
     * True when both values are strictly positive (the image lies inside the view on that axis) or
     * both strictly negative (it overflows both sides); a zero on either side counts as crossing.
     */
    private boolean isWholeMotionEventWithinBoundary(float start, float end) {
        return (start > 0 && end > 0) || (start < 0 && end < 0);
    }

    private float getDistanceBetweenPointers(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The comparisons are strict, so a touch exactly on an edge counts as outside.
     */
    private boolean isWithinDrawingRectangle(MotionEvent event, Rect drawingRect) {
        if (event.getX() > drawingRect.left
                && event.getX() < drawingRect.right
                && event.getY() > drawingRect.top
                && event.getY() < drawingRect.bottom) return true;
        return false;
    }

    private void drag(MotionEvent event) {
        Rect drawingRect = new Rect();
        imageView.getDrawingRect(drawingRect);
        // Moves outside the view's drawing rect are ignored without updating initPoint.
        if (!isWithinDrawingRectangle(event, drawingRect)) return;

        float deltaX = event.getX() - initPoint.x;
        float deltaY = event.getY() - initPoint.y;
        // initPoint moves with each event, so the deltas are per-event steps, truncated to whole
        // pixels when applied.
        initPoint.set(event.getX(), event.getY());

        dragHorizontally((int) deltaX);
        dragVertically((int) deltaY);
    }

    private void dragHorizontally(int deltaX) {
        // deltaX is like steps when moving the canvas (image) left or right
        // deltaX is > 0 when the image moves to the right and it is < 0 otherwise
        int imageViewStartX = marginLeft + deltaX;
        int imageViewEndX = marginRight - deltaX;

        // Moves only if both new gaps keep one sign; otherwise the image snaps so that one edge
        // meets the view edge.
        if (isWholeMotionEventWithinBoundary(imageViewStartX, imageViewEndX)) {
            imageMatrix.getValue().postTranslate(deltaX, 0);
            imageView.setImageMatrix(imageMatrix.getValue());
            marginLeft += deltaX;
            marginRight -= deltaX;
        }
        else if (deltaX != 0) {
            // A narrower image moving right, or a wider one moving left, pins the right edge;
            // other cases pin the left. Example: a view of 1000, a scaled image of 800, left 190,
            // right 10 and deltaX 20 give 210 and -10. The image is narrower and moving right, so
            // it shifts by the right gap of 10 and ends at left 200, right 0.
            if ((deltaX > 0 && drawableWidth * currentScale < imageViewWidth) || (deltaX < 0 && drawableWidth * currentScale > imageViewWidth)) {
                imageMatrix.getValue().postTranslate(marginRight, 0);
                imageView.setImageMatrix(imageMatrix.getValue());

                marginLeft += marginRight;
                marginRight = 0;
            }
            else {
                // Pins the left edge by cancelling the left gap and adding its amount to the right
                // gap.
                imageMatrix.getValue().postTranslate(-marginLeft, 0);
                imageView.setImageMatrix(imageMatrix.getValue());
                marginRight += marginLeft;
                marginLeft = 0;
            }
        }
    }

    private void dragVertically(int deltaY) {
        // deltaY is like steps when moving the canvas (image) up or down
        // deltaY is > 0 when the image moves to the down and it is < 0 otherwise
        int imageViewStartY = marginTop + deltaY;
        int imageViewEndY = marginBottom - deltaY;

        // Mirrors dragHorizontally for the top and bottom gaps.
        if (isWholeMotionEventWithinBoundary(imageViewStartY, imageViewEndY)) {
            imageMatrix.getValue().postTranslate(0, deltaY);
            imageView.setImageMatrix(imageMatrix.getValue());
            marginBottom -= deltaY;
            marginTop += deltaY;
        } else if (deltaY != 0) {
            // A shorter image moving down, or a taller one moving up, pins the bottom edge; other
            // cases pin the top.
            if ((deltaY > 0 && drawableHeight * currentScale < imageViewHeight) || (deltaY < 0 && drawableHeight * currentScale > imageViewHeight)) {
                imageMatrix.getValue().postTranslate(0, marginBottom);
                imageView.setImageMatrix(imageMatrix.getValue());

                marginTop += marginBottom;
                marginBottom = 0;
            } else {
                imageMatrix.getValue().postTranslate(0, -marginTop);
                imageView.setImageMatrix(imageMatrix.getValue());
                marginBottom += marginTop;
                marginTop = 0;
            }
        }
    }
}
