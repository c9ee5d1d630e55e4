package com.tortafen.utility.sound;

import android.content.Context;

import com.tortafen.navi.SettingEngine;
import com.tortafen.service.EngineSoundHelper;
import com.tortafen.utility.DataDirectoryHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plays the map data's warning sound once for each newly found road camera or traffic event, when
 * the traffic ring setting is on. The player blocks until the sound ends, so it runs on its own
 * thread.
 */
public class SoundHelper {

    private static boolean mReadyForCctv = false;
    private static boolean mReadyForTmcEvent = false;
    private static final ExecutorService mPlayer = Executors.newSingleThreadExecutor();

    public static synchronized void setReadyToPlayCctv() {
        mReadyForCctv = true;
    }

    public static synchronized void setReadyToPlayTmcEvent() {
        mReadyForTmcEvent = true;
    }

    public static synchronized void playWarnSoundIfReadyForCctv(Context context) {
        if (mReadyForCctv) {
            mReadyForCctv = false;
            playWarnSound(context);
        }
    }

    public static synchronized void playWarnSoundIfReadyForTmcEvent(Context context) {
        if (mReadyForTmcEvent) {
            mReadyForTmcEvent = false;
            playWarnSound(context);
        }
    }

    static void playWarnSound(Context context) {
        if (!SettingEngine.isShowExtInfo(SettingEngine.SETTING_EXT_TMC, 1)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final String soundPath = DataDirectoryHelper.getWarnSoundFilePath(appContext);
        mPlayer.execute(new Runnable() {
            @Override
            public void run() {
                EngineSoundHelper.audioPlayer(appContext, soundPath);
            }
        });
    }
}
