/*
 * Extends the SVG image view with one entry point that takes either a Picture or a Bitmap and
 * displays it. The return value tells the caller whether the object's type was recognised.
 */
package com.lanlevia.common.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.caverock.androidsvg.SVGImageView;

public class LanleViaImageView extends SVGImageView {

    public LanleViaImageView(Context context) {
        super(context);
    }

    public LanleViaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LanleViaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns false and leaves the current image in place for null or for any type other than
     * Picture or Bitmap, since instanceof is false for null.
     */
    public boolean setImageObject(Object drawableType) {
        Drawable myDrawable;
        if (drawableType instanceof Picture){
            // The Picture branch switches the view to a software layer before showing it, and the
            // Bitmap branch never switches it back.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            myDrawable = new PictureDrawable((Picture) drawableType);
            setImageDrawable(myDrawable);
            return true;
        }
        else if (drawableType instanceof Bitmap){
            setImageBitmap(((Bitmap) drawableType));
            return true;
        }
        else
            return false;
    }

}
