package com.tortafen.utility.navi;

import android.content.Context;

import com.tortafen.api.utility.FileApi;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.utility.DataDirectoryHelper;
import com.tortafen.utility.SettingsManager;

/**
 * The "record GPS log" setting and the engine's GPS log, written into the user data's debug log
 * folder.
 */
public class RecordGpsLogManager {

    public static boolean getRecoredGpsLogVaule(Context context) {
        return SettingsManager.getRecoredGpsLog(context);
    }

    public static void setRecoredGpsLogVaule(Context context, boolean isRecord) {
        SettingsManager.setRecoredGpsLog(context, isRecord);
    }

    public static void startRecored(Context context) {
        String path = DataDirectoryHelper.getDebugLogPath(context);
        FileApi.createFolderIfNotExist(path);
        EngineApi.GPS_LogStart(path);
    }

    public static void endRecored(Context context) {
        EngineApi.GPS_LogEnd();
    }
}
