/*
 * Copies the navigation engine's current route into two static lists and answers queries about
 * them. fetchRawGuideInfo builds one raw entry per engine part that has guide info, plus a shorter
 * list of turn and direction items, each remembering the range of raw entries it covers. mergeTmc
 * then attaches traffic data (speeds, CCTV, accident-prone spots, CMS, city events) to the raw
 * entries and sums speeds into the short items. The finders and distance helpers read those lists.
 * Each list is used as its own lock, and the merge methods also lock the class, so the lists must
 * stay the same objects for the locks to work.
 */
package com.tortafen.navi;

import android.graphics.Point;
import android.util.Log;

import com.tortafen.model.RouteItem;
import com.tortafen.model.navi.EX_RG_GUIDE_INFO;
import com.tortafen.model.tmc.BaseEvent;
import com.tortafen.model.tmc.DT_AccidentProne;
import com.tortafen.model.tmc.DT_CityCMS;
import com.tortafen.model.tmc.DT_CityEvent;
import com.tortafen.model.tmc.GetCCTVByRoadID;
import com.tortafen.model.tmc.ViewRoadSpeed;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.Utility;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import kr.co.citus.engine.struct.RG_GUIDE_INFO;

/**
 * 路徑的管理者，儲存目前路徑的資料到此
 *
 * 集中所有路徑動作到此處。
 */
public class PathManager {

    private final static boolean DEBUG = DebugHelper.checkOpen() & false;
    private final static String TAG = "PathManager";
    /**
     * A single permit makes the semaphore behave as a mutex across threads.
     */
    private final static int SEMAPHORE_PERMITS_COUNT = 1;
    /**
     * 10 * 60 * 1000 = 600000 ms, so TMC data counts as fresh for ten minutes after the last
     * merge; the field is public and can be changed at run time.
     */
    public static long TMC_FETCH_DATA_AVAIBLE_TIME_IN_MS = 10 * 60 * 1000;
    /**
     * Created lazily by aquireSemaphore under the class lock.
     */
    private static Semaphore mPathSemaphore;

    /**
     * 簡化後的路徑資訊，UI 顯示路徑時使用此 ArrayList。
     */
    private static ArrayList<RouteItem> storage_RouteList = new ArrayList<RouteItem>();

    /**
     * 原始路徑資訊。index 0 為起點、最後一筆為終點。
     */
    private static ArrayList<EX_RG_GUIDE_INFO> raw_RouteList = new ArrayList<EX_RG_GUIDE_INFO>();

    /**
     * 此路徑的sequence number。
     */
    private static int route_sequence_no = -1;

    /**
     * The list is replaced only when null, so every caller gets the same instance and can
     * synchronize on it.
     */
    public static ArrayList<EX_RG_GUIDE_INFO> getRawRouteList() {
        if (raw_RouteList == null) {
            raw_RouteList = new ArrayList<EX_RG_GUIDE_INFO>();
        }
        return raw_RouteList;
    }


    /**
     * 用來放簡化後路徑中的資訊。
     */
    public static ArrayList<RouteItem> getStorageRouteList() {
        if (storage_RouteList == null) {
            storage_RouteList = new ArrayList<RouteItem>();
        }
        return storage_RouteList;
    }


    /**
     * Debug dumps that hold each list's monitor while iterating; a ConcurrentModificationException
     * is still caught and printed instead of thrown.
     */
    public static class Printer {
        public static void printRawRouteListForDebug() {
            if (PathManager.DEBUG) {
                try {
                    DebugHelper.debugLog(TAG, "\n\n=== Raw path list ===");
                    ArrayList<EX_RG_GUIDE_INFO> rawGuideInfoList = PathManager.getRawRouteList();

                    synchronized (rawGuideInfoList) {
                        int count = 0;
                        for (EX_RG_GUIDE_INFO rawGuideInfo : rawGuideInfoList) {
                            DebugHelper.debugLog(TAG, count + ":" + rawGuideInfo.toString());
                            ++count;
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                }
            }
        }

        public static void printStorageRouteListForDebug() {
            if (PathManager.DEBUG) {
                try {
                    ArrayList<RouteItem> storageGuideInfoList = PathManager.getStorageRouteList();
                    synchronized (storageGuideInfoList) {
                        for (RouteItem item : storageGuideInfoList) {
                            DebugHelper.debugLog(TAG, item.toString());
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                }
            }


        }
    }


    /**
     * Subtracts the part's length from the engine integer read with key 17; negative results are
     * returned as they are.
     */
    public static int getDistanceOfCurrentToRoadIndex(int index){
        int currentToStartDist = (EngineApi.ApiProxy_getInteger(17, 0) - (int) EngineApi.RG_GetPartLength(index));
        return currentToStartDist;
    }

    /**
     * 尋找與這個RoadID相符的道路
     *
     * @return 回傳現在的道路索引值，若無索引值回傳預設 0
     */
    public static int findCurrentRawIndexByRoadId(ArrayList<EX_RG_GUIDE_INFO> _raw_RouteList, int currentRoadId) {
        // Starts at 0, so "not found" and "found at index 0" give the same result.
        int foundIdx = 0;

        // Linear scan that stops at the first entry with an equal road id.
        for (int i = 0; i < _raw_RouteList.size(); ++i){
            EX_RG_GUIDE_INFO rawPathItem = _raw_RouteList.get(i);
            boolean isCurrentRoadId = rawPathItem.kwt_RoadId == currentRoadId;
            if(isCurrentRoadId){
                foundIdx = i;
                break;
            }
        }
        return foundIdx;
    }


    public static int getRouteSequenceNumber() {
        return route_sequence_no;
    }


    /**
     * 判斷目前路線和上次是否相同，不同時更新為目前的 sequence number。
     */
    public static boolean needRefreshRouteList(int current_route_seq) {
        // route_sequence_no starts at -1, so the first call with any other number reports a change
        // and stores it.
        boolean changed = route_sequence_no != current_route_seq;
        if (changed) {
            route_sequence_no = current_route_seq;
        }
        return changed;
    }


    /**
     * 設定目前路徑的 sequence number。
     */
    public static void setCurrentSequenceNumber(int current_route_seq) {
        route_sequence_no = current_route_seq;
    }


    /**
     * 清除所有路徑資料。
     */
    public static void clearPath() {
        // Clears the contents instead of replacing the lists, so references and locks held by
        // other code stay valid.
        getStorageRouteList().clear();
        getRawRouteList().clear();
    }

    /**
     * 取得引擎中所儲存的導航內容
     * 並丟到自己所建的資料結構中。這個階段僅是由engine的中間暫存資料整理
     * <p/>
     * 而這個階段尚未加上路況資訊。
     */
    public static void fetchRawGuideInfo() {
        // Passing -1 asks the engine for the part count of the current route.
        int part_num = EngineApi.RG_GetPartNum(-1);
        ArrayList<RouteItem> routeGuideInfoList = PathManager.getStorageRouteList();
        ArrayList<EX_RG_GUIDE_INFO> rawGuideInfoList = PathManager.getRawRouteList();

        DebugHelper.debugLog(TAG, "fetchRawGuideInfo");
        synchronized (routeGuideInfoList) {
            synchronized (rawGuideInfoList) {
                // The lists fetched above are the same objects that are cleared here, because the getters
                // only replace a list that is null. This keeps the locks held here on the lists that are
                // cleared and filled.
                clearPath();

                //多儲存giudeinfo 一筆, 目的是要取得轉彎後的道路名稱
                RG_GUIDE_INFO info = new RG_GUIDE_INFO();
                // Reused for each turn to read the guide info of the part one index below the
                // target, whose road name is handed to the route item.
                RG_GUIDE_INFO next = new RG_GUIDE_INFO();

                // Index in the raw list where the next short route item's range begins.
                int idxOfNextStart = 0;

                // Walks the engine parts from the highest index down to 0, so the raw list's order
                // is the reverse of the part numbering.
                for (int i = part_num - 1; i >= 0; --i) {

                    boolean hasGuideInfo = EngineApi.RG_GetGuideInfo(i, info, true, true);
                    // Parts without guide info add nothing to either list.
                    if( hasGuideInfo == false){
                        continue;
                    }
                    EX_RG_GUIDE_INFO ex_info = EX_RG_GUIDE_INFO.createBy(info);
                    RouteItem routeItem = new RouteItem();

                    // Keeps the engine part number so getCurrentToRoadIdDistance can ask for this
                    // part's length later.
                    ex_info.mPartNum = i;

                    // A part that is its own turn target becomes a turn item in the short list.
                    if (info.targIdx == i) {

                        //略過距離為負的項目
                        if (info.targDist < 0) {
                            // This continue also skips the raw add at the bottom, so a
                            // negative-distance target leaves no raw entry.
                            continue;
                        }

                        int imageId = RoutingPathHelper.getTurnResIdInNaviMapCode(info.snd_info_code, info.snd_dir_code);
                        routeItem.setTurnResId(imageId);
                        routeItem.setPartIdx(info.targIdx);
                        int nearCrossDist = PathManager.getDistanceOfCurrentToRoadIndex(i);
                        next.rname = "";

                        routeItem.setRoadId(info.kwt_RoadId);

                        if (info.targIdx >= 0) {
                            EngineApi.RG_GetGuideInfo(info.targIdx - 1, next, false, true);
                        }
                        DebugHelper.debugLog(TAG, "fetchRawGuideInfo_i:" + i
                                                          + ",Name:" + next.rname
                                                          + ",sndCode:" + info.snd_info_code
                                                          + ",sndDir:" + info.snd_dir_code
                                                          + ",imgResId:" + imageId);

                        routeItem.setRoadNameByGuideInfo(info.snd_info_code, next);
                        routeItem.setX(info.targX);
                        routeItem.setY(info.targY);
                        routeItem.setDistance(nearCrossDist);

                        // The raw list's size before this entry is added, which is the index
                        // ex_info gets below. The range is inclusive: if raw entries 0, 1 and 2
                        // are added and 2 is the turn, the item covers 0 to 2 and the next range
                        // starts at 3.
                        final int idxOfCurrent = rawGuideInfoList.size();
                        routeItem.setRawRange(idxOfNextStart, idxOfCurrent);

                        routeGuideInfoList.add(routeItem);

                        //標記此筆已加入簡化路徑
                        ex_info.mInRouteList = true;

                        idxOfNextStart = idxOfCurrent + 1;

                    } else if (info.cpDirName != null && info.kwt_kind <= 1 && info.cpDirName.length() > 0) {
                        routeItem.setTurnResId(R.drawable.arrow01_00);

                        int nearCrossDist = PathManager.getDistanceOfCurrentToRoadIndex(i);

                        routeItem.setRoadName(info.cpDirName);
                        routeItem.setX(info.nodeX);
                        routeItem.setY(info.nodeY);
                        routeItem.setDistance(nearCrossDist);
                        routeItem.setRoadId(info.kwt_RoadId);

                        final int idxOfCurrent = rawGuideInfoList.size();
                        // Set on the field directly because setPartIdx is only called in the turn
                        // branch.
                        routeItem.part_idx = i;
                        routeItem.setRawRange(idxOfNextStart, idxOfCurrent);

                        routeGuideInfoList.add(routeItem);

                        //標記此筆已加入簡化路徑
                        ex_info.mInRouteList = true;

                        idxOfNextStart = idxOfCurrent + 1;
                    }

                    // Every part that reaches here is added, whether or not it made a short-list
                    // item, so item ranges span the parts in between.
                    rawGuideInfoList.add(ex_info);
                }
            }
        }
    }

    public static int[] getRawPathRoadIdArray() {

        // Returns an empty array, never null, when no route is loaded.
        int[] roadIds = new int[0];
        ArrayList<EX_RG_GUIDE_INFO> rawLists = PathManager.getRawRouteList();

        synchronized (rawLists) {
            if (rawLists.size() > 0) {
                roadIds = new int[rawLists.size()];
                for (int i = 0; i < rawLists.size(); ++i) {
                    roadIds[i] = rawLists.get(i).kwt_RoadId;
                }
            }
        }

        return roadIds;
    }

    /**
     * 將 TMC 資料（路速、CCTV、易肇事路段、CMS、路況事件）合併到原始路徑 {@link #raw_RouteList}，
     * 再把速度合併到簡化路徑 {@link #storage_RouteList}。
     */
    public static synchronized void mergeTmc(HashMap<Integer, ViewRoadSpeed> viewRoadSpeeds,
                                             ArrayList<GetCCTVByRoadID> cctvByRoadIDs,
                                             HashMap<Integer, DT_AccidentProne> accidentPrones,
                                             HashMap<Integer, DT_CityCMS> cityCMSs,
                                             HashMap<Integer, DT_CityEvent> cityEvents) throws ConcurrentModificationException {

        // Times the whole merge; the matching stop is at the end of the method.
        Utility.caculateTimeStart();
        ArrayList<EX_RG_GUIDE_INFO> rawList = PathManager.getRawRouteList();
        if (rawList == null || rawList.size() == 0) {
            return;
        }
        // The first and last raw entries' road ids mark the start and destination roads, which
        // receive no CCTV or city events.
        final int startRoadId = rawList.get(0).kwt_RoadId;
        final int destRoadId = rawList.get(rawList.size() - 1).kwt_RoadId;

        synchronized (rawList) {
            for (EX_RG_GUIDE_INFO rawGuideInfo : rawList) {
                // Old appended data is removed first, so repeated merges replace TMC data instead
                // of piling it up.
                rawGuideInfo.clearAllAppendInfo();

                Integer roadId = rawGuideInfo.kwt_RoadId;

                if (viewRoadSpeeds != null) {
                    // A road missing from the map gives null, which is still passed to the setter.
                    final ViewRoadSpeed viewRoadSpeed = viewRoadSpeeds.get(roadId);
                    rawGuideInfo.setViewRoadSpeed(viewRoadSpeed);
                }

                if (cctvByRoadIDs != null) {
                    // Every CCTV record is checked against every raw entry, so the cost grows with
                    // route length times CCTV count.
                    for (GetCCTVByRoadID cctvByRoadId : cctvByRoadIDs) {
                        int currentRoadId = rawGuideInfo.kwt_RoadId;
                        int cctvRoadId = cctvByRoadId.getRoadId();
                        boolean isRoadAheadCCTV = (currentRoadId == cctvRoadId);
                        boolean isNoneStartAndDest = startRoadId != cctvRoadId && destRoadId != cctvRoadId;

                        if (isRoadAheadCCTV && isNoneStartAndDest) {
                            rawGuideInfo.appendCCTVData(cctvByRoadId);
                        }

                    }
                }


                if (accidentPrones != null) {
                    DT_AccidentProne accidentProne = accidentPrones.get(roadId);
                    rawGuideInfo.appendAccidentProne(accidentProne);
                }

                if (cityCMSs != null) {
                    DT_CityCMS cityCms = cityCMSs.get(roadId);
                    rawGuideInfo.appendCityCms(cityCms);
                }


                if (cityEvents != null) {
                    // City events are looked up by the absolute road id, while the other maps use
                    // the signed id.
                    Integer intAbsKey = Math.abs(rawGuideInfo.kwt_RoadId);
                    DT_CityEvent cityEvent = cityEvents.get(intAbsKey);
                    //起點與終點的路段不加入路況事件
                    boolean cityEventReadyToUse = (cityEvent != null);
                    if (cityEventReadyToUse) {
                        boolean arg =  cityEvent.getRoadID() != startRoadId;
                        boolean no_in = cityEvent.getRoadID() != destRoadId;
                        if(arg && no_in) {
                            rawGuideInfo.appendCityEvent(cityEvent);
                        }
                    }
                }
            }

            // Runs while the raw list is still locked, so the short list's sums come from the data
            // just merged.
            _mergeTmcSpeedToShort(rawList);
        }
        // Only reached after a non-empty merge; an empty route returns early and the fetch time
        // stays unchanged.
        updateTmcFetchTime();
        Utility.stopCaculateTimeThenPrintToLog("TMC_Caclute");
    }

    //Merge TMC速度到短路徑中
    static synchronized void _mergeTmcSpeedToShort(ArrayList<EX_RG_GUIDE_INFO> rawList) {
        ArrayList<RouteItem> storageRouteList = PathManager.getStorageRouteList();

        synchronized (storageRouteList) {
            // For each short item, raw entries are summed from startCollectIdx up to and including
            // the first one with the item's road id. With items of road ids 10 and 20 and raw road
            // ids [5, 10, 7, 20], the first item sums raw 0 and 1 and the second sums raw 2 and 3.
            final int RAW_SIZE = rawList.size();
            int startCollectIdx = 0;

            // 每個簡化路徑項目，收集其範圍內原始路段的速度與長度，直到遇到同一 RoadID 為止
            for (RouteItem routeItem : storageRouteList) {

                for (int i = startCollectIdx; i < RAW_SIZE; ++i) {
                    int rawSpeed = rawList.get(i).getTMCRoadSpeed();
                    double rawDistance = rawList.get(i).targDist;
                    int kwtKind = rawList.get(i).kwt_kind;
                    final int roadId = rawList.get(i).kwt_RoadId;

                    routeItem.setTmcSpeedAndRoadLengthWeigth(rawSpeed, rawDistance );
                    // Overwritten on each step, so the item keeps the kind of the last raw entry
                    // it summed.
                    routeItem.setKwtRoadKind(kwtKind);
                    boolean isReachEndOfRange = roadId == routeItem.getRoadId();
                    if (isReachEndOfRange) {
                        // If no raw entry matches an item's road id, the loop runs to the end, and
                        // startCollectIdx stays put for the next item.
                        startCollectIdx = i+ 1;
                        break;
                    }
                }

            }

            // Each item except the last gets the next item's speed weight and road kind; the last
            // item gets none.
            final int LAST_APPEND_SPEED_ITEM_IDX = storageRouteList.size() - 1;

            for (int i = 0; i < LAST_APPEND_SPEED_ITEM_IDX; ++i) {
                RouteItem routeItem = storageRouteList.get(i);
                RouteItem nextRouteItem = storageRouteList.get(i + 1);
                routeItem.setNextTmcSpeedWeight(nextRouteItem.getTmcSpeedWeight(), nextRouteItem.getKwtRoadKind());
                DebugHelper.debugLog(TAG,"_mergeTmcSpeedToShort:"+ routeItem.getKwtRoadKind()+",next:"+ routeItem.getTmcNextRoadKindId());
            }
        }


    }


    /**
     * The loop does not break, so the last matching entry's node coordinates win; without a match
     * the point stays at (0, 0).
     */
    public static synchronized Point getCitusCoordinateByCompareRoadId(int roadId) {
        Point citusXY = new Point();
        ArrayList<EX_RG_GUIDE_INFO> rawList = getRawRouteList();

        synchronized (rawList) {
            if (rawList != null && rawList.size() > 0) {
                for (int i = 0; i < rawList.size(); ++i) {
                    if (roadId == rawList.get(i).kwt_RoadId) {
                        citusXY.x = rawList.get(i).nodeX;
                        citusXY.y = rawList.get(i).nodeY;
                    }
                }
            }
        }
        return citusXY;
    }


    /**
     * Returns the first short item with this road id, or null.
     */
    static RouteItem foundRouteItemByRoadId(int roadId) {
        ArrayList<RouteItem> storageRouteList = PathManager.getStorageRouteList();
        synchronized (storageRouteList) {
            for (RouteItem item : storageRouteList) {
                if (item.getRoadId() == roadId) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Blocks without reacting to interrupts until the single permit is free; pair each call with
     * releaseSempahoreIfPermitEqualZero.
     */
    static void aquireSemaphore() {
        synchronized (PathManager.class) {
            if (mPathSemaphore == null) {
                mPathSemaphore = new Semaphore(SEMAPHORE_PERMITS_COUNT);
            }
        }
        mPathSemaphore.acquireUninterruptibly();
    }


    /**
     * Releases only when no permit is free, so an extra call cannot raise the count above one. It
     * needs aquireSemaphore to have created the semaphore first.
     */
    static void releaseSempahoreIfPermitEqualZero() {
        if (mPathSemaphore.availablePermits() <= 0) {
            mPathSemaphore.release();
        }
    }

    /**
     * Reads the inclusive raw range that fetchRawGuideInfo stored for the item; the result is
     * empty, never null, when nothing is found.
     */
    public static ArrayList<BaseEvent> foundEventInRawPathList(RouteItem routeItem) {
        ArrayList<EX_RG_GUIDE_INFO> rawList = PathManager.getRawRouteList();

        ArrayList<BaseEvent> foundEvents = new ArrayList<BaseEvent>();

        synchronized (rawList) {
            for (int i = routeItem.getRawIdxOfStart(); i <= routeItem.getRawIdxOfEnd(); ++i) {
                EX_RG_GUIDE_INFO rawInfo = rawList.get(i);

                PathManager.addItemIfNotNull(foundEvents, rawInfo.getCityEvent());

            }
        }
        return foundEvents;
    }


    public static ArrayList<GetCCTVByRoadID> foundCctvInRawPathList(RouteItem routeItem) {

        ArrayList<EX_RG_GUIDE_INFO> rawList = PathManager.getRawRouteList();
        // Stays null unless some raw entry in the range has CCTV data; appendTmcDataIfExist checks
        // for this.
        ArrayList<GetCCTVByRoadID> foundCctvs = null;
        synchronized (rawList) {
            for (int i = routeItem.getRawIdxOfStart(); i <= routeItem.getRawIdxOfEnd(); ++i) {
                EX_RG_GUIDE_INFO rawInfo = rawList.get(i);
                ArrayList<GetCCTVByRoadID> cctvs = rawInfo.getCCTVDatas();
                boolean cctvDataReadyToUse = cctvs != null && cctvs.size() > 0;
                if (cctvDataReadyToUse) {
                    if (foundCctvs == null) {
                        foundCctvs = new ArrayList<GetCCTVByRoadID>();
                    }
                    foundCctvs.addAll(cctvs);
                }
            }
        }
        return foundCctvs;

    }


    /**
     * Raw ArrayList type so any event list can be passed in.
     */
    static void addItemIfNotNull(ArrayList foundEvents, BaseEvent anyEvent) {

        boolean eventUseful = anyEvent != null;
        if (eventUseful) {
            foundEvents.add(anyEvent);
        }
    }

    /**
     * Returns the speed of the first raw entry with this road id, or 0 when none matches.
     */
    public static int findRoadSpeedByRoadId(int roadId) {
        int foundSpeed = 0;
        ArrayList<EX_RG_GUIDE_INFO> rawList = getRawRouteList();
        synchronized (rawList) {
            for (EX_RG_GUIDE_INFO rawGuideInfo : rawList) {
                final boolean isFound = (rawGuideInfo.kwt_RoadId == roadId);
                if (isFound) {
                    foundSpeed = rawGuideInfo.getTMCRoadSpeed();
                    break;
                }
            }
        }
        return foundSpeed;
    }


    /**
     * Epoch of the last successful mergeTmc, used by isTmcFetchTimeAvailable.
     */
    static long mTmcFetchTime = 0;

    private static void updateTmcFetchTime() {
        mTmcFetchTime = Utility.getCurrentTimeMillis();
        Log.i("TmcTest", "updateTmcFetchTime:" + mTmcFetchTime);
    }


    public static boolean isTmcFetchTimeAvailable() {
        long currentTime = Utility.getCurrentTimeMillis();
        long elpseTime = currentTime - mTmcFetchTime;
        // The check is inclusive: exactly 600000 ms after the fetch still counts as available.
        return elpseTime <= TMC_FETCH_DATA_AVAIBLE_TIME_IN_MS;
    }


    /**
     * Adds one item per city event found in the item's raw range, then a single item holding all
     * of the range's CCTVs.
     */
    public static void appendTmcDataIfExist(
            ArrayList<RouteItem> allRouteItems, RouteItem item) {

        ArrayList<GetCCTVByRoadID> cctvs = PathManager.foundCctvInRawPathList(item);
        ArrayList<BaseEvent> events = PathManager.foundEventInRawPathList(item);

        for (BaseEvent event : events) {
            if (event instanceof DT_CityEvent) {
                RouteItem tmcRouteItem = RouteItem.createByCityEvent((DT_CityEvent) event);
                allRouteItems.add(tmcRouteItem);
            }
        }

        if (cctvs != null) {
            RouteItem tmcRouteItem = new RouteItem();
            tmcRouteItem.setCCTVLists(cctvs);
            allRouteItems.add(tmcRouteItem);
        }
    }

    /**
     * 計算目前位置到指定 RoadID 路段的距離（RoadID 以絕對值比對），找不到回傳 0。
     */
    public static int getCurrentToRoadIdDistance(int roadId) {
        // Unlike the other readers, this loop does not lock the raw list.
        int distance = 0;
        ArrayList<EX_RG_GUIDE_INFO> rawRoads = getRawRouteList();
        for (EX_RG_GUIDE_INFO info : rawRoads) {
            if (Math.abs(roadId) == Math.abs(info.kwt_RoadId)) {
                // Total route distance minus distance travelled minus the matched part's length.
                distance = NaviEngine.getTotalDistance() - NaviEngine.getPassDistance()
                        - (int) EngineApi.RG_GetPartLength(info.mPartNum);
                break;
            }
        }
        return distance;
    }

    public static int getCurrentRoadId() {
        // Reads the engine's current part and returns its road id, without using the stored lists.
        int currentPartIndex = EngineApi.RG_GetCurrentPart();
        RG_GUIDE_INFO guideInfo = new RG_GUIDE_INFO();
        EngineApi.RG_GetGuideInfo(currentPartIndex, guideInfo, true, true);
        return guideInfo.kwt_RoadId;
    }

}
