package com.tortafen.navi;

import java.util.HashMap;

/**
 * The road camera shown on the map screen: its name, the speed on its road and its road id. The
 * camera stays shown while its road is still ahead on the route. A table of stream URLs and the
 * time each was first shown keeps a camera from being announced again within the check time.
 */
public class CctvManager {

    static final long CCTV_CHECK_TIME_IN_MS = 10 * 60 * 1000;

    private static String mCurCctvName = "";
    private static int mCurCctvSpeed = 0;
    private static int mCurrentRoadId = 0;
    private static final HashMap<String, Long> mCctvShownTime = new HashMap<String, Long>();

    public static synchronized void setCurCctvName(String name) {
        mCurCctvName = name != null ? name : "";
    }

    public static synchronized String getCurCctvName() {
        return mCurCctvName;
    }

    public static synchronized void setCurCctvSpeed(int speed) {
        mCurCctvSpeed = speed;
    }

    /**
     * For example "45km/h"; empty when no speed is known (below 1).
     */
    public static synchronized CharSequence getCurCctvSpeed() {
        return mCurCctvSpeed < 1 ? "" : mCurCctvSpeed + "km/h";
    }

    public static synchronized void setCurrentRoadId(int roadId) {
        mCurrentRoadId = roadId;
    }

    /**
     * 0 while no camera is shown.
     */
    public static synchronized int getCurrrentRoadId() {
        return mCurrentRoadId;
    }

    public static synchronized void forceStopCCTV() {
        mCurrentRoadId = 0;
        mCurCctvName = "";
        mCurCctvSpeed = 0;
    }

    /**
     * True while the camera's road is still ahead of the car; once it is reached or left the
     * route, the camera is cleared.
     */
    public static synchronized boolean checkShowCctvAndIfOutOfRangThenClearIt() {
        if (mCurrentRoadId != 0 && PathManager.getCurrentToRoadIdDistance(mCurrentRoadId) > 0) {
            return true;
        }
        forceStopCCTV();
        return false;
    }

    public static synchronized void setCCTVAndCurrentTimeIfTableNotExistOrOutOfCheckTime(String url) {
        if (!isCctvInCheckTime(url)) {
            mCctvShownTime.put(url, System.currentTimeMillis());
        }
    }

    public static synchronized boolean isCctvInCheckTime(String url) {
        Long shownTime = mCctvShownTime.get(url);
        return shownTime != null && System.currentTimeMillis() - shownTime < CCTV_CHECK_TIME_IN_MS;
    }
}
