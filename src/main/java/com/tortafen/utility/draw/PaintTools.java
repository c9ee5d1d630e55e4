package com.tortafen.utility.draw;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Text and bitmap measures for the custom drawn camera and speed views.
 */
public class PaintTools {

    /**
     * The largest text size, counting up from minSize, at which sampleText still fits maxWidth;
     * minSize when even that does not fit. A text size never exceeds the width.
     */
    public static int getAutoTextSize(String sampleText, int maxWidth, int minSize) {
        Paint paint = new Paint();
        int size = minSize;
        paint.setTextSize(size + 1);
        while (size < maxWidth && paint.measureText(sampleText) <= maxWidth) {
            size++;
            paint.setTextSize(size + 1);
        }
        return size;
    }

    public static int getTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /**
     * Height of the drawable as decoded for this screen's density, without decoding its pixels.
     */
    public static int getScaleBitmapHeight(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        return options.outHeight;
    }
}
