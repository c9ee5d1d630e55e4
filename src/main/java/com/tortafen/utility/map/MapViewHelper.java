package com.tortafen.utility.map;

import com.tortafen.navi.jni.CitusApi;

/**
 * Zooming may leave the engine's camera at another tilt; these put back the tilt of the view
 * mode: bird view and driving view their own, mix view the bird one. Heading-up and north-up
 * views are flat and keep theirs.
 */
public class MapViewHelper {

    public static void changeAngelWhileSpecialCase(int viewMode, boolean isZoomIn) {
        changeAngleOnFingerScale(viewMode);
    }

    public static void changeAngleOnFingerScale(int viewMode) {
        switch (viewMode) {
            case 0:
            case 1:
                CitusApi.ZoomFactor.SetCameraAngle(viewMode);
                break;
            case 4:
                CitusApi.ZoomFactor.SetCameraAngle(0);
                break;
            default:
                break;
        }
    }
}
