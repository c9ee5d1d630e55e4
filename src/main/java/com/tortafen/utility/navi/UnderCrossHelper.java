/*
 * Decides on each call whether the underpass view is shown, and decodes the engine's pixels into a
 * bitmap kept across calls.
 */
package com.tortafen.utility.navi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import kr.co.citus.engine.wrap.WrapInt;

/**
 * Shows the engine's underpass image while the car follows the map and the engine has one;
 * otherwise the view is hidden.
 */
public class UnderCrossHelper {

    private static Bitmap mUnderPassBitmap;

    public static void setUnderPassImageView(Activity activity, ImageView underPassView, int underPassOkay,
                                             boolean isPortrait, int viewMode, boolean isCarCenter,
                                             WrapInt width, WrapInt height, WrapInt errorCode, byte[] argbData) {
        // All four must hold: the engine reports an image, the car is centred, pixels exist and
        // the error code is 0.
        boolean hasImage = underPassOkay != 0 && isCarCenter && argbData != null && errorCode.value == 0;
        if (hasImage) {
            mUnderPassBitmap = ExtViewBitmapHelper.createExtBitmap(mUnderPassBitmap, argbData, width, height);
        }
        // The helper returns the old bitmap, which is null on first use, when width or height is
        // not positive.
        if (hasImage && mUnderPassBitmap != null) {
            underPassView.setImageBitmap(mUnderPassBitmap);
            underPassView.setVisibility(View.VISIBLE);
        } else {
            underPassView.setVisibility(View.GONE);
        }
    }
}
