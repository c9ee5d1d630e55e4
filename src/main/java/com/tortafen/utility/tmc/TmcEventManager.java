/*
 * Holds one current traffic event for the map screen, plus a set of event keys already announced.
 * isFoundTmcEvent and setFoundTmcEventAndTime share that key set. checkShowTmcEventIfAvaliable
 * expires the current event, so calling it before getCurrentTmcEvent gives null once the event is
 * stale.
 */
package com.tortafen.utility.tmc;

import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortafen.model.tmc.DT_CityEvent;
import com.tortafen.navi.PathManager;
import com.tortafen.samsung.R;
import com.tortafen.utility.FormalString;

import java.util.HashSet;

/**
 * The traffic event announced on the map screen. Each event (by its key) is announced once per
 * route; it is shown for a short time while its road is still ahead.
 */
public class TmcEventManager {

    static final long SHOW_TIME_IN_MS = 30 * 1000;

    private static DT_CityEvent mCurrentEvent;
    private static long mFoundTime;
    /**
     * Keys outlive the current event, so an expired event is not announced again until reset.
     */
    private static final HashSet<String> mFoundEventKeys = new HashSet<String>();

    public static synchronized void setFoundTmcEventAndTime(DT_CityEvent cityEvent) {
        mCurrentEvent = cityEvent;
        mFoundTime = SystemClock.elapsedRealtime();
        mFoundEventKeys.add(cityEvent.getHashMapKey());
    }

    public static synchronized boolean isFoundTmcEvent(DT_CityEvent cityEvent) {
        return mFoundEventKeys.contains(cityEvent.getHashMapKey());
    }

    public static synchronized boolean checkShowTmcEventIfAvaliable() {
        // Elapsed realtime keeps counting through sleep and ignores clock changes. The event stays
        // while it is under 30 s old and its road is still ahead; a distance of 0 or less ends it.
        if (mCurrentEvent != null && SystemClock.elapsedRealtime() - mFoundTime < SHOW_TIME_IN_MS
                && PathManager.getCurrentToRoadIdDistance(mCurrentEvent.getRoadID()) > 0) {
            return true;
        }
        // Cleared here, so a later getCurrentTmcEvent also returns null.
        mCurrentEvent = null;
        return false;
    }

    public static synchronized DT_CityEvent getCurrentTmcEvent() {
        return mCurrentEvent;
    }

    public static void setTmcEventUi(View panel, DT_CityEvent cityEvent, View.OnClickListener detourListener) {
        if (cityEvent == null) {
            return;
        }
        // Not synchronized: it reads only the given event, and takes the distance fresh from
        // PathManager.
        int distance = PathManager.getCurrentToRoadIdDistance(cityEvent.getRoadID());
        ((ImageView) panel.findViewById(R.id.navi_tmc_event_icon)).setImageResource(cityEvent.getCityEventIconResId());
        ((TextView) panel.findViewById(R.id.navi_tmc_event_title)).setText(cityEvent.getType());
        ((TextView) panel.findViewById(R.id.navi_tmc_event_road_name)).setText(cityEvent.getRoadName());
        ((TextView) panel.findViewById(R.id.navi_tmc_event_distance)).setText(FormalString.convertEngineDistanceToKwDistance(distance));
        panel.findViewById(R.id.navi_tmc_event_button_detour).setOnClickListener(detourListener);
    }

    /**
     * At each route start and reroute start, every event may be announced again.
     */
    public static synchronized void reset() {
        mCurrentEvent = null;
        mFoundEventKeys.clear();
    }
}
