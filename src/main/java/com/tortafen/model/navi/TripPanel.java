package com.tortafen.model.navi;

/**
 * Constants for the trip panel display modes.
 */
public class TripPanel {
    /** 目前剩餘距離  **/
    public static final int REMAIN_DISTANCE = 0;
    /** 剩餘時間 **/
    public static final int REMAIN_TIME = 2;
    /** 到達時間 **/
    public static final int ARRIVAL_TIME = 1;
    /** 目前時間 **/
    public static final int CURRENT_TIME = 3;


}
