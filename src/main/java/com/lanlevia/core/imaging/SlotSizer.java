/*
 * Sizes a Bitmap as row bytes times height; any non-Bitmap value fails the cast.
 */
package com.lanlevia.core.imaging;

import android.graphics.Bitmap;

import com.lanlevia.shared.core.ISlotSizer;

public class SlotSizer implements ISlotSizer {

	@Override
	public int getSize(Object value) {
		Bitmap bitmap = (Bitmap)value;
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

}
