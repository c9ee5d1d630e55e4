/*
 * Static helpers for the engine service process. initEngine configures the citus engine in a fixed
 * order and, only when UI_InitializeAll returns 0, applies settings and registers the callback
 * class. addAvoidWhileCallback re-registers the avoidances stored in citus_api's lists. The file
 * also builds debug text for callback codes and the current road name with its house number,
 * promotes a Service to the foreground, and kills the current process.
 */
package com.tortafen.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.util.Log;

import com.tortafen.navi.NaviEngine;
import com.tortafen.samsung.R;
import com.tortafen.utility.DataDirectoryHelper;
import com.tortafen.utility.NotificationHelper;

import kr.co.citus.engine.ApiProxy;
import kr.co.citus.engine.citus_api;
import kr.co.citus.engine.citus_listener;
import kr.co.citus.engine.struct.BOUND_BOX;
import kr.co.citus.engine.wrap.WrapString;

/*
  Engine Service helper class
 */
public class EngineHelper {
    private static final String TAG = "EngineHelper";
    public static final int PROVIDER_FROM_GPS = 0x01;
    public static final int PROVIDER_NOT_FROM_GPS = 0x00;
    /**
     * Value passed to EngineTimer.setIsActive when a location comes from an available provider,
     * and passed to the engine with each location.
     */
    public static final int DEAFULT_IS_ACTIVE_VALUE = 10;
    public static final int ENGINE_INIT_SUCCESS = 0;

    /**
     * Logs the process id and thread id, showing where engine calls run.
     */
    static void logPidThreadId(String funName) {
        Log.i(TAG, "Remote_" + funName + ",pid:" + android.os.Process.myPid() + ",Threadid:"
                + Thread.currentThread().getId());
    }

    /**
     * Returns the raw result code of UI_InitializeAll; 0 (ENGINE_INIT_SUCCESS) means success, and
     * callers such as EngineService.init depend on that value.
     */
    static int initEngine(
            Context context, citus_listener citusListener,
            int sysResolution, float metricsDpi,
            int engineWidth, int engineHeight
    ) {

        citus_api.SYS_SetResolution(sysResolution);

        /**
         * MV3D_SetPixelPerCentimeter 須在 UI_InitializeAll 之前.
         */
        citus_api.MV3D_SetPixelPerCentimeter(metricsDpi);

        // Both paths have to be set before UI_InitializeAll so that the engine can find its
        // databases and user data folder.
        String enginePath = DataDirectoryHelper.getEngineDBPath(context);
        String engineSavePath = DataDirectoryHelper.getUserDataFolderPath(context);
        citus_api.setEnginePath(enginePath, engineSavePath);

        /**
         * 在 UI_InitializeAll 前呼叫.
         */
        EngineTtsHelper.init(context);

        /**
         * Engine Initialization.
         */
        int engineInitResult = citus_api.UI_InitializeAll(context, citusListener, engineWidth, engineHeight);
        final int ENGINE_CALL_SUCCESS = 0;
        // After a failed initialization, none of the settings below are applied and the failure
        // code is returned unchanged.
        if (engineInitResult == ENGINE_CALL_SUCCESS) {

            // Set engine setting values.
            String callBackClassPathName = NaviEngine.getEngineCallbackClassName();
            logPidThreadId("initEngine");

            citus_api.SYS_SetAutoZoom(0);

            // SYS_ResetRPPos is called with indexes 2, 1 and 0 in that order, each with true.
            citus_api.SYS_ResetRPPos(2, true);
            citus_api.SYS_ResetRPPos(1, true);
            citus_api.SYS_ResetRPPos(0, true);

            // The class name comes from NaviEngine and is registered after initialization
            // succeeds.
            citus_api.SetCallbackClass(callBackClassPathName);
        }
        return engineInitResult;
    }

    /**
     * Replays every stored avoidance into the engine: road ids first, then node positions as x/y
     * pairs, then areas as bounding boxes. EngineService calls it on route start and re-route
     * start.
     */
    static void addAvoidWhileCallback() {
        for (int i = 0; i < citus_api.mAvoid_Road_Id.size(); i++) {
            citus_api.RP_AddAvoidanceWithRoadId(
                    citus_api.mAvoid_Road_Id.get(i)
            );
        }

        for (int i = 0; i < citus_api.mAvoid_Position.size(); i++) {
            citus_api.RP_AddAvoidanceWithNodePosition(
                    citus_api.mAvoid_Position.get(i).x,
                    citus_api.mAvoid_Position.get(i).y
            );
        }

        for (int i = 0; i < citus_api.mAvoid_Area.size(); i++) {
            BOUND_BOX mbr = citus_api.mAvoid_Area.get(i);
            citus_api.RP_AddAvoidanceWithArea(
                    mbr.xmin,
                    mbr.ymin,
                    mbr.xmax,
                    mbr.ymax
            );
        }
    }

    /**
     * Ends the current process at once with no cleanup; code after this call does not run.
     */
    static void killMyself() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Maps engine callback codes 1 to 9 to log text; any other code returns an empty string.
     */
    static String getCallbackDebugString(int ENGINE_CALLBACK_STATUS_CODE) {
        String result = "";
        switch (ENGINE_CALLBACK_STATUS_CODE) {
            case 1:
                result = "CallbackFunction:ENGINE_CALLBACK_ROUTE_DELETE";
                break;
            case 2:
                result = "CallbackFunction:ENGINE_CALLBACK_ROUTE_START";
                break;
            case 3:
                result = "CallbackFunction:ENGINE_CALLBACK_ROUTE_END";
                break;
            case 4:
                result = "CallbackFunction:ENGINE_CALLBACK_RE_ROUTE_START";
                break;
            case 5:
                result = "CallbackFunction:ENGINE_CALLBACK_RE_ROUTE_DONE";
                break;
            case 6:
                result = "CallbackFunction:ENGINE_CALLBACK_SIMULATION_START";
                break;
            case 7:
                result = "CallbackFunction:ENGINE_CALLBACK_SIMULATION_END";
                break;
            case 8:
                result = "ENGINE_CALLBACK_TOUCH_DOWN_END";
                break;
            case 9:
                result = "CallbackFunction:ENGINE_CALLBACK_TOUCH_DOWN_VIA";
                break;
        }
        return result;
    }

    static String getCurrentRoadName() {
        WrapString hn_str = new WrapString();
        WrapString road_str = new WrapString();
        // The return value is positive when a house number was resolved; hn_str then holds it.
        int hsn = citus_api.SYS_GetHouseNumber_CurrMMPos(road_str, hn_str); //取得門牌號

        // The road name comes from ApiProxy key 2 with "" as the default, so the result can be
        // just the house number or an empty string.
        String roadName = ApiProxy.getString(2, ""); //取得路名
        if (hsn > 0)			//如果有解到門牌號則顯示門牌號
            roadName = roadName + hn_str.value;

        return roadName;
    }


    /**
     * Running as a foreground service with a notification raises the process priority, which
     * lowers the chance the system kills it.
     */
    static void showNotificationForUpgradeAppPriority(Service _service) {

        final int defaultNotificationTitle = R.string.app_name;
        final int defaultNotificationContent = R.string.notifycation_click_to_resume;

        Notification notifycation = NotificationHelper
                .getForgroundNotification(
                        _service.getApplicationContext(),
                        defaultNotificationTitle,
                        defaultNotificationContent);
        // 42 is the notification id; a later startForeground with the same id replaces this
        // notification.
        _service.startForeground(42, notifycation);
    }

}
