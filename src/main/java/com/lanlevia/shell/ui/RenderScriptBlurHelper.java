/*
 * Blurs a bitmap with RenderScript's intrinsic Gaussian blur and returns the blurred bitmap, or
 * null when RenderScript throws. doBlur picks the working bitmap and turns RGB_565 into ARGB_8888
 * to match the four-byte element the script uses. It then blurs one allocation into another,
 * copies the result back into the working bitmap and destroys every RenderScript object.
 */
package com.lanlevia.shell.ui;

import android.content.Context;
import android.graphics.Bitmap;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

final class RenderScriptBlurHelper  {
    private static final String TAG = "RenderScriptBlurHelper";

    private RenderScriptBlurHelper() {
    }

    private static Bitmap convertRGB565toARGB888(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap doBlur(Bitmap bitmap, int radius, boolean canReuseInBitmap, Context context) {
        Bitmap reuseInBitmap = bitmap;
        if (!canReuseInBitmap) {
            // Without reuse permission, a mutable copy is blurred and the caller's bitmap is left
            // unchanged; with permission, the input itself may be overwritten.
            reuseInBitmap = bitmap.copy(bitmap.getConfig(), true);
        }

        if (reuseInBitmap.getConfig() == Bitmap.Config.RGB_565) {
            reuseInBitmap = convertRGB565toARGB888(reuseInBitmap);
        }

        RenderScript rs = null;
        Allocation allocIn = null;
        Allocation allocOut = null;
        ScriptIntrinsicBlur blur = null;
        try {
            rs = RenderScript.create(context);

            allocIn = Allocation.createFromBitmap(rs, reuseInBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            allocOut = Allocation.createTyped(rs, allocIn.getType());

            blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // The intrinsic accepts radii only in the range (0, 25]. A radius of 30 throws an
            // exception that the catch below takes, so doBlur returns null.
            blur.setRadius(radius);
            blur.setInput(allocIn);

            blur.forEach(allocOut);

            allocOut.copyTo(reuseInBitmap);
        } catch (RSRuntimeException rsex) {
            return null;
        } finally {
            // Destruction runs in reverse creation order on every path, including the null return.
            if (blur != null) {
                blur.destroy();
            }
            if (allocOut != null) {
                allocOut.destroy();
            }
            if (allocIn != null) {
                allocIn.destroy();
            }
            if (rs != null) {
                rs.destroy();
            }
        }

        return reuseInBitmap;
    }
}
