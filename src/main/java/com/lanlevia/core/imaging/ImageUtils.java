package com.lanlevia.core.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;

import com.lanlevia.R;
import com.lanlevia.core.Producer;
import com.lanlevia.core.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ImageUtils {
	/**
	 * Long-edge target for RESIZE_TYPE_MAX_IMAGE_SIZE. The sample size is the integer quotient,
	 * e.g. 4096x3072 → 4096/1024 = 4 → decoded 1024x768.
	 */
	public static final int MAX_IMAGE_SIZE = 1024;
	public static final int THUMB_SIZE = 240;
	public static final int RESIZE_TYPE_MAX_IMAGE_SIZE = 0;
	public static final int RESIZE_TYPE_THUMBNAIL = 1;

	public static Bitmap calendarTodaysDateBitmap(Context context){

		Calendar cal = Calendar.getInstance();
		// Day of month as two digits, e.g. "07".
		String todaysDayAsString = new SimpleDateFormat("dd", Locale.getDefault()).format(cal.getTime());

		// Resources decode as immutable bitmaps. The mutable copy below is what the Canvas can
		// draw on.
		Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_action_calendar_today);
		Bitmap.Config originalBitmapConfig = originalBitmap.getConfig();
		// getConfig can return null for some formats, so ARGB_8888 is used instead.
		if (originalBitmapConfig == null)
			originalBitmapConfig = Bitmap.Config.ARGB_8888;

		Bitmap bitmapWithPadding = originalBitmap.copy(originalBitmapConfig,true);
		// Recycle only when copy produced a distinct bitmap, or the result itself would be
		// recycled.
		if(originalBitmap != bitmapWithPadding)
			originalBitmap.recycle();

		Canvas drawOver = new Canvas(bitmapWithPadding);
		Paint color = new Paint(Paint.ANTI_ALIAS_FLAG);
		color.setColor(Color.WHITE);
		color.setFilterBitmap(true);
		color.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.calendarTextSize));
		color.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		color.setLinearText(true);
		color.setDither(true);

		Rect textSize = new Rect();
		int verticalOffSet = context.getResources().getDimensionPixelSize(R.dimen.calendarOffSetHeight);
		int horizontalOffSet = context.getResources().getDimensionPixelSize(R.dimen.calendarOffSetWidth);

		color.getTextBounds(todaysDayAsString, 0, todaysDayAsString.length(), textSize);
		// Text is centred horizontally, then moved left by horizontalOffSet; the baseline sits
		// verticalOffSet below the middle. E.g. width 96, text 20, offset 4 → x = 48 - 10 - 4 =
		// 34.
		drawOver.drawText(todaysDayAsString, (bitmapWithPadding.getWidth() / 2) - (textSize.width() / 2) - horizontalOffSet , (bitmapWithPadding.getHeight() / 2) + verticalOffSet, color);

		return bitmapWithPadding;
	}

	/**
	 * Compares source width with desired width when desired width is smaller, otherwise source
	 * height with desired height. Returns their integer ratio, at least 1. E.g. desired 300x500
	 * with source width 1200 → 4. Desired sizes must be positive, or the division fails.
	 */
	private static int getSampleSize(int desiredWidth, int desiredHeight,
			int optionsWidth, int optionsHeight) {

		int h, w;
		// Calculate ratios of height and width to requested height and width
		if (desiredWidth < desiredHeight) {
			w = optionsWidth;
			h = desiredWidth;

			if (w > h)
				return w / h;
		} else {
			w = desiredHeight;
			h = optionsHeight;

			if (h > w)
				return h / w;
		}
		return 1;
	}

	/**
	 * <p>
	 * Loads and resizes an image. Each dimension cannot exceed 1024px.
	 * </p>
	 * <p>
	 *
	 * <pre>
	 * bitmapItem.setImageBitmap(ImageUtils.load(new Producer&lt;InputStream&gt;() {
	 * 	public InputStream invoke() {
	 * 		try {
	 * 			return getActivity().getAssets().open(&quot;thumbnail.jpg&quot;);
	 * 		} catch (IOException e) {
	 * 			return null;
	 * 		}
	 * 	}
	 * }));
	 * </pre>
	 *
	 * </p>
	 *
	 * @param loader
	 *            A producer that creates streams from the image source
	 * @return The loaded and decoded bitmap
	 * @throws IOException
	 *             If the image source cannot be read or closed.
	 */
	public static Bitmap load(Producer<InputStream> loader)
			throws IOException {
		return load(loader, true, 0, 0, 0);
	}

	/**
	 * <p>
	 * Loads and resizes an image. Each dimension cannot exceed 1024px.
	 * </p>
	 * <p>
	 *
	 * <pre>
	 * imageView.setImageBitmap(ImageUtils.load(new Producer&lt;InputStream&gt;() {
	 * 	public InputStream invoke() {
	 * 		try {
	 * 			return getActivity().getAssets().open(&quot;thumbnail.jpg&quot;);
	 * 		} catch (IOException e) {
	 * 			return null;
	 * 		}
	 * 	}
	 * }));
	 * </pre>
	 *
	 * </p>
	 *
	 * @param loader
	 *            : A producer that creates streams from the image source
	 * @param shouldResize
	 *            : Should the image be resized to the maximum size
	 * @return : The loaded and decoded bitmap
	 *
	 * @throws IOException
	 *             If the image source cannot be read or closed.
	 */
	public static Bitmap load(Producer<InputStream> loader, boolean shouldResize)
			throws IOException {
		return load(loader, shouldResize, RESIZE_TYPE_MAX_IMAGE_SIZE, 0, 0);
	}

	/**
	 * <p>
	 * Loads and resizes an image. Each dimension cannot exceed 1024px.
	 * </p>
	 * <p>
	 *
	 * <pre>
	 * imageView.setImageBitmap(ImageUtils.load(new Producer&lt;InputStream&gt;() {
	 * 	public InputStream invoke() {
	 * 		try {
	 * 			return getActivity().getAssets().open(&quot;thumbnail.jpg&quot;);
	 * 		} catch (IOException e) {
	 * 			return null;
	 * 		}
	 * 	}
	 * }));
	 * </pre>
	 *
	 * </p>
	 *
	 * @param loader
	 *            : A producer that creates streams from the image source
	 * @param shouldResize
	 *            : Should the image be resized to the maximum size
	 * @return : The loaded and decoded bitmap
	 *
	 * @throws IOException
	 *             If the image source cannot be read or closed.
	 */
	public static Bitmap load(Producer<InputStream> loader, boolean shouldResize, int widthConstraint, int heightConstraint)
			throws IOException {
		return load(loader, shouldResize, RESIZE_TYPE_MAX_IMAGE_SIZE, widthConstraint, heightConstraint);
	}

	/**
	 * <p>
	 * Loads and resizes an image. Each dimension cannot exceed 1024px.
	 * </p>
	 * <p>
	 *
	 * <pre>
	 * imageView.setImageBitmap(ImageUtils.load(new Producer&lt;InputStream&gt;() {
	 * 	public InputStream invoke() {
	 * 		try {
	 * 			return getActivity().getAssets().open(&quot;thumbnail.jpg&quot;);
	 * 		} catch (IOException e) {
	 * 			return null;
	 * 		}
	 * 	}
	 * }));
	 * </pre>
	 *
	 * </p>
	 *
	 * @param loader
	 *            : A producer that creates streams from the image source
	 * @param shouldResize
	 *            : Should the image be resized to the maximum size
	 * @return : The loaded and decoded bitmap
	 *
	 * @throws IOException
	 *             If the image source cannot be read or closed.
	 */
	public static Bitmap load(Producer<InputStream> loader, boolean shouldResize, int resizeType)
			throws IOException {
		return load(loader, shouldResize, resizeType, 0, 0);
	}

	private static Bitmap resize(Producer<InputStream> loader, int resizeType, int widthConstraint, int heightConstraint)
			throws IOException {
		// Decode image size
		BitmapFactory.Options ops = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels. The loader is invoked
		// twice, so it must return a fresh stream from the start each time.
		ops.inJustDecodeBounds = true;

		Bitmap bitmap = null;
		InputStream is = loader.invoke();
		try {
			BitmapFactory.decodeStream(is, null, ops);
			StreamUtils.close(is);

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			int scale = 1;
			if (resizeType == RESIZE_TYPE_MAX_IMAGE_SIZE) {
				// If either constraint is not positive, the long edge decides. Width wins ties,
				// and images within 1024 keep scale 1.
				if (widthConstraint <= 0 || heightConstraint <= 0) {
					int optionsWidth = ops.outWidth;
					int optionsHeight = ops.outHeight;
					if (optionsWidth >= optionsHeight && optionsWidth > MAX_IMAGE_SIZE) {
						scale = optionsWidth / MAX_IMAGE_SIZE;
					}
					else if (optionsHeight > optionsWidth && optionsHeight > MAX_IMAGE_SIZE) {
						scale = optionsHeight / MAX_IMAGE_SIZE;
					}
				}
				else {
					scale = getSampleSize(widthConstraint, heightConstraint,
							ops.outWidth, ops.outHeight);
				}
			} else if (resizeType == RESIZE_TYPE_THUMBNAIL) {
				// Uses the smaller of the two ratios to 240, rounded down to a power of two. E.g.
				// 1920x1080 → min(8, 4) = 4 → 480x270.
				scale = Math.min(ops.outWidth / THUMB_SIZE, ops.outHeight / THUMB_SIZE);
				scale = Integer.highestOneBit((int)Math.floor(scale));
				// In case of scale is 0
				if (scale == 0) {
					scale = 1;
				}
			}

			// BitmapFactory rounds any sample size that is not a power of two down to one, so 3
			// decodes as 2.
			o2.inSampleSize = scale;
			is = loader.invoke();
			bitmap = BitmapFactory.decodeStream(is, null, o2);
			StreamUtils.close(is);
		} finally {
			// Covers the case where decoding or the loader throws before the explicit close.
			StreamUtils.close(is);
		}

		return bitmap;
	}

	/**
	 * Recycles source. Callers must use only the returned bitmap afterwards.
	 */
	private static Bitmap rotateImage(Bitmap source, int angle){
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
				matrix, true);
		source.recycle();
		return rotatedBitmap;
	}

	/**
	 * Handles only the three pure rotations. Mirrored or unknown orientations, and files whose
	 * EXIF cannot be read, return source unchanged. When rotated, source is recycled.
	 */
	public static Bitmap rotateImageIfRequired(Bitmap source, String path){
		int orientation = 1;

		try {
			ExifInterface exif = new ExifInterface(path);
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
		} catch (IOException e) {
			return source;
		}

		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return rotateImage(source, 90);

			case ExifInterface.ORIENTATION_ROTATE_180:
				return rotateImage(source, 180);

			case ExifInterface.ORIENTATION_ROTATE_270:
				return rotateImage(source, 270);

			//We only care if the user wants to rotate. So no need to set up defaults
			default:
				return source;
		}

	}

	/**
	 * Without resizing, a loader returning null yields null instead of failing.
	 */
	private static Bitmap load(Producer<InputStream> loader, boolean shouldResize, int resizeType, int widthConstraint,
							   int heightConstraint) throws IOException {

		if (shouldResize) {
			return resize(loader, resizeType, widthConstraint, heightConstraint);
		} else {
			InputStream i = null;
			try {
				i = loader.invoke();
				if (i == null) {
					return null;
				}
				Bitmap originalBitmap = BitmapFactory.decodeStream(i);
				return originalBitmap;
			} finally {
				StreamUtils.close(i);
			}
		}
	}

}
