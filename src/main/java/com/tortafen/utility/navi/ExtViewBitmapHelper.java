package com.tortafen.utility.navi;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import kr.co.citus.engine.wrap.WrapInt;

/**
 * Turns the engine's ARGB pixels of a guidance image into a bitmap, reusing the old one while the
 * size stays the same.
 */
public class ExtViewBitmapHelper {

    public static Bitmap createExtBitmap(Bitmap oldBitmap, byte[] argbData, WrapInt width, WrapInt height) {
        Bitmap bitmap = oldBitmap;
        if (width.value <= 0 || height.value <= 0) {
            return bitmap;
        }
        if (bitmap == null || bitmap.getWidth() != width.value || bitmap.getHeight() != height.value) {
            bitmap = Bitmap.createBitmap(width.value, height.value, Bitmap.Config.ARGB_8888);
        }
        if (argbData != null && argbData.length >= width.value * height.value * 4) {
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(argbData));
        }
        return bitmap;
    }
}
