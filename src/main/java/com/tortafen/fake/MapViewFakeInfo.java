package com.tortafen.fake;

/**
 * Switches that make the map screen draw made-up camera and sign board data, for checking those
 * panels without a road that has them. Both stay off in a build.
 */
public class MapViewFakeInfo {
	public static final boolean IS_LAY_CAM_OPEN = false;
	public static final boolean IS_SIGN_BOARD_OPEN = false;
}
