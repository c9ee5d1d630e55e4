package com.tortafen.ui.navi;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes the panels of the guidance map screen. Each call changes the view's current layout
 * params in place and asks for a new layout, unless the view has that size already (the screen
 * sizes its panels from a layout listener, which a new layout would call again).
 */
public class MapViewUiUtility {

    public static void replaceLayoutParamsSize(View view, int size) {
        setSize(view, size, size);
    }

    public static void replaceLayoutParamsWidth(View view, int width) {
        setSize(view, width, view.getLayoutParams().height);
    }

    public static void replaceLayoutParamsHeight(View view, int height) {
        setSize(view, view.getLayoutParams().width, height);
    }

    public static void replaceLayoutParamsWidthToWrapConent(View view) {
        replaceLayoutParamsWidth(view, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Height from width; for example width 600 and ratio 1.5 give height 400.
     */
    public static void setImageViewRatio(View view, int width, float ratio) {
        setSize(view, width, (int) (width / ratio));
    }

    /**
     * Width from height; for example height 400 and ratio 1.5 give width 600.
     */
    public static void setImageViewRatioByHeight(View view, int height, float ratio) {
        setSize(view, (int) (height * ratio), height);
    }

    static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.width == width && params.height == height) {
            return;
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
