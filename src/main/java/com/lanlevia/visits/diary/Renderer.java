/*
 * Draws the text and on-hold marker of one diary cell onto a canvas. The bold title's font shrinks
 * from a maximum toward a minimum size until it fits, and the title is then trimmed and ellipsized
 * if it still overflows, and drawn as a bitmap inside a padded box. An on-hold icon tinted with
 * the line background colour goes at the bottom-right, with a circle cleared from the title
 * beneath it. A smaller non-bold subtitle (status, else description) is drawn below the title only
 * when the title was not shortened. All fitting works by rewriting a SpannableStringBuilder that a
 * DynamicLayout reflows.
 */
package com.lanlevia.visits.diary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import androidx.annotation.Nullable;

import com.lanlevia.R;
import com.lanlevia.core.StringUtils;
import com.lanlevia.forms.ui.FormThemeHelper;
import com.lanlevia.visits.entities.diary.DiaryCell;

public class Renderer {
    private static final String ELLIPSIS_CHAR = "\u2026";
    /**
     * Pixel sizes start at -1 and are filled in by init on first use from the sp and dp constants
     * below.
     */
    private static int MIN_TEXT_SIZE_PX = -1;
    private static int MAX_TEXT_SIZE_PX = -1;
    private static final int MIN_TEXT_SIZE_SP = 11;
    private static final int MAX_TEXT_SIZE_SP = 16;
    private static int TEXT_PADDING_PX = -1;
    private static final int TEXT_PADDING_DP = 2;
    private static final float SPACING_MULT = 1;
    private static final float SPACING_ADD = 0;
    /**
     * The icon paddings and the subtitle size difference are used as raw pixels, with no density
     * conversion.
     */
    private static final int ON_HOLD_ICON_PADDING_HORIZONTAL = 2;
    private static final int ON_HOLD_ICON_PADDING_VERTICAL = 4;
    private static final int SUBTITLE_TEXT_SIZE_DIFFERENCE = 2;

    /**
     * Its CLEAR transfer mode makes every pixel it covers fully transparent; init creates a new
     * one on every call.
     */
    private static Paint clearPaint;

    /**
     * The subtitle is drawn only after a title layout exists, because its position, font size and
     * permission to draw all come from that layout.
     */
    public static void drawDiaryCellText(DiaryCell diaryCell, RectF coordinates, Canvas canvas, Context context, boolean highlighted) {
        init(context.getResources());

        int textBoxWidth = getTextBoxWidth(coordinates);
        int textBoxHeight = getTextBoxHeight(coordinates);

        // A cell narrower or shorter than twice the padding leaves a negative box, and then
        // nothing is drawn.
        if (textBoxWidth < 0 || textBoxHeight < 0)
            return;

        // A null layout means even one title line would not fit, so the icon and subtitle are
        // skipped as well.
        Layout layout = drawTitle(diaryCell, coordinates, canvas, context);
        if (layout == null)
            return;

        if (diaryCell.isOnHold())
            drawOnHold(diaryCell, context, canvas, coordinates, highlighted);

        // Status takes precedence over description, so at most one subtitle is drawn.
        if (!diaryCell.getStatus().equals(""))
            drawSubtitle(diaryCell.getStatus(), diaryCell, layout, coordinates, canvas);
        else if (!diaryCell.getDescription().equals(""))
            drawSubtitle(diaryCell.getDescription(), diaryCell, layout, coordinates, canvas);

    }

    /**
     * Renders the icon into its own bitmap so it can be cropped and tinted before being placed 2
     * px from the cell's right edge and 4 px from its bottom.
     */
    private static void drawOnHold(DiaryCell cell, Context context, Canvas canvas, RectF coordinates, boolean highlighted) {
        float onHoldIconSize = context.getResources().getDimension(R.dimen.onHoldIconDimension);
        float bottom = coordinates.bottom;
        float right = coordinates.right;

        Drawable d = ContextCompat.getDrawable(context, R.drawable.ic_on_hold);
        d.setBounds(0, 0, (int) onHoldIconSize, (int) onHoldIconSize);
        Bitmap onHoldBitmap = Bitmap.createBitmap((int) onHoldIconSize, (int) onHoldIconSize, Bitmap.Config.ARGB_8888);

        Canvas onHoldCanvas = new Canvas(onHoldBitmap);
        d.draw(onHoldCanvas);

        // Example: with a 24 px icon and a cell spanning x 100 to 120, the icon left is 120 - 24 -
        // 2 = 94, so a strip 100 - 94 - 1 = 5 px wide is cleared from the icon bitmap's left side.
        float onHoldIconLeft = right - onHoldIconSize - ON_HOLD_ICON_PADDING_HORIZONTAL;
        //Transparent rectangle in case the icon, the cell is too small for the icon to fit, to preserve aspect ratio
        if (onHoldIconLeft < coordinates.left)
            onHoldCanvas.drawRect(0, 0, coordinates.left - onHoldIconLeft - 1, onHoldIconSize, clearPaint);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(cell.getLineBackgroundColor().getColor());
        if (highlighted) {
            p.setColor(FormThemeHelper.changeColorBrightness(cell.getLineBackgroundColor().getColor(), 0.2f));
        }
        // SRC_IN keeps the icon's alpha shape but paints every visible pixel in the paint colour,
        // so the icon takes the cell's line colour, brightened by 0.2 when highlighted.
        p.setColorFilter(new PorterDuffColorFilter(p.getColor(), PorterDuff.Mode.SRC_IN));

        canvas.save();
        canvas.drawBitmap(onHoldBitmap, onHoldIconLeft, bottom - onHoldIconSize - ON_HOLD_ICON_PADDING_VERTICAL, p);
        canvas.restore();
    }

    /**
     * Pixel values are converted only while they are still -1, so later calls keep the first
     * values even if the display metrics differ.
     */
    private static void init(Resources resources) {
        DisplayMetrics dm = resources.getDisplayMetrics();

        if (TEXT_PADDING_PX == -1)
            TEXT_PADDING_PX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_PADDING_DP, dm);

        if (MIN_TEXT_SIZE_PX == -1)
            MIN_TEXT_SIZE_PX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, dm);

        if (MAX_TEXT_SIZE_PX == -1)
            MAX_TEXT_SIZE_PX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MAX_TEXT_SIZE_SP, dm);

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Can be negative for small cells; drawDiaryCellText checks for that before any layout is
     * built.
     */
    private static int getTextBoxHeight(RectF coordinates) {
        return (int) (coordinates.height() - (TEXT_PADDING_PX * 2));
    }

    private static int getTextBoxWidth(RectF coordinates) {
        return (int) (coordinates.width() - (TEXT_PADDING_PX * 2));
    }

    /**
     * Returns the fitted title layout that drawSubtitle reuses, or null when one line is taller
     * than the box or the layout has no area.
     */
    @Nullable
    private static Layout drawTitle(DiaryCell diaryCell, RectF coordinates, Canvas canvas, Context context) {
        int desiredWidth = getTextBoxWidth(coordinates);
        int desiredHeight = getTextBoxHeight(coordinates);

        TextPaint textPaint = diaryCell.getTextColor();
        // The paint comes from the cell and is changed in place; drawSubtitle later turns bold off
        // and sets a smaller size on the paint it gets from the cell.
        textPaint.setFakeBoldText(true);
        String title = diaryCell.getDiaryItem().getDiaryTitle();
        SpannableStringBuilder text = new SpannableStringBuilder(StringUtils.isEmpty(title) ? "" : title);
        // The DynamicLayout reflows whenever the builder's content is replaced, which is how
        // resizing, trimming and ellipsizing take effect without building a new layout.
        Layout staticLayout = new DynamicLayout(text, textPaint, desiredWidth, Layout.Alignment.ALIGN_NORMAL, SPACING_MULT, SPACING_ADD, false);

        resizeText(staticLayout, text, desiredHeight, textPaint);

        // Height divided by line count is the height of one line; for example 60 px over 3 lines
        // gives 20 px, and a 15 px box rejects the title.
        if (staticLayout.getHeight() / staticLayout.getLineCount() > desiredHeight)
            return null;

        if (staticLayout.getWidth() <= 0 || staticLayout.getHeight() <= 0)
            return null;

        // Runs after font shrinking because text may still overflow at the minimum size; trimming
        // then cuts it down to the box.
        resizeTextLayout(staticLayout, desiredHeight, desiredWidth, text);
        Bitmap titleBitmap = Bitmap.createBitmap(staticLayout.getWidth(), staticLayout.getHeight(), Bitmap.Config.ARGB_8888);

        //create a canvas to draw the title on
        Canvas titleCanvas = new Canvas(titleBitmap);

        staticLayout.draw(titleCanvas);

        // The circle's centre is the icon centre used by drawOnHold, shifted by TEXT_PADDING_PX
        // because this bitmap is drawn at the padded origin, so no title pixels remain under the
        // icon.
        if (diaryCell.isOnHold())
        {
            //Clear a transparent circle where the on hold icon is drawn
            titleCanvas.drawCircle(coordinates.width() - context.getResources().getDimension(R.dimen.onHoldIconDimension) / 2 - ON_HOLD_ICON_PADDING_HORIZONTAL - TEXT_PADDING_PX, coordinates.height() - context.getResources().getDimension(R.dimen.onHoldIconDimension) / 2 - ON_HOLD_ICON_PADDING_VERTICAL - TEXT_PADDING_PX, context.getResources().getDimension(R.dimen.onHoldIconDimension)/2, clearPaint);
        }

        canvas.save();
        canvas.drawBitmap(titleBitmap, coordinates.left + TEXT_PADDING_PX, coordinates.top + TEXT_PADDING_PX, new Paint());
        canvas.restore();

        return staticLayout;
    }

    /**
     * Fits the subtitle into the height left below the title, in a font 2 px smaller than the
     * title's final size.
     */
    private static void drawSubtitle(String subtitle, DiaryCell diaryCell, Layout titleLayout, RectF coordinates, Canvas canvas) {
        int desiredWidth = getTextBoxWidth(coordinates);
        int subtitleDesiredHeight = getTextBoxHeight(coordinates) - titleLayout.getHeight();
        if (!canDrawSubtitle(titleLayout, diaryCell.getDiaryItem().getDiaryTitle(), subtitleDesiredHeight, subtitle))
            return;

        TextPaint textPaint = diaryCell.getTextColor();
        textPaint.setFakeBoldText(false);
        textPaint.setTextSize(titleLayout.getPaint().getTextSize() - SUBTITLE_TEXT_SIZE_DIFFERENCE);
        SpannableStringBuilder subtitleBuilder = new SpannableStringBuilder(subtitle);
        Layout subtitleStaticLayout = new DynamicLayout(subtitleBuilder, textPaint, desiredWidth, Layout.Alignment.ALIGN_NORMAL, SPACING_MULT, SPACING_ADD, false);

        resizeTextLayout(subtitleStaticLayout, subtitleDesiredHeight, desiredWidth, subtitleBuilder);

        // Trimming can remove all of the text, and then nothing is drawn.
        if (subtitleStaticLayout.getText() != null
                && !subtitleStaticLayout.getText().toString().equals("")) {
            drawText(canvas, subtitleStaticLayout, coordinates.left + TEXT_PADDING_PX, coordinates.top + TEXT_PADDING_PX + titleLayout.getHeight());
        }
    }

    /**
     * Save and restore keep the translation from affecting later drawing on the shared canvas.
     */
    private static void drawText(Canvas canvas, Layout staticLayout, float left, float top) {
        canvas.save();
        canvas.translate(left, top);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Requires a non-empty subtitle, an untrimmed title (the layout text must equal the title
     * ignoring case, which a null title never does) and room for one more title-sized line plus
     * padding; for example 60 px left, 20 px lines and 2 px padding give 60 - 20 - 4 = 36 > 0.
     */
    private static boolean canDrawSubtitle(Layout titleLayout, String title, float desiredHeight, String subtitle) {
        int singleLineHeight = titleLayout.getHeight() / titleLayout.getLineCount();
        return !StringUtils.isEmpty(subtitle) && titleLayout.getText().toString().equalsIgnoreCase(title)
                && desiredHeight - singleLineHeight - TEXT_PADDING_PX * 2 > 0;
    }

    /**
     * Ellipsizes only when trimming removed something and left some text behind; text that already
     * fitted, or was cut to nothing, stays as trimmed.
     */
    private static void resizeTextLayout(Layout textToResizeLayout, int desiredHeight, int desiredWidth, SpannableStringBuilder textBuilder) {
        String text = textToResizeLayout.getText().toString();

        trimText(textToResizeLayout, desiredHeight, desiredWidth, textBuilder);
        String trimmedText = textToResizeLayout.getText().toString();
        if (!trimmedText.equalsIgnoreCase(text) && !trimmedText.equalsIgnoreCase("")) {
            ellipsizeText(textToResizeLayout, desiredHeight, textBuilder);
        }
    }

    /**
     * Each pass rebuilds from the trimmed text minus one more trailing character, adds the
     * ellipsis, and stops once the layout fits; the do-while always replaces at least one
     * character, so "Call back" becomes "Call bac…".
     */
    private static void ellipsizeText(Layout staticLayout, int desiredHeight, SpannableStringBuilder text) {
        String allText = staticLayout.getText().toString();
        if (StringUtils.isEmpty(allText)) {
            updateLayout(text, ELLIPSIS_CHAR);
            return;
        }

        int charsToCut = 1;
        do {
            String newText = allText.substring(0, allText.length() - charsToCut) + ELLIPSIS_CHAR;
            updateLayout(text, newText);
            charsToCut++;
        }
        while (staticLayout.getHeight() > desiredHeight);

    }

    /**
     * Drops the last character, which is the ellipsis that TextUtils.ellipsize appended; empty
     * input is returned unchanged.
     */
    private static String removeEllipsisChar(String temp) {
        if (temp.length() != 0)
            return temp.substring(0, temp.length() - 1);

        return temp;
    }

    /**
     * Shrinks the given paint's size between the given pixel bounds until the text fits the box,
     * and returns that size; the caller's paint stays at that size.
     */
    public static float getFontSize(TextPaint textPaint, CharSequence text, int desiredWidth, int desiredHeight, int minTextSize, int maxTextSize) {
        SpannableStringBuilder textBuilder = new SpannableStringBuilder(text);
        Layout staticLayout = new DynamicLayout(textBuilder, textPaint, desiredWidth, Layout.Alignment.ALIGN_NORMAL, SPACING_MULT, SPACING_ADD, false);

        resizeText(staticLayout, textBuilder, desiredHeight, textPaint, minTextSize, maxTextSize);

        return textPaint.getTextSize();
    }

    private static void trimText(Layout staticLayout, int desiredHeight, int desiredWidth, SpannableStringBuilder text) {

        // Despite its name this is a pixel width: the number of whole lines that fit times the box
        // width; a 50 px box with 20 px lines gives 2 lines, so with an 80 px width the budget is
        // 160 px.
        int maxCharNo = desiredHeight / (staticLayout.getHeight() / staticLayout.getLineCount()) * desiredWidth;
        TextPaint textPaint = staticLayout.getPaint();
        String fullText = text.toString();
        String incompleteText = TextUtils.ellipsize(fullText, textPaint, maxCharNo, TextUtils.TruncateAt.END).toString();

        // The ellipsis is removed here because ellipsizeText adds its own once the final length is
        // known.
        if (!incompleteText.equalsIgnoreCase(fullText)) {
            incompleteText = removeEllipsisChar(incompleteText);
        }

        updateLayout(text, incompleteText);

        int charsToRemove = incompleteText.length();

        // Word wrapping wastes width, so text that passed the single-line estimate can still
        // overflow; characters are then dropped one at a time, stopping at empty text.
        while (staticLayout.getHeight() > desiredHeight && charsToRemove > 0) {
            charsToRemove--;

            updateLayout(text, incompleteText.subSequence(0, charsToRemove));
        }
    }

    /**
     * Steps down 1 px at a time from the maximum; the >= test means the text must end strictly
     * shorter than the box, and the loop stops at the minimum even if the text still overflows,
     * which drawTitle's checks then catch.
     */
    private static void resizeText(Layout staticLayout, SpannableStringBuilder text, int desiredHeight, TextPaint textPaint, int minTextSize, int maxTextSize) {
        //start with max text size
        int textSize = maxTextSize;
        updateLayout(textPaint, text, textSize);

        //check if the required height is exceeded when on max text size
        while (textSize > minTextSize && staticLayout.getHeight() >= desiredHeight) {

            textSize--;
            updateLayout(textPaint, text, textSize);
        }
    }

    /**
     * Uses the bounds that init converted, so init must run first.
     */
    private static void resizeText(Layout staticLayout, SpannableStringBuilder text, int desiredHeight, TextPaint textPaint) {
        resizeText(staticLayout, text, desiredHeight, textPaint, MIN_TEXT_SIZE_PX, MAX_TEXT_SIZE_PX);
    }

    /**
     * Replacing the builder's whole content is what triggers the DynamicLayout reflow.
     */
    private static void updateLayout(SpannableStringBuilder text, CharSequence textSequence) {
        text.replace(0, text.length(), textSequence);
    }

    /**
     * The same text is set again to force a reflow, because changing only the paint size does not
     * make the DynamicLayout recompute.
     */
    private static void updateLayout(TextPaint textPaint, SpannableStringBuilder text, int textSize) {
        textPaint.setTextSize(textSize);
        updateLayout(text, text.toString());
    }
}
