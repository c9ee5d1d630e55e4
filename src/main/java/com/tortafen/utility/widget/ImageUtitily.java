package com.tortafen.utility.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows photo files scaled down to the size they are shown at.
 */
public class ImageUtitily {

	/**
	 * Sets the photo at path on the view, decoded so that its longer side is about maxSide
	 * pixels. The view keeps its image when the file cannot be read.
	 */
	public static void rescaleImageView(ImageView imageView, String path, int maxSide) {
		Bitmap bitmap = decodeFile(path, maxSide);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * The photo decoded at the largest power-of-two reduction that keeps its longer side at
	 * least maxSide; null when it cannot be read.
	 */
	public static Bitmap decodeFile(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		if (longSide <= 0) {
			return null;
		}
		int sampleSize = 1;
		while (maxSide > 0 && longSide / (sampleSize * 2) >= maxSide) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}
}
