/*
 * onResume builds the overlay, and onDismiss or onDestroy drops it. The overlay lives in one
 * field, so a second onResume does nothing while it is shown. The setters only matter if they are
 * called before onResume, because their values are read only while the overlay is built. With a
 * factor of 4, the blur averages a sixteenth of the pixels, and the FIT_XY ImageView stretches the
 * result back to the source size.
 */
package com.lanlevia.shell.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Blurs the screen behind a dialog: the activity's window is drawn into a bitmap scaled down by
 * the down-scale factor, blurred, and laid over the window until the dialog is dismissed.
 */
public class BlurDialogEngine {
    private final Activity activity;
    private int blurRadius = 4;
    private float downScaleFactor = 4.0f;
    private boolean blurActionBar;
    private boolean useRenderScript;
    private ImageView overlay;

    public BlurDialogEngine(Activity activity) {
        this.activity = activity;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setDownScaleFactor(float downScaleFactor) {
        this.downScaleFactor = downScaleFactor;
    }

    public void setBlurActionBar(boolean blurActionBar) {
        this.blurActionBar = blurActionBar;
    }

    public void setUseRenderScript(boolean useRenderScript) {
        this.useRenderScript = useRenderScript;
    }

    /**
     * Lays the blurred copy over the window, unless it is already there.
     */
    public void onResume(boolean retainedInstance) {
        if (overlay != null || activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Without the action bar, only the content below it is covered.
        View source = blurActionBar ? decor : decor.findViewById(android.R.id.content);
        // A view that is not yet laid out has zero size. Returning here leaves overlay null, so a
        // later onResume can try again.
        if (source == null || source.getWidth() == 0 || source.getHeight() == 0) {
            return;
        }
        // Math.max keeps each side at least 1 pixel. For example, a 1080 by 1920 view at factor 4
        // gives a 270 by 480 bitmap.
        int width = Math.max(1, (int) (source.getWidth() / downScaleFactor));
        int height = Math.max(1, (int) (source.getHeight() / downScaleFactor));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / downScaleFactor, 1 / downScaleFactor);
        source.draw(canvas);

        // If RenderScript is off or returns null, the box blur below is used instead.
        Bitmap blurred = useRenderScript ? RenderScriptBlurHelper.doBlur(bitmap, blurRadius, true, activity) : null;
        if (blurred == null) {
            blurred = boxBlur(bitmap, blurRadius);
        }

        overlay = new ImageView(activity);
        overlay.setScaleType(ImageView.ScaleType.FIT_XY);
        overlay.setImageBitmap(blurred);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(source.getWidth(), source.getHeight());
        // Without the action bar, the overlay is moved down by the content view's top so it lines
        // up with what was captured.
        params.topMargin = blurActionBar ? 0 : source.getTop();
        decor.addView(overlay, params);
    }

    public void onDismiss() {
        removeOverlay();
    }

    public void onDestroy() {
        removeOverlay();
    }

    private void removeOverlay() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        // The field is cleared even when the overlay was already detached, so the next onResume
        // builds a fresh one.
        overlay = null;
    }

    /**
     * Averages each pixel with its neighbours within the radius, first across, then down.
     */
    private static Bitmap boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        pixels = blurPass(pixels, w, h, radius, 1, w);
        pixels = blurPass(pixels, w, h, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static int[] blurPass(int[] in, int w, int h, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        // With step 1 the pass walks rows (h lines of w pixels, each starting at line*w). With
        // step w it walks columns (w lines of h pixels, each starting at line).
        int lines = step == 1 ? h : w;
        int length = step == 1 ? w : h;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges. With radius 4, pixel 0 averages 5 pixels (0
                // to 4), while an inner pixel averages 9.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[start + k * step];
                    // >>> keeps alpha unsigned; >> would carry the sign bit of an opaque pixel
                    // into the sum.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[start + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        return out;
    }
}
