/*
 * Draws a square countdown badge: a filled black circle, the current count as large white centered
 * digits, and a small unit label toward the lower right. Its size comes only from mCircleSize,
 * which only the (Context, int) constructor sets; the other constructors leave it 0, so onMeasure
 * reports 0 by 0. createByScreenSize picks the size from the screen, and updateDisplayValue stores
 * the text and triggers a redraw.
 */
package com.tortafen.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tortafen.utility.Utility;

public class CountDownView extends View {

    private static final String TAG = CountDownView.class.getSimpleName();
    int mCircleSize;

    String mDisplayCountDownValue;

    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountDownView(Context context) {
        super(context);
        init();
    }

    public CountDownView(Context context, int circleSize) {
        super(context);
        init();
        mCircleSize = circleSize;
    }

    private void init() {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs; for example, a circle size of 216 always measures
        // 216 by 216.
        setMeasuredDimension(mCircleSize, mCircleSize);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // 以下 CIRCLE 的值皆為自訂義 circle 的參數
        Paint paint = new Paint();

        paint.setStrokeWidth(2);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);

        final int CIRCLE_X = getWidth() / 2;
        final int CIRCLE_Y = getHeight() / 2;
        // Radius is half the width, so in the square view measured above the circle touches all
        // four edges.
        final float CIRCLE_RADIUS = getWidth() / 2.0f;
        // draw circle...
        canvas.drawCircle(CIRCLE_X, CIRCLE_Y, CIRCLE_RADIUS, paint);

        // draw digi...
        final int DIGI_SIZE = (int) (mCircleSize * 0.75);
        // The height of the glyph "5" at the digit size is used to center the digits vertically.
        Rect bounds = new Rect();
        paint.setColor(Color.WHITE);
        paint.setTextSize(DIGI_SIZE);
        paint.getTextBounds("5", 0, 1, bounds);

        final int DIGI_X = CIRCLE_X;
        // drawText places the baseline at y, so moving it down by half the glyph height centers
        // the digits on the circle's center.
        final int DIGI_Y = CIRCLE_Y + bounds.height() / 2;

        // Until updateDisplayValue has been called, only the circle and unit label are drawn.
        if (mDisplayCountDownValue != null) {
            canvas.drawText(mDisplayCountDownValue, DIGI_X, DIGI_Y, paint);
        }

        // draw sec (unit)...
        final int SEC_SIZE = (int) (mCircleSize * 0.15);
        paint.setColor(Color.WHITE);
        paint.setTextSize(SEC_SIZE);
        // With a 216 px circle the center is 108, so the label is drawn at x 167 and baseline y
        // 162 with text size 32.
        final int SEC_TEXT_X = (int) (CIRCLE_X * 1.55f);

        final int SEC_TEXT_Y = (int) (CIRCLE_Y * 1.50f);

        canvas.drawText("秒", SEC_TEXT_X, SEC_TEXT_Y, paint);
    }

    public static CountDownView createByScreenSize(Activity activity) {
        Point screenSize = Utility.getScreenSize(activity);
        // A fifth of the shorter screen side, for example 1080 by 1920 gives 216.
        int viewSize = (screenSize.x < screenSize.y ? screenSize.x : screenSize.y) / 5;

        CountDownView countDownView = new CountDownView(activity.getApplicationContext(), viewSize);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        countDownView.setLayoutParams(lp);
        return countDownView;
    }

    public void updateDisplayValue(int updateValue) {
        String displayValue = "5";
        try {
            displayValue = String.valueOf(updateValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
       
        // Stores the decimal text of the value and invalidates so the next draw shows it.
        mDisplayCountDownValue = displayValue;
        invalidate();
    }

    public int getPaddingValueByCircleSize() {
        // For a 216 px circle this returns 34 (216 × 0.158 = 34.128, truncated).
        return (int) (mCircleSize * 0.158f);
    }
}
