/*
 * A worker thread with its own Looper fetches traffic data for the route's road ids. On request,
 * it scans the raw route list for the first camera or city event within range. run binds a Handler
 * to this thread and queues a first fetch, and each fetch schedules the next one, so fetching
 * repeats until CMD_STOP quits the Looper. Commands arrive through sendCommand from any thread.
 * All fetching and every callback run on this thread, not the caller's.
 */
package com.tortafen.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tortafen.model.CameraPlusJSONResult;
import com.tortafen.model.json.CameraId;
import com.tortafen.model.json.GetRoadInfo;
import com.tortafen.model.navi.EX_RG_GUIDE_INFO;
import com.tortafen.model.tmc.CMS;
import com.tortafen.model.tmc.DT_AccidentProne;
import com.tortafen.model.tmc.DT_CityCMS;
import com.tortafen.model.tmc.DT_CityEvent;
import com.tortafen.model.tmc.GetCCTVByRoadID;
import com.tortafen.model.tmc.ViewRoadSpeed;
import com.tortafen.utility.tmc.TmcEventManager;
import com.tortafen.web.WebAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetches the traffic data (speeds, cameras, accident-prone parts, CMS messages, events) of the
 * route's roads when it starts, every few minutes and after a reroute, and looks for the next
 * camera and event ahead on request. It runs its own Looper; commands: 1 stop, 3 fetch again,
 * 5 look for a camera, 6 look for an event. A repeated command replaces one still waiting.
 */
public class GetTotalTMCInfoThread extends Thread {

    /**
     * The caller's side of the exchange. Every method is called on this worker thread.
     */
    public interface FetchTmcDataCallBack {
        void onGetCameraUrlDone(GetCCTVByRoadID cctvGetByRoadIDResult, CameraPlusJSONResult cameraUrlResult);

        int[] getPathManagerRoadIds();

        void getTmcDataDone(HashMap<Integer, ViewRoadSpeed> roadSpeeds,
                            ArrayList<GetCCTVByRoadID> cctvGetByRoadIDList,
                            HashMap<Integer, DT_AccidentProne> accidentProneList,
                            HashMap<Integer, DT_CityCMS> cityCMSList,
                            HashMap<Integer, DT_CityEvent> cityEventList);

        boolean isPause();

        void onFoundTmcEvent(DT_CityEvent cityEvent);
    }

    public static final int CMD_STOP = 1;
    public static final int CMD_FETCH_AGAIN = 3;
    public static final int CMD_CHECK_CCTV = 5;
    public static final int CMD_CHECK_TMC_EVENT = 6;
    static final int MSG_FETCH = 100;

    static final long FETCH_INTERVAL_IN_MS = 3 * 60 * 1000;
    /**
     * Cameras and events farther ahead than this are not announced yet.
     */
    static final int CHECK_DISTANCE = 5 * 1000;

    private final Context mContext;
    /**
     * Volatile because updateCallback may swap it from another thread while a command runs here.
     */
    private volatile FetchTmcDataCallBack mCallBack;
    /**
     * Written on this thread in run and read by sendCommand on others. It is null before the
     * Looper starts and after it ends.
     */
    private volatile Handler mHandler;
    private volatile boolean mHasQuit = false;
    private volatile boolean mIsCctvOpen = true;
    private volatile boolean mIsTmcEventOpen = true;
    private int mLastCameraId = 0;

    public GetTotalTMCInfoThread(Context context, FetchTmcDataCallBack callBack) {
        super("GetTotalTMCInfoThread");
        mContext = context.getApplicationContext();
        mCallBack = callBack;
    }

    public void updateCallback(FetchTmcDataCallBack callBack) {
        mCallBack = callBack;
    }

    public void setUpdateStatus(boolean isCctvOpen, boolean isTmcEventOpen) {
        mIsCctvOpen = isCctvOpen;
        mIsTmcEventOpen = isTmcEventOpen;
    }

    public boolean hasQuit() {
        return mHasQuit;
    }

    /**
     * Commands sent before the thread has started its Looper, or after it stopped, are dropped.
     */
    public void sendCommand(int cmd, int arg) {
        Handler handler = mHandler;
        if (handler != null) {
            // Dropping a still-queued copy first means a burst of the same command runs once.
            handler.removeMessages(cmd);
            handler.sendMessage(Message.obtain(handler, cmd, arg, 0));
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        // Created after Looper.prepare, so the Handler posts to this thread's queue.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Exceptions are caught so that one failed command does not end the loop and
                    // the thread.
                    onCommand(msg.what);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mHandler.sendEmptyMessage(MSG_FETCH);
        Looper.loop();
        // Reached only after the loop quits. Clearing the handler turns later sendCommand calls
        // into no-ops.
        mHandler = null;
        mHasQuit = true;
    }

    void onCommand(int what) {
        switch (what) {
            case CMD_STOP:
                // Quitting drops the queued messages, including the pending periodic fetch.
                Looper.myLooper().quit();
                break;
            case CMD_FETCH_AGAIN:
            case MSG_FETCH:
                // Removing the pending fetch restarts the timer. For example, a CMD_FETCH_AGAIN
                // one minute after a fetch moves the next automatic fetch to four minutes instead
                // of three, and two timers never run at once.
                mHandler.removeMessages(MSG_FETCH);
                fetchTmcData();
                // Rescheduled even when fetchTmcData returned early, so a paused or empty route is
                // tried again each interval.
                mHandler.sendEmptyMessageDelayed(MSG_FETCH, FETCH_INTERVAL_IN_MS);
                break;
            case CMD_CHECK_CCTV:
                if (mIsCctvOpen && !mCallBack.isPause()) {
                    checkCctvAhead();
                }
                break;
            case CMD_CHECK_TMC_EVENT:
                if (mIsTmcEventOpen && !mCallBack.isPause()) {
                    checkTmcEventAhead();
                }
                break;
            default:
                break;
        }
    }

    void fetchTmcData() {
        int[] roadIds = mCallBack.getPathManagerRoadIds();
        if (mCallBack.isPause() || roadIds == null || roadIds.length == 0) {
            return;
        }
        GetRoadInfo request = new GetRoadInfo(roadIds, CMS.getUpdateTimeByFutureTime(mContext), null, null);
        CMS cms = WebAgent.Tmc.getRoadInfo(mContext, request);
        // A null or unsuccessful reply is dropped, and the next attempt waits for the next
        // interval.
        if (cms != null && cms.isSuccess()) {
            mCallBack.getTmcDataDone(cms.getRoadSpeed(), cms.getCCTVByRoadId(), cms.getAccidentProne(),
                    cms.getCityCMS(), cms.getCityEvent());
        }
    }

    /**
     * Announces the first camera on a road ahead within CHECK_DISTANCE, unless a camera is shown
     * already, it is the camera announced last, or its stream was shown within the check time.
     */
    void checkCctvAhead() {
        if (CctvManager.getCurrrentRoadId() != 0) {
            return;
        }
        GetCCTVByRoadID cctv = null;
        ArrayList<EX_RG_GUIDE_INFO> rawList = PathManager.getRawRouteList();
        synchronized (rawList) {
            for (EX_RG_GUIDE_INFO rawInfo : rawList) {
                if (rawInfo.hasCCTVData() && isAhead(rawInfo.kwt_RoadId)) {
                    // Takes only the first camera of the first matching road in list order. The
                    // list is walked under its own lock.
                    cctv = rawInfo.getCCTVDatas().get(0);
                    break;
                }
            }
        }
        if (cctv == null || cctv.getCameraId() == mLastCameraId) {
            return;
        }
        // The road's speed is attached before the URL request, so the callback receives it with
        // the camera.
        cctv.setSpeed(PathManager.findRoadSpeedByRoadId(cctv.getRoadId()));
        CameraPlusJSONResult cameraUrl = WebAgent.getCameraUrlById(mContext, new CameraId(String.valueOf(cctv.getCameraId())));
        if (cameraUrl != null && cameraUrl.getUrl() != null && cameraUrl.getUrl().length() > 0
                && !CctvManager.isCctvInCheckTime(cameraUrl.getUrl())) {
            // Recorded only when the callback is made, so a camera whose URL lookup failed or was
            // shown within the check time is considered again on the next check.
            mLastCameraId = cctv.getCameraId();
            mCallBack.onGetCameraUrlDone(cctv, cameraUrl);
        }
    }

    void checkTmcEventAhead() {
        DT_CityEvent found = null;
        ArrayList<EX_RG_GUIDE_INFO> rawList = PathManager.getRawRouteList();
        synchronized (rawList) {
            for (EX_RG_GUIDE_INFO rawInfo : rawList) {
                DT_CityEvent cityEvent = rawInfo.getCityEvent();
                // Skips events that TmcEventManager already reports as found, and takes the first
                // remaining one ahead in list order.
                if (cityEvent != null && !TmcEventManager.isFoundTmcEvent(cityEvent) && isAhead(rawInfo.kwt_RoadId)) {
                    found = cityEvent;
                    break;
                }
            }
        }
        if (found != null) {
            mCallBack.onFoundTmcEvent(found);
        }
    }

    static boolean isAhead(int roadId) {
        int distance = PathManager.getCurrentToRoadIdDistance(roadId);
        // The distance must be positive and at most CHECK_DISTANCE: 4,800 passes, 5,200 is too
        // far, and 0 or less fails.
        return distance > 0 && distance <= CHECK_DISTANCE;
    }
}
