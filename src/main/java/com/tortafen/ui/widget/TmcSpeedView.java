/*
 * Draws a narrow vertical traffic bar: a background whose color depends on highway mode, top and
 * bottom colored segments split at the vertical center, and a dot bitmap centered on that split.
 * setTmcSpeed turns a road kind and a speed weight for each half into a color via
 * getSpeedWeightIndex and getSpeedColorResId, which caches resolved colors in static fields shared
 * by all instances. The dot bitmap, held through a weak reference, sets both the default width and
 * the bar geometry. The setters only change fields, so a repaint must follow for a change to
 * appear.
 */
package com.tortafen.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tortafen.samsung.R;

import java.lang.ref.WeakReference;

public class TmcSpeedView extends View {

	private static final String TAG = "TmcSpeedView";

	public static final int KWT_ROAD_KIND_ID_HIGHWAY = 0;
	public static final int KWT_ROAD_KIND_ID_EXPRESS_WAY = 1;
	public static final int KWT_ROAD_KIND_ID_INTERCHANGE = 2;
	public static final int KWT_ROAD_KIND_ID_NORMAL = 99;

	/**
	 * Indices run consecutively from 0, one per color case; -1 means no usable speed and falls
	 * back to the no-speed color.
	 */
	public static final int SPEED_COLOR_INDEX_NONE = -1;
	public static final int SPEED_COLOR_INDEX_GREEN = 0;
	public static final int SPEED_COLOR_INDEX_YELLOW = SPEED_COLOR_INDEX_GREEN + 1;
	public static final int SPEED_COLOR_INDEX_ORANGE = SPEED_COLOR_INDEX_GREEN + 2;
	public static final int SPEED_COLOR_INDEX_RED = SPEED_COLOR_INDEX_GREEN + 3;

	/**
	 * Minus one marks a color not yet read from resources.
	 */
	static int mSpeedColorNoSpeed = -1;
	static int mSpeedColor80 = -1;
	static int mSpeedColor60 = -1;
	static int mSpeedColor40 = -1;
	static int mSpeedColor0 = -1;

	static final float TMC_LINE_CAULATE_RATION = 0.2f;

	WeakReference<Bitmap> mWeakRefBitmap;

	int mSpeedTopColor = Color.GRAY;
	int mSpeedBottomColor = Color.GRAY;

	boolean mIsHighwayMode = false;
	boolean bHideBottomBar = false;
	boolean bHideTopBar = false;
	boolean bShowDot = true;

	public TmcSpeedView(Context context) {
		super(context);
		init();
	}

	public TmcSpeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TmcSpeedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Decodes the dot up front so the weak reference is filled before the first measure.
	 */
	private void init() {
		getDotFromWeakReference();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int measureWidth = measureWidth(widthMeasureSpec);
		final int measureHeight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(measureWidth, measureHeight);
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int dotWidth = getDotFromWeakReference().getWidth();
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// Without an exact width the view is 1.2 times the dot width, e.g. 60 pixels for a
			// 50-pixel dot.
			result = (int) (dotWidth * 1.2f);
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// For UNSPECIFIED and AT_MOST a nonzero bounded spec size is used in full; otherwise the
		// height falls back to a fixed 100 pixels.
		switch (specMode) {
			case MeasureSpec.UNSPECIFIED:
			case MeasureSpec.AT_MOST:
				// 0x3FFFFFFF is the largest size a MeasureSpec can carry
				if (specSize != 0 && specSize != 0x3FFFFFFF) {
					result = specSize;
				} else {
					result = 100;
				}
				break;
			case MeasureSpec.EXACTLY:
				result = specSize;
				break;
		}
		return result;
	}

	Bitmap getDotFromWeakReference() {
		final Bitmap bmp;
		// In the layout editor the dot is decoded on every call and never cached.
		if (isInEditMode()) {
			bmp = getDot();
		} else {
			// The local strong reference keeps a freshly decoded bitmap alive until it is
			// returned, even if the weak reference is cleared meanwhile.
			Bitmap cached = mWeakRefBitmap == null ? null : mWeakRefBitmap.get();
			if (cached == null) {
				cached = getDot();
				mWeakRefBitmap = new WeakReference<Bitmap>(cached);
			}
			bmp = cached;
		}
		return bmp;
	}

	Bitmap getDot() {
		final Bitmap position = BitmapFactory.decodeResource(getResources(), R.drawable.turnpanel_turn_dot);
		return position;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		final Bitmap bmp = getDotFromWeakReference();
		Paint paint = new Paint();
		paint.setStrokeWidth(2);// set pen's width
		paint.setTextAlign(Paint.Align.RIGHT);// set font's alignment
		paint.setTextSize(20);// font's size

		final int dotWidth = bmp.getWidth();
		final int dotHeight = bmp.getHeight();
		final int centerHeight = getMeasuredHeight() / 2;// caculate my center
															// height
		final int dotWidthOffset = (int) (dotWidth * 0.1f);
		// Geometry scales with the dot: for a 50-pixel dot the offset is 5, LINE_X_OFFSET is 20
		// and LINE_WIDTH is 40, used as the bars' right edge, so the bars span x 20 to 40 and the
		// dot is drawn from x 5.
		final int LINE_X_OFFSET = (int) (dotWidthOffset * 4f);
		final int LINE_WIDTH = dotWidth - (int) (dotWidthOffset * 2f);

		// paint background
		paint.setColor(getBackgroundColorByHighwayMode());
		// The background covers the whole view and is drawn first so the bars and dot paint over
		// it.
		final Rect backgroundRect = new Rect(0, 0, getWidth(), getHeight());
		canvas.drawRect(backgroundRect, paint);

		// draw top line
		if (!bHideTopBar) {
			paint.setColor(mSpeedTopColor);
			// The top segment runs from the top edge to the vertical center; the bottom one
			// continues from the center to the measured height.
			final Rect topBox = new Rect(LINE_X_OFFSET, 0, LINE_WIDTH, centerHeight);
			canvas.drawRect(topBox, paint);
		}

		//  draw bottom line
		if (!bHideBottomBar) {
			paint.setColor(mSpeedBottomColor);
			final Rect bottomBox = new Rect(LINE_X_OFFSET, centerHeight, LINE_WIDTH, getMeasuredHeight());
			canvas.drawRect(bottomBox, paint);
		}

		// draw pointer
		if (bShowDot) {
			// Drawn last so the dot lies over both segments, centered vertically on their split.
			canvas.drawBitmap(bmp, dotWidthOffset, centerHeight - dotHeight / 2, paint);
		}
	}

	int getBackgroundColorByHighwayMode() {
		Resources resource = getContext().getResources();
		// The normal background is read first and replaced by the highway color only when highway
		// mode is on.
		int bgColor = resource.getColor(R.color.tmc_view_bar_background);
		if (mIsHighwayMode) {
			bgColor = resource.getColor(R.color.tmc_view_bar_background_in_highway);
		}
		return bgColor;
	}

	/**
	 * Top and bottom halves are colored independently, each from its own road kind and speed
	 * weight.
	 */
	public void setTmcSpeed(int roadKind1, double topSpeedWeight, int roadKind2, double bottomSpeedWeight) {
		mSpeedTopColor = getColorByTmcSpeed(roadKind1, topSpeedWeight);
		mSpeedBottomColor = getColorByTmcSpeed(roadKind2, bottomSpeedWeight);
	}

	int getColorByTmcSpeed(int kwtKind, double speedWeight) {
		Resources resource = getContext().getResources();
		// The value returned comes from getSpeedColorResId, which itself falls back to the
		// no-speed color.
		int colorResId = resource.getColor(R.color.tmc_no_speed_color);
		int speedColorIndex = getSpeedWeightIndex(kwtKind, speedWeight);

		colorResId = getSpeedColorResId(speedColorIndex);
		return colorResId;
	}

	/**
	 * Returns a color value rather than a resource id; index -1 or any index outside 0 to 3 gives
	 * the no-speed color, and each color is read once and cached in the static fields.
	 */
	int getSpeedColorResId(int speedColorIndex) {

		Resources resource = getContext().getResources();
		if (mSpeedColorNoSpeed == -1) {
			mSpeedColorNoSpeed = resource.getColor(R.color.tmc_no_speed_color);
		}
		int colorValue = mSpeedColorNoSpeed;

		switch (speedColorIndex) {
			case SPEED_COLOR_INDEX_GREEN:
				if (mSpeedColor80 == -1) {
					mSpeedColor80 = resource.getColor(R.color.tmc_large_80_green_color);
				}
				colorValue = mSpeedColor80;
				break;
			case SPEED_COLOR_INDEX_YELLOW:
				if (mSpeedColor60 == -1) {
					mSpeedColor60 = resource.getColor(R.color.tmc_large_60_yellow_color);
				}
				colorValue = mSpeedColor60;
				break;
			case SPEED_COLOR_INDEX_ORANGE:
				if (mSpeedColor40 == -1) {
					mSpeedColor40 = resource.getColor(R.color.tmc_large_40_drak_yellow_color);
				}
				colorValue = mSpeedColor40;
				break;
			case SPEED_COLOR_INDEX_RED:
				if (mSpeedColor0 == -1) {
					mSpeedColor0 = resource.getColor(R.color.tmc_large_0_red_color);
				}
				colorValue = mSpeedColor0;
				break;
		}

		return colorValue;
	}

	/**
	 * Thresholds drop with road kind: highway 80/60/40, express way 50/40/20, interchange
	 * 40/30/20, and any other kind id, not only 99, uses 30/20/10; at or above the first is green,
	 * below the last is red. For example an express way at 45 is yellow and at 15 red. A weight of
	 * -1 or lower, or NaN, gives SPEED_COLOR_INDEX_NONE.
	 */
	public int getSpeedWeightIndex(int kwtKindId, double speedWeight) {
		// speed weight: 最低加權車速
		if (speedWeight > -1) {
			// highway
			if (kwtKindId == KWT_ROAD_KIND_ID_HIGHWAY) {
				if (speedWeight >= 80) {
					return SPEED_COLOR_INDEX_GREEN;
				} else if (speedWeight < 80 && speedWeight >= 60) {
					return SPEED_COLOR_INDEX_YELLOW;
				} else if (speedWeight < 60 && speedWeight >= 40) {
					return SPEED_COLOR_INDEX_ORANGE;
				} else if (speedWeight < 40) {
					return SPEED_COLOR_INDEX_RED;
				}
			} else if (kwtKindId == KWT_ROAD_KIND_ID_EXPRESS_WAY) {
				// express way
				if (speedWeight >= 50) {
					return SPEED_COLOR_INDEX_GREEN;
				} else if (speedWeight < 50 && (speedWeight >= 40)) {
					return SPEED_COLOR_INDEX_YELLOW;
				} else if (speedWeight < 40 && (speedWeight >= 20)) {
					return SPEED_COLOR_INDEX_ORANGE;
				} else if (speedWeight < 20) {
					return SPEED_COLOR_INDEX_RED;
				}
			} else if (kwtKindId == KWT_ROAD_KIND_ID_INTERCHANGE) {
				// interchange
				if (speedWeight >= 40) {
					return SPEED_COLOR_INDEX_GREEN;
				} else if (speedWeight < 40 && (speedWeight >= 30)) {
					return SPEED_COLOR_INDEX_YELLOW;
				} else if (speedWeight < 30 && (speedWeight >= 20)) {
					return SPEED_COLOR_INDEX_ORANGE;
				} else if (speedWeight < 20) {
					return SPEED_COLOR_INDEX_RED;
				}
			} else {
				// 一般
				if (speedWeight >= 30) {
					return SPEED_COLOR_INDEX_GREEN;
				} else if (speedWeight < 30 && (speedWeight >= 20)) {
					return SPEED_COLOR_INDEX_YELLOW;
				} else if (speedWeight < 20 && (speedWeight >= 10)) {
					return SPEED_COLOR_INDEX_ORANGE;
				} else if (speedWeight < 10) {
					return SPEED_COLOR_INDEX_RED;
				}
			}
		}

		// Reached only when the weight is not above -1, since every branch above returns for any
		// weight greater than -1.
		return SPEED_COLOR_INDEX_NONE;
	}

	public void setHighwayMode(boolean highwayMode) {
		mIsHighwayMode = highwayMode;
	}

	/**
	 * Shows both bars again but leaves the dot's visibility as it was.
	 */
	public void setToDefault() {
		bHideBottomBar = false;
		bHideTopBar = false;
	}

	public void hideBottomBar() {
		bHideBottomBar = true;
	}

	public void hideTopBar() {
		bHideTopBar = true;
	}

	public void hideDot() {
		bShowDot = false;
	}

	public void showDot() {
		bShowDot = true;
	}
}
