/*
 * Draws a speed-camera style alert over the ImageView's own content: a distance label at the top,
 * then either a speed-limit number or an icon centered in the circle area below it. Callers set
 * state with updateDisplaySpeed, updateDisplayModeByIcon and updateDistance, then call
 * invalidateIfModeChange to repaint. Block heights and text sizes are measured once and cached in
 * static fields, so every instance reuses the first values computed.
 */
package com.tortafen.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tortafen.samsung.R;
import com.tortafen.utility.draw.PaintTools;

import java.lang.ref.WeakReference;

public class SpeedAlertView extends ImageView {

	private static final String TAG = "TmcSpeedView";
	/**
	 * Minus one marks a cached size as not yet computed; the getters fill these on first use and
	 * keep them for all instances.
	 */
	static int mDistanceBmpHeight = -1;
	static int mBelowBmpHeight = -1;
	static int mCircleBmpHeight = -1;
	static int mDistTextSize = -1;
	static int mSpeedTextSize = -1;

	public static final int DISPLAY_MODE_BLANK = 0;
	public static final int DISPLAY_MODE_ICON = 1;
	public static final int DISPLAY_MODE_SPEED = 2;

	int mMode = DISPLAY_MODE_BLANK;
	int mImageResId = -1;
	int mCurrentWeakReaferenceImageResId = -1;

	String mLimitSpeed = "";
	String mDistance = "0m";

	/**
	 * Starts at -1 so the first invalidateIfModeChange call always repaints.
	 */
	int mLastDisplayMode = -1;

	public SpeedAlertView(Context context) {
		super(context);
	}

	public SpeedAlertView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpeedAlertView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Paint paint = getPaint();

		final int CENTER_X = getMeasuredWidth() / 2;
		final int BELOW_SPEED_BLOCK_HEIGHT = getBelowSpeedHeight();
		final int CIRCLE_CENTER_X = CENTER_X;
		// The circle is centered in the block below the distance block; with a distance height of
		// 40 and a below-speed height of 120 the center Y is 40 + 60 = 100.
		final int CIRCLE_CENTER_Y = getDistanceHeight() + BELOW_SPEED_BLOCK_HEIGHT / 2;
		// The circle height is passed as the width limit for the speed text.
		final int SPEED_TEXT_SIZE = TextSize.getSpeedTextSize(getCircleHeight());
		final int DISTANCE_TEXT_SIZE = TextSize.getDistTextSize(getMeasuredWidth());

		paint.setTextSize(DISTANCE_TEXT_SIZE);
		drawDistance(canvas, paint, mDistance, CENTER_X);
		switch(mMode) {
			case DISPLAY_MODE_ICON:
				drawIcon(canvas, paint, CIRCLE_CENTER_X, CIRCLE_CENTER_Y);
				break;
			case DISPLAY_MODE_SPEED:
				paint.setColor(Color.BLACK);
				paint.setTextSize(SPEED_TEXT_SIZE);
				drawSpeed(canvas, paint, mLimitSpeed, CIRCLE_CENTER_X, CIRCLE_CENTER_Y);
				break;
			default:

				break;
		}

	}

	static class TextSize {
		/**
		 * Sized once from the widest expected label "999km"; later calls return the cached value
		 * even if MAX_WIDTH differs.
		 */
		static int getDistTextSize(int MAX_WIDTH) {
			if (mDistTextSize == -1)
				mDistTextSize = PaintTools.getAutoTextSize("999km", MAX_WIDTH, 10);
			return mDistTextSize;
		}

		static int getSpeedTextSize(int MAX_WIDTH) {
			if (mSpeedTextSize == -1)
				mSpeedTextSize = PaintTools.getAutoTextSize("999", MAX_WIDTH, 8);

			return mSpeedTextSize;
		}
	}

	void drawSpeed(Canvas canvas, Paint paint, String textToDraw, int CIRCLE_CENTER_X, int CIRCLE_CENTER_Y) {
		// Adding half the text height puts the baseline below the center so the digits straddle
		// it; a center Y of 100 with 30-pixel text gives a baseline of 115.
		final int textHeight = PaintTools.getTextHeight(paint, textToDraw);
		canvas.drawText(textToDraw, CIRCLE_CENTER_X, (textHeight / 2 + CIRCLE_CENTER_Y), paint);
	}

	void drawDistance(Canvas canvas, Paint paint, String textToDraw, int CENTER_X) {
		final int distanceX = CENTER_X;
		final int distanceY = getDistanceHeight();
		canvas.drawText(textToDraw, distanceX, distanceY, paint);
	}

	void drawIcon(Canvas canvas, Paint paint, int CIRCLE_CENTER_X, int CIRCLE_CENTER_Y) {
		Bitmap bmp = getIcon();
		// A 64x64 icon centered at (50, 100) is drawn from (18, 68).
		int tX = CIRCLE_CENTER_X-bmp.getWidth()/2;
		int tY = CIRCLE_CENTER_Y-bmp.getHeight()/ 2;
		canvas.drawBitmap(bmp, tX, tY, paint);
	}

	/**
	 * Text alignment is centered, so every x passed to drawText is the text's horizontal center.
	 */
	Paint getPaint(){
		Paint paint = new Paint();
		paint.setStrokeWidth(2f);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		return paint;
	}

	WeakReference<Bitmap> mWeakIconRef;
	Bitmap getIcon() {
		// The bitmap is decoded again when the weak reference has been cleared or the requested
		// resource id differs from the one last decoded.
		boolean imageChanged = mCurrentWeakReaferenceImageResId != mImageResId;
		if (mWeakIconRef == null || mWeakIconRef.get() == null || imageChanged) {
			final Bitmap newBitmap = BitmapFactory.decodeResource(getResources(), mImageResId);
			mWeakIconRef = new WeakReference<Bitmap>(newBitmap);
			mCurrentWeakReaferenceImageResId = mImageResId;
		}
		final Bitmap bmp = mWeakIconRef.get();

		return bmp;
	}

	int getDistanceHeight() {
		if (mDistanceBmpHeight == -1) {
			mDistanceBmpHeight = PaintTools.getScaleBitmapHeight(getContext(), R.drawable.camera_bg_01);
		}
		return mDistanceBmpHeight;
	}

	int getBelowSpeedHeight() {
		if (mBelowBmpHeight == -1) {
			mBelowBmpHeight = PaintTools.getScaleBitmapHeight(getContext(), R.drawable.camera_bg_02);
		}
		return mBelowBmpHeight;
	}

	int getCircleHeight() {
		if (mCircleBmpHeight == -1) {
			mCircleBmpHeight = PaintTools.getScaleBitmapHeight(getContext(), R.drawable.camera_bg_circle);
		}
		return mCircleBmpHeight;
	}

	public void updateDisplaySpeed(String speed) {
		mMode = DISPLAY_MODE_SPEED;
		mLimitSpeed = speed;
	}

	public void updateDisplayModeByIcon(int imageResId) {
		mMode = DISPLAY_MODE_ICON;
		mImageResId = imageResId;
	}

	public void updateDistance(String distance) {
		mDistance = distance;
	}

	/**
	 * Repaints only when the mode differs from the last repainted one, so a new distance, speed or
	 * icon within the same mode is not drawn by this call alone.
	 */
	public void invalidateIfModeChange(){
		if (mMode != mLastDisplayMode){
			mLastDisplayMode = mMode;
			invalidate();
		}
	}



}
