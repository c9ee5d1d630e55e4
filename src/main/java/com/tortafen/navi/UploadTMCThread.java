/*
 * Runs a background thread with its own Looper that turns map-matched GPS fixes into traffic-speed
 * reports. Once per interval it may add one dot sample to a list, and when that list is full it
 * joins the samples with ";" into a batch. Separately, every few minutes it flushes the per-road
 * line-speed samples that insertRoadSpeed has collected. Each batch is sent through WebAgent.Tmc
 * when the network works, or otherwise saved to the day's cache file. setNaviInfo supplies the
 * match result and the route flag that each dot tick reads, and aryRoadSpeed is only touched while
 * holding the one-permit semaphore.
 */
package com.tortafen.navi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.json.TmcSpeedUploadInfo;
import com.tortafen.model.navi.EX_RG_GUIDE_INFO;
import com.tortafen.navi.model.TMCInfo;
import com.tortafen.navi.model.TMCSpeedInfo;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.DebugLog;
import com.tortafen.utility.MyLocationManager;
import com.tortafen.utility.Utility;
import com.tortafen.web.WebAgent;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import kr.co.citus.engine.struct.MAP_MATCH_RESULT_INFO;

public class UploadTMCThread extends Thread {

    protected static final String TAG = "UploadTMCThread";
    static final boolean DEBUG = DebugHelper.checkOpen();

    protected static final String THREAD_NAME = "UploadTMCThread";
    private Context mContext;
    public final int MSG_QUIT = 1;
    public final int MSG_START_UPLOAD = 2;
    public final int MSG_START_UPLOAD_SPEED = 3;
    /**
     * Number of dot samples that triggers a batch: 120, or 5 in debug builds, taken at one sample
     * per tick.
     */
    private final int STRING_CACHE_SIZE = DEBUG ? 5 : 120;
    /**
     * Delay between line-speed flushes: 3 * 60 * 1000 = 180000 ms, or 30000 ms in debug builds.
     */
    private final int UPLOAD_SPEED_TIME = DEBUG ? 30000 : (3 * 60 * 1000);
    /**
     * Speed thresholds in km/h: with a routing path any speed above 0 qualifies, and without one
     * the speed must be at least 15.
     */
    private static final int TMC_UPLOAD_LIMIT_SPEED_IN_NAVI = 0;
    private static final int TMC_UPLOAD_LIMIT_SPEED_IN_FREE_NAVI = 15;
    public static final int TMC_LINE_SPEED_LIMIT = 150;//kmH

    /**
     * Both branches assign 1000 ms, so the dot tick runs about once per second in every build.
     */
    private final int COLLECT_TMC_SPEED_INTERVAL_TIME_IN_MS;

    private Handler mHandler;
    private ArrayList<TMCInfo> aryTMCInfo;
    private ArrayList<TMCSpeedInfo> aryRoadSpeed;

    private Semaphore smpRoadSpeed;

    private MAP_MATCH_RESULT_INFO mNaviInfo;
    private boolean bHasRoutingPath = false, bPauseUpload = false;

    public UploadTMCThread(Context context) {
        super(THREAD_NAME);
        mContext = context;
        if (DEBUG) {
            COLLECT_TMC_SPEED_INTERVAL_TIME_IN_MS = 1 * 1000;
        } else {
            COLLECT_TMC_SPEED_INTERVAL_TIME_IN_MS = 1 * 1000;
        }

        // A single fair permit makes this a mutex around aryRoadSpeed, shared by insertRoadSpeed
        // and onStartUploadSpeed.
        smpRoadSpeed = new Semaphore(1, true);
    }

    /**
     * Location speed is in m/s, so multiplying by 3.6 gives km/h; for example 5 m/s becomes 18
     * km/h.
     */
    public static float CONVERT_METER_PER_SEC_TO_KM_PER_HOUR = 3.6f;

    @Override
    public void run() {
        // prepare() must run before the Handler is created so that the handler binds to this
        // thread's looper and not the caller's.
        Looper.prepare();
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_START_UPLOAD:
                        try {
                            onStartToUpload();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case MSG_QUIT:
                        DebugLog.logD(DEBUG, TAG, "UploadTMCThread MSG_QUIT");
                        // Ending the looper makes Looper.loop() return, so run() finishes and the
                        // thread stops; messages still queued are never handled.
                        mHandler.getLooper().quit();
                        break;
                    case MSG_START_UPLOAD_SPEED:
                        try {
                            onStartUploadSpeed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        setPriority(Thread.MIN_PRIORITY);

        // Both lists are created here, after the handler exists and before the first messages are
        // queued, so handlers always see non-null lists.
        aryTMCInfo = new ArrayList<TMCInfo>();
        aryRoadSpeed = new ArrayList<TMCSpeedInfo>();
        // The first dot tick runs at once; the first line-speed flush waits UPLOAD_SPEED_TIME, and
        // each handler then queues its own next run.
        mHandler.sendEmptyMessage(MSG_START_UPLOAD);

        mHandler.sendEmptyMessageDelayed(MSG_START_UPLOAD_SPEED, UPLOAD_SPEED_TIME);
        Looper.loop();
    }

    /**
     * Each tick first builds a batch if the list is full, then may append one new sample,
     * reschedules itself and finally sends or caches the batch.
     */
    private void onStartToUpload() {
        DebugLog.logD(DEBUG, TAG, "UploadTMCThread MSG_START_UPLOAD");

        String tmcUploadData = null;
        if (MyLocationManager.hasGpsSignal() && !bPauseUpload) {

            // TODO collect tmc info string
            if (aryTMCInfo.size() >= STRING_CACHE_SIZE) {
                DebugLog.logD(DEBUG, TAG, "Start to upload dot speed...");

                tmcUploadData = getTmcInfoUploadData();

                if (aryTMCInfo != null) {
                    aryTMCInfo.clear();
                }
            }

            // TODO if navi mode or speed is over 15km/h collect dot tmc info
            Location gpsData = MyLocationManager.getLastLocation();
            if (MyLocationManager.hasGpsSignal(gpsData)) {
                float speed = gpsData.getSpeed()
                        * CONVERT_METER_PER_SEC_TO_KM_PER_HOUR;

                try {
                    // With a route, 0.5 m/s (1.8 km/h) qualifies; without one, 4 m/s (14.4 km/h)
                    // is skipped and 4.2 m/s (15.12 km/h) is collected.
                    boolean isNaviModeAndSpeedLarge0Km = speed > TMC_UPLOAD_LIMIT_SPEED_IN_NAVI && bHasRoutingPath ? true
                            : false;

                    boolean isFreeNaviAndSpeedLarge15Km = speed >= TMC_UPLOAD_LIMIT_SPEED_IN_FREE_NAVI && !bHasRoutingPath ? true
                            : false;

                    // A sample is taken only when a match result exists and its is_match equals 1.
                    boolean isDataAvaliable = mNaviInfo != null
                            && mNaviInfo.is_match == 1 ? true : false;
                    if (isDataAvaliable
                            && (isNaviModeAndSpeedLarge0Km || isFreeNaviAndSpeedLarge15Km)) {
                        // TODO collect tmc data
                        int nRouteMethod = TmcUploadThreadHelper
                                .getUploadTMCRouteMethod(mContext);
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        TMCInfo tmcInfo = TmcUploadThreadHelper.getDataToDotTmcInfo(
                                mContext, mNaviInfo, gpsData, nRouteMethod,
                                elapsedRealtime);
                        aryTMCInfo.add(tmcInfo);

                    }
                } catch (ArrayIndexOutOfBoundsException e1) {
                    e1.printStackTrace();
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                } catch (NullPointerException e3) {
                    e3.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        // Rescheduling comes before the network work, so an exception thrown while uploading,
        // which handleMessage catches, does not stop the per-second cycle.
        mHandler.sendEmptyMessageDelayed(MSG_START_UPLOAD, COLLECT_TMC_SPEED_INTERVAL_TIME_IN_MS);

        // if has data upload the data
        boolean canUpload = (tmcUploadData != null && !tmcUploadData.isEmpty()) ? true
                : false;
        if (canUpload) {

            boolean isNetworkAvaliable = Utility.isNetworkWorking(mContext);
            if (isNetworkAvaliable) {
               DebugLog.logD(DEBUG, TAG, "Network is working,start to upload...");

                TmcSpeedUploadInfo tmcSpeedUploadInfo = createTmcUploadInfo(
                        mContext, tmcUploadData);
                // After the live batch is sent, a separate thread is started to send any cached
                // dot files.
                WebAgent.Tmc.updateStaticEpochTimeTmcArray(mContext, tmcSpeedUploadInfo);

                // try to upload cache tmc data
                TmcCacheUploadThread tmcCacheUploadThread = new TmcCacheUploadThread(
                        mContext, TmcCacheFileAgent.TmcType.DotTmcArray);
                tmcCacheUploadThread.start();
            } else {
               DebugLog.logD(DEBUG, TAG, "Network is not working,save to cache...");
               // When offline, the batch is appended to today's cache file, and out-of-date cache
               // files are then pruned.
               TmcCacheFileAgent.saveTmcCacheDataToTodayFile(mContext, tmcUploadData, TmcCacheFileAgent.TmcType.DotTmcArray);

                // clear up out-of-date tmc data
                TmcCacheFileAgent.clearUpFileIfOutOfDate(mContext,
                        TmcCacheFileAgent.TmcType.DotTmcArray);
            }

            DebugLog.logD(DEBUG, TAG, tmcUploadData);
        }
    }

    /**
     * Joins the dot samples with ";". The first entry is always appended, and later entries are
     * dropped if they are null or empty, so "a", "", "c" gives "a;c". An empty list makes get(0)
     * throw; the exception is caught and null is returned.
     */
    String getTmcInfoUploadData() {
        String data = null;
        try {
            StringBuilder strAry = new StringBuilder();
            strAry.append(TmcUploadThreadHelper.getDotAppendData(aryTMCInfo.get(0)));
            for (int i = 1; i < aryTMCInfo.size(); i++) {
                String appendData = TmcUploadThreadHelper.getDotAppendData(aryTMCInfo.get(i));
                if(appendData != null && !appendData.isEmpty()) {
                    strAry.append(";").append(appendData);
                }
            }

            if (strAry != null) {
                data = strAry.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Takes a snapshot of the road samples under the semaphore, then starts sending cached line
     * files and sends or caches the fresh batch.
     */
    private void onStartUploadSpeed() throws Exception {
        DebugLog.logD(DEBUG, TAG, "UploadTMCThread MSG_START_UPLOAD_SPEED");

        smpRoadSpeed.acquireUninterruptibly();
        StringBuilder strAry = null;
        try {

        DebugLog.logD(DEBUG, TAG,"UploadTMCThread MSG_START_UPLOAD_SPEED - size:" + aryRoadSpeed.size());
        if (aryRoadSpeed.size() > 0) {
            strAry = new StringBuilder();
            TMCSpeedInfo info = aryRoadSpeed.get(0);
            int vehicleType = TmcUploadThreadHelper.getUploadTMCRouteMethod(mContext);
            strAry.append(TmcUploadThreadHelper.appendLineSpeedData(info, vehicleType));
            for (int i = 1; i < aryRoadSpeed.size(); i++) {
                TMCSpeedInfo info1 = aryRoadSpeed.get(i);
                String result = TmcUploadThreadHelper.appendLineSpeedData(info1, vehicleType);
                strAry.append(";").append(result);
            }
            // The list is cleared while the lock is still held, so samples inserted after the
            // snapshot stay for the next flush.
            aryRoadSpeed.clear();
        }
        } finally {
        // The finally block releases the permit and reschedules even if building the string
        // throws, so neither insertRoadSpeed nor the timer is left blocked.
        smpRoadSpeed.release();
        mHandler.sendEmptyMessageDelayed(MSG_START_UPLOAD_SPEED, UPLOAD_SPEED_TIME);
        }

        // collect stored data then upload data if possible
        boolean isNetworkAvaliable = UtilityApi.isNetworkWorking(mContext);

        // try to upload cache data
        if (isNetworkAvaliable) {

            try {

                // Cached line files are sent whenever the network works, even on rounds with no
                // fresh samples.
                TmcCacheUploadThread tmcCacheUploadThread = new TmcCacheUploadThread(
                        mContext, TmcCacheFileAgent.TmcType.LineTmcRoadArray);
                tmcCacheUploadThread.start();

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

        }

        // upload real time data
      boolean isRealTimeLineTmcAvaliable = strAry != null && strAry.length() > 0 ? true : false;
        // The builder is non-null only when there was at least one sample, so an empty round sends
        // nothing live.
        if (isRealTimeLineTmcAvaliable) {

            String tmcUploadData = strAry.toString();

            DebugLog.logD(DEBUG, TAG, tmcUploadData);

            if (isNetworkAvaliable) {
               DebugLog.logD(DEBUG, TAG, "has line online data,start to upload...");

                TmcSpeedUploadInfo tmcSpeedUploadInfo = createTmcUploadInfo(mContext, tmcUploadData);
                WebAgent.Tmc.updateStaticEpochTimeTmcRoadArray(mContext, tmcSpeedUploadInfo);

            } else {

                TmcCacheFileAgent.saveTmcCacheDataToTodayFile(mContext,
                        tmcUploadData, TmcCacheFileAgent.TmcType.LineTmcRoadArray);

                // clear up out-of-date tmc data
                TmcCacheFileAgent.clearUpFileIfOutOfDate(mContext,
                        TmcCacheFileAgent.TmcType.LineTmcRoadArray);

            }
        }
    }

    /**
     * Pairs the joined sample string with the device hardware id to form the upload payload used
     * by both the dot and the line paths.
     */
    public static TmcSpeedUploadInfo createTmcUploadInfo(Context context, String data) {
        String DEVICE_ID = UtilityApi.getHardwareId(context);
        TmcSpeedUploadInfo tmcSpeedUploadInfo = new TmcSpeedUploadInfo(data,
                DEVICE_ID);
        return tmcSpeedUploadInfo;
    }

    public boolean isPauseUpload() {
        return bPauseUpload;
    }

    /**
     * Collects line samples only while navigating. A changed route sequence clears the pending
     * samples and drops the current call; otherwise the matching raw guide entry is looked up and
     * may be turned into one sample.
     */
    public void insertRoadSpeed(NowRoadInfo nowRoadInfo,
                                int current_route_seq, boolean isInNavi,
                                boolean isTmcAvaliable) {
        if (isInNavi) {
            // route_sequence_no is static and starts at -1, so the first call after loading always
            // clears the list and records the sequence.
            if (route_sequence_no != current_route_seq) {
                smpRoadSpeed.acquireUninterruptibly();
                aryRoadSpeed.clear();
                smpRoadSpeed.release();
                route_sequence_no = current_route_seq;
            } else {
                EX_RG_GUIDE_INFO currRawRoadInfo = null;
                int tmcRoadSpeed = 0;
                int nextRoadID = 0;
                ArrayList<EX_RG_GUIDE_INFO> rawGuideInfoList = PathManager.getRawRouteList();
                // A negative Part skips the search, which leaves currRawRoadInfo null, so nothing
                // is added.
                if (rawGuideInfoList != null && nowRoadInfo.Part >= 0) {
                    for (int i = 0; i < rawGuideInfoList.size(); i++) {
                        currRawRoadInfo = rawGuideInfoList.get(i);
                        // 從原始guide map list中取得該roadID's data
                        if (currRawRoadInfo.mPartNum == nowRoadInfo.Part && currRawRoadInfo.kwt_RoadId == nowRoadInfo.RoadID) {
                            // A match at index 0 returns without collecting. A match at the last
                            // index breaks with tmcRoadSpeed and nextRoadID still 0, and is still
                            // collected.
                            if (i != 0) {
                                try {
                                    if (i + 1 < rawGuideInfoList.size()) {
                                        // 取得在Laneinfo未更改之前的原始數據
                                        if (isTmcAvaliable) {
                                            tmcRoadSpeed = currRawRoadInfo.getTMCRoadSpeed();
                                        } else {
                                            // -1 marks that no TMC speed was available for this
                                            // road.
                                            tmcRoadSpeed = -1;
                                        }
                                        // 目前的下條道路編號
                                        nextRoadID = rawGuideInfoList.get(i + 1).kwt_RoadId;
                                    }
                                    // 找到該路段資訊,退出查找
                                    break;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                            }
                            // the first road segment is not collected
                            return;
                        }
                        // Resetting to null after each non-matching entry means a search that
                        // finds nothing leaves null behind, so no sample is added.
                        currRawRoadInfo = null;
                    }
                }

                try {
                    if (currRawRoadInfo != null && currRawRoadInfo.targDist > 0) {
                        TMCSpeedInfo info = TmcUploadThreadHelper.getTmcLineInfo(currRawRoadInfo, nowRoadInfo, nextRoadID, tmcRoadSpeed);
                        // Samples above 150 are discarded; 150 itself is kept and 151 is dropped.
                        if (info.Speed <= 150) {
                            // TODO save new speed data
                            smpRoadSpeed.acquireUninterruptibly();
                            aryRoadSpeed.add(info);
                            smpRoadSpeed.release();
                        }
                    }
                } catch (NullPointerException e1) {
                    e1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The values are stored for the next dot tick in onStartToUpload, which reads both fields.
     */
    public void setNaviInfo(MAP_MATCH_RESULT_INFO mNaviInfo,
                            boolean hasRoutingPath) {
        this.mNaviInfo = mNaviInfo;
        this.bHasRoutingPath = hasRoutingPath;
    }

    private static int route_sequence_no = -1;

    /**
     * Messages run in queue order, so the final line-speed flush runs before the looper quits. If
     * run() has not yet created the handler, this does nothing.
     */
    public void quit() {
        if (mHandler != null) {
            Log.i(TAG, "UploadTMCThread Quit");
            mHandler.sendEmptyMessage(MSG_START_UPLOAD_SPEED);
            mHandler.sendEmptyMessage(MSG_QUIT);
        }
    }

    /**
     * Part and RoadID are matched against the raw guide list in insertRoadSpeed, and the whole
     * object is then passed to getTmcLineInfo.
     */
    public static class NowRoadInfo {
        public long EnterGPSTime;
        public long EnterTick;
        public long LeaveTick;
        public int NextRoadID;
        public int Part;
        public int RoadID;
    }
}
