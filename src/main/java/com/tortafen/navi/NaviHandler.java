package com.tortafen.navi;

import android.os.Handler;
import android.os.Message;

import com.tortafen.ui.navi.MapViewActivity;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.navi.CalculateDriveDistanceManager;

/**
 * 接收導航引擎的 callback 事件並分派處理。
 */
public class NaviHandler extends Handler {
    final String TAG = "NaviHandler";

    @Override
    public void handleMessage(Message msg) {
        // Codes match the debug log text: 2 is route start, 4 is reroute start, 5 is reroute done
        // and 8 is touch-down end; any other code only reaches the superclass.
        switch (msg.what) {
            case 2:
                MapViewActivity.onRouteStartCallBack();
                break;
            case 4:
                MapViewActivity.onReRouteStartCallBack();
                onRerouteStart();
                break;
            case 5:
                onRerouteDone();
                break;
            case 8:
                onTouchDownEnd();
                break;
        }
        super.handleMessage(msg);
    }

    /**
     * CallBack Function :重算剩餘路徑 開始
     */
    void onRerouteStart() {
        DebugHelper.debugLog(TAG, "CallBackFunction ENGINE_CALLBACK_RE_ROUTE_START");

        // At reroute start the countdown begins and the meters driven so far are added to the
        // previous total; the reroute distance is added later in onRerouteDone.
        CalculateDriveDistanceManager.stratRerouteCountDown();
        CalculateDriveDistanceManager.addPreviousAccumulatedMeter();
    }


    /**
     * CallBack Function : 重算剩餘路徑 完成
     */
    void onRerouteDone() {
        DebugHelper.debugLog(TAG, "CallBackFunction ENGINE_CALLBACK_RE_ROUTE_DONE");

        CalculateDriveDistanceManager.addRerouteDist();
    }


    /**
     * CallBack Function: 觸控結束 call back
     */
    void onTouchDownEnd() {
        DebugHelper.debugLog(TAG, "CallBackFunction ENGINE_CALLBACK_TOUCH_DOWN_END");
        NaviEngine.clearWhileTouchDown();
    }


}
