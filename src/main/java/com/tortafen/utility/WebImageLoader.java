/*
 * Fetches a picture on an AsyncTask. doInBackground downloads mUrl through WebItem.toServer,
 * decodes it, then scales it to the screen width and crops it to a circle, in that order.
 * onPostExecute then hands a non-null result to the view on the main thread. Both display flags
 * are read on the background thread, so they must be set before execute. An empty URL, a non-200
 * status, any exception or running out of memory all end in null.
 */
package com.tortafen.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tortafen.web.WebItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture from a URL in the background and shows it on an ImageView, optionally scaled
 * to the screen's width or cut to a circle. The view keeps what it showed when the loading fails.
 */
public class WebImageLoader extends AsyncTask<String, Void, Bitmap> {

	/**
	 * Twenty seconds, applied separately to connecting and to each read.
	 */
	static final int TIMEOUT_MILLISEC = 20000;

	Context mContext;
	ImageView mImageView;
	String mUrl;
	boolean bFitToScreen = false;
	boolean bCircle = false;

	public WebImageLoader(Context context, ImageView imageView, String url) {
		mContext = context;
		mImageView = imageView;
		mUrl = url;
	}

	/**
	 * Shows the picture as wide as the screen, keeping its proportions.
	 */
	public void setFitToScreenWhileDisplay() {
		bFitToScreen = true;
	}

	/**
	 * Shows the picture cut to the largest centred circle (a member's photo).
	 */
	public void setCircleImageWhileDisplay() {
		bCircle = true;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// The task reads mUrl, not the execute arguments, so execute() with no arguments is
		// enough.
		if (mUrl == null || mUrl.length() == 0) {
			return null;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(WebItem.toServer(mUrl)).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLISEC);
			connection.setReadTimeout(TIMEOUT_MILLISEC);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				// Scaling first means the circle takes the shorter scaled side: a 400x300 picture
				// on a 1080-pixel-wide screen becomes 1080x810, then an 810-pixel circle.
				if (bitmap != null && bFitToScreen) {
					bitmap = scaleToWidth(bitmap, mContext.getResources().getDisplayMetrics().widthPixels);
				}
				if (bitmap != null && bCircle) {
					bitmap = cutCircle(bitmap);
				}
				return bitmap;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			mImageView.setImageBitmap(bitmap);
		}
	}

	static Bitmap scaleToWidth(Bitmap bitmap, int width) {
		// The long product keeps height times width from overflowing int; 400x300 scaled to 1080
		// gives 300*1080/400 = 810. A height that rounds down to 0 leaves the bitmap as it is.
		int height = (int) ((long) bitmap.getHeight() * width / bitmap.getWidth());
		return height > 0 ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
	}

	static Bitmap cutCircle(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Shifts the picture so its centre meets the square's centre: a 400x300 picture gives size
		// 300 and a shift of -50, 0, so columns 50 to 349 are shown.
		matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return circle;
	}
}
