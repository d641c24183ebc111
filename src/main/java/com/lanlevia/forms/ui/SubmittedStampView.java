/*
 * Renders a "submitted" stamp tilted 45°: a title line, the date below it and a rectangular
 * border, all filled with a tiled stamp texture. The stamp is drawn once per size change into a
 * bitmap that onDraw only copies out. setListView installs a scroll listener that rebuilds the
 * list's pixel offset and scrolls this view by the change, so the stamp moves with the list.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lanlevia.R;
import com.lanlevia.common.ui.UIUtils;

import java.util.Dictionary;
import java.util.Hashtable;

public class SubmittedStampView extends View {
    private String date;
    private Bitmap bitmap;
    private int borderSpacing;
    private int lineSpacingPx;
    private int actionbarHeightPx;
    private int rightMargin;
    /**
     * Height of each adapter position recorded while it was the first visible row; positions never
     * seen first stay absent.
     */
    private Dictionary<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();
    private int scrollY;

    public SubmittedStampView(Context context, String date, int rightMargin) {
        super(context);
        this.date = date;
        lineSpacingPx = UIUtils.dpToPx(getContext(), 20);
        borderSpacing = lineSpacingPx /2;
        actionbarHeightPx = (int)getResources().getDimension(R.dimen.actionbar_compat_height);
        this.rightMargin = rightMargin;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(bitmap != null)
            canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Each size change recycles the old bitmap and renders the whole stamp again at the new
        // size.
        if(bitmap != null)
            bitmap.recycle();

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);

        // Text size is in raw pixels. The repeating texture shader fills both the text and the
        // border lines drawn with this paint, and the stroke width sets the border thickness.
        final float STAMP_TEXT_SIZE = 50;
        Paint textPaint = new Paint();
        textPaint.setTextSize(STAMP_TEXT_SIZE);
        Bitmap stampTexture = BitmapFactory.decodeResource(getResources(), R.drawable.bg_red_stamp_texture);
        Shader shader = new BitmapShader(stampTexture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        textPaint.setShader(shader);
        final int STROKE_SIZE = 4;
        textPaint.setStrokeWidth(STROKE_SIZE);

        String submittedText = getResources().getText(R.string.forms_stamp_submitted).toString();
        float submittedTextWidth = textPaint.measureText(submittedText);
        float dateTextWidth = textPaint.measureText(date);
        Rect submittedTextBounds = new Rect();
        textPaint.getTextBounds(submittedText, 0, submittedText.length(), submittedTextBounds);
        Rect dateTextBounds = new Rect();
        textPaint.getTextBounds(date, 0, date.length(), dateTextBounds);
        // The wider of the two lines sets the stamp width, and each line is centred within it when
        // drawn.
        float maxTextWidth = Math.max(submittedTextWidth, dateTextWidth);

        // A is the width left after the right margin and the action bar height; C scales it by
        // 1/√2 and subtracts half the widest text, F. For example, width 1000, rightMargin 0,
        // action bar 100 and widest text 300 give A = 900, A/√2 ≈ 636.4, F = 150 and C ≈ 486.4.
        double A =  width - rightMargin - actionbarHeightPx;
        float F = 0.5F * maxTextWidth;
        float rotateAngle = 45;
        float adjustedX = 0;
        float adjustedY = actionbarHeightPx;
        float C = (float)(A * (1/Math.sqrt(2))) - F;
        float translateXY = C;

        // Rotating clockwise about (0, actionbarHeightPx) and then translating by (C, −C) in the
        // rotated frame moves the origin right by C·√2 along that row. The text then slants down
        // to the right from there.
        canvas.rotate(rotateAngle, adjustedX, adjustedY);
        canvas.translate(translateXY, -translateXY);

        Rect borderRect = new Rect();
        borderRect.top = submittedTextBounds.top;
        // The border runs from the top of the title to the bottom of the date line, which sits one
        // title height plus lineSpacingPx lower. It spans the wider horizontal bounds of the two
        // lines and is later pushed out by borderSpacing on every side.
        borderRect.bottom = submittedTextBounds.bottom + lineSpacingPx + dateTextBounds.bottom - dateTextBounds.top;
        borderRect.left = Math.min(submittedTextBounds.left, dateTextBounds.left);
        borderRect.right = Math.max(submittedTextBounds.right, dateTextBounds.right);

        canvas.drawText(submittedText,(maxTextWidth - submittedTextWidth) / 2, 0, textPaint);
        canvas.drawText(date, (maxTextWidth - dateTextWidth)/2, (submittedTextBounds.bottom - submittedTextBounds.top) + lineSpacingPx, textPaint);

        canvas.drawLine(borderRect.left - borderSpacing, borderRect.top - borderSpacing, borderRect.right + borderSpacing, borderRect.top - borderSpacing, textPaint); //top
        canvas.drawLine(borderRect.left - borderSpacing, borderRect.bottom + borderSpacing, borderRect.right + borderSpacing, borderRect.bottom + borderSpacing, textPaint); //bottom
        canvas.drawLine(borderRect.left - borderSpacing, borderRect.top - borderSpacing, borderRect.left - borderSpacing, borderRect.bottom + borderSpacing, textPaint); //left
        canvas.drawLine(borderRect.right + borderSpacing, borderRect.top - borderSpacing, borderRect.right + borderSpacing, borderRect.bottom + borderSpacing, textPaint); //right
    }

    public void setListView(final ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Not interesting
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // We get a total scroll value -- it's not quite certain it'll scroll 1:1 because of varying list item sizes
                // so recalculate the scroll on every pixel.
                View child = listView.getChildAt(0);
                // With no child rows, empty or not yet laid out, there is no offset to measure.
                if(child == null) return;

                int lastScrollY = scrollY;
                // The offset is how far the first visible row is scrolled off plus the cached
                // heights of all earlier positions; an uncached position adds nothing. For
                // example, first position 2 with top −30 and heights 100 and 120 gives 250, so
                // from 200 the view scrolls by 50.
                scrollY = -child.getTop();
                listViewItemHeights.put(listView.getFirstVisiblePosition(), child.getHeight());
                for(int loop = 0; loop < listView.getFirstVisiblePosition(); loop++) {
                    if(listViewItemHeights.get(loop) != null)
                        scrollY += listViewItemHeights.get(loop);
                }

                SubmittedStampView.this.scrollBy(0, scrollY - lastScrollY);
            }
        });
    }
}
