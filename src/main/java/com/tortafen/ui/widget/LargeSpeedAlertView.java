/*
 * Draws a speed-limit sign: a red disc, a white disc at three quarters of the radius, and the
 * limit text in black centered over both. One Paint and its text size are created lazily on the
 * first draw from the measured width and then reused. updateLimitSpeedThenInvalidate sets the text
 * and redraws, while the nested Helper blinks a view by flipping its visibility on each call.
 */
package com.tortafen.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tortafen.utility.draw.PaintTools;

public class LargeSpeedAlertView extends View {

    Paint mPaint;
    public LargeSpeedAlertView(Context context) {
        super(context);
        init();
    }

    public LargeSpeedAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LargeSpeedAlertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        // The whole view is drawn at 80% opacity.
        super.setAlpha(0.8f);
    }

    /**
     * -1 marks the text size as not yet computed.
     */
    int mSpeedTextSize = -1;
    String mLimitSpeed = "";

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The first call creates the Paint with a text size based on the current measured width;
        // later size changes don't resize the text.
        mPaint = getPaint();
        final int CIRCLE_CENTER_X = getMeasuredWidth()/2;
        final int CIRCLE_CENTER_Y = getMeasuredHeight()/2;
        final int CIRCLE_RED_RADIUS = CIRCLE_CENTER_X;
        // For a 200 px wide view the red radius is 100 and the white radius is 75.
        final int CIRCLE_WHITE_RADIUS = (int) (CIRCLE_CENTER_X*0.75f);

        mPaint.setColor(Color.RED);
        drawCircle(canvas, mPaint, CIRCLE_CENTER_X, CIRCLE_CENTER_Y, CIRCLE_RED_RADIUS);

        mPaint.setColor(Color.WHITE);
        drawCircle(canvas, mPaint, CIRCLE_CENTER_X, CIRCLE_CENTER_Y, CIRCLE_WHITE_RADIUS);

        mPaint.setColor(Color.BLACK);
        drawSpeed(canvas, mPaint, mLimitSpeed, CIRCLE_CENTER_X, CIRCLE_CENTER_Y);
    }

    void drawCircle(Canvas canvas, Paint paint, int CIRCLE_CENTER_X, int CIRCLE_CENTER_Y, int radius) {
        canvas.drawCircle(CIRCLE_CENTER_X, CIRCLE_CENTER_Y, radius, paint);
    }

    void drawSpeed(Canvas canvas, Paint paint, String textToDraw, int CIRCLE_CENTER_X, int CIRCLE_CENTER_Y1) {
        int textHeight = PaintTools.getTextHeight(paint, textToDraw);
        // Moves the baseline down by half the text height so the text is vertically centered on
        // the given point.
        canvas.drawText(textToDraw, CIRCLE_CENTER_X, CIRCLE_CENTER_Y1+(textHeight/2), paint);
    }

    Paint getPaint() {
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setStrokeWidth(2);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(getSpeedTextSize(getMeasuredWidth()));
        }
        return mPaint;
    }

    int getSpeedTextSize(int MAX_WIDTH) {
        if (mSpeedTextSize == -1) {
            // Sized so the three-character string "999" fits the given width, which lets any speed
            // up to three digits fit; computed once and cached.
            mSpeedTextSize = PaintTools.getAutoTextSize("999", MAX_WIDTH, 8);
        }
        return mSpeedTextSize;
    }

    public void updateLimitSpeedThenInvalidate(String speed) {
        mLimitSpeed = speed;
        invalidate();
    }

    public static class Helper {

        /**
         * One static flag shared by every view, so alternating calls across different views also
         * flip the same state.
         */
        static boolean needTwinkling;
        public static void twinklingOverSpeedViewIfAllow(LargeSpeedAlertView speedView) {
            // Each call flips the flag; the first call turns it true and shows the view, so
            // repeated calls make the view blink.
            needTwinkling = !needTwinkling;
            if (needTwinkling) {
                speedView.setVisibility(View.VISIBLE);
            } else {
                speedView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
