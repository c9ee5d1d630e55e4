/*
 * Plays engine voice prompts on Android's music stream and reports that stream's volume.
 * getSoundPlayer returns a citus_listener whose play call runs audioPlayer, which blocks the
 * calling thread until the clip ends. While voice recognition is active, prompts are skipped, and
 * audio focus is requested only when the fade-in/fade-out setting is on. SoundApi forwards to the
 * static volume methods.
 */
package com.tortafen.service;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.tortafen.n5.vr.VRHelper;
import com.tortafen.navi.SettingEngine;
import com.tortafen.utility.ApplicationHelper;

import kr.co.citus.engine.citus_api;
import kr.co.citus.engine.citus_listener;

public class EngineSoundHelper {
    private static final String TAG = "EngineSoundHelper";

    /**
     * Focus changes are ignored; the listener is the handle used for both requesting and
     * abandoning focus.
     */
    static AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListenr = new AudioManager.OnAudioFocusChangeListener() {

        public void onAudioFocusChange(int focusChange) {

        }
    };

    public static citus_listener getSoundPlayer(Context activity) {
        return new citus_listener() {

            // Only SNDplayer_Play does real work: volume setting is ignored, the reported volume
            // is always 0, loading always returns true, and route search completion always returns
            // false.
            public void SNDplayer_SetVolume(int volume) {

            }

            public void SNDplayer_Play(String nSndFile) {
                audioPlayer(activity, nSndFile);
            }

            public int SNDplayer_GetVolume() {
                return 0;
            }

            public boolean SNDfileLoad(String SNDfile) {
                return true;
            }

            public boolean RouteSearchFinished() {
                if (!citus_api.RG_IsAble()) {
                }

                return false;
            }
        };
    }

    public static void audioPlayer(final Context context, final String soundPath) {

        final AudioManager audioManger = ApplicationHelper.getAudioManager(context);
        // Paths of two or fewer characters, and null paths, play nothing.
        boolean isSoundFilePathLenEnough = soundPath != null && soundPath.length() > 2;
        boolean isFadeInFadeOut = SettingEngine.MediaFadeInFadeOut.getCurrentStatus(context);
        if (VRHelper.isVoiceRecognizing()) {
            Log.i("EngineSoundHelper", "audioPlayer() return");
        } else if (isSoundFilePathLenEnough) {
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(soundPath);
                mp.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                // If setting the source or preparing fails, the player is released and the method
                // returns without requesting audio focus.
                mp.reset();
                mp.release();
                return;
            }
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer mp) {
                    // Wakes the thread waiting in startPlayMedia and gives up audio focus once
                    // playback ends.
                    synchronized (mp) {
                        mp.notify();
                        ApplicationHelper.getAudioManager(context).abandonAudioFocus(onAudioFocusChangeListenr);
                    }
                }
            });

            try {
                if (isFadeInFadeOut) {
                    // A transient focus gain that allows ducking lets other audio keep playing at
                    // a lower volume during the prompt.
                    audioManger.requestAudioFocus(onAudioFocusChangeListenr, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                }

                // blocks until playback completes
                startPlayMedia(mp);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The player is reset and released whether playback ends normally or throws.
                mp.reset();
                mp.release();
            }
        }

    }

    private static void startPlayMedia(MediaPlayer mp) {

        // The player's monitor is held while start runs, so the completion listener's notify
        // cannot arrive before wait is entered.
        synchronized (mp) {
            mp.start();
            try {
                while (mp.isPlaying()) {
                    // Waits at most for the remaining time, then checks again. For example, with a
                    // duration of 5000 ms and a position of 1200 ms, it waits up to 3800 ms.
                    // Math.max keeps the timeout at least 1 ms, because wait(0) would wait with no
                    // timeout and a negative timeout throws.
                    long remaining = mp.getDuration() - mp.getCurrentPosition();
                    mp.wait(Math.max(remaining, 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always the music stream, which matches the stream used for the focus request.
     */
    public static int getCurrentVoiceChannel() {
        return AudioManager.STREAM_MUSIC;
    }

    public static int getCurrentSoundValue(Activity activity) {
        AudioManager audioManager = ApplicationHelper.getAudioManager(activity);
        int nCurrentVol = audioManager.getStreamVolume(SoundApi.getCurrentVoiceChannel());
        return nCurrentVol;
    }

    public static int getMaxSoundValue(Activity activity) {
        AudioManager audioManager = ApplicationHelper.getAudioManager(activity);
        int maxVal = audioManager.getStreamMaxVolume(SoundApi.getCurrentVoiceChannel());
        return maxVal;
    }

    public static class SoundApi {

        public static int getCurrentVoiceChannel() {
            return EngineSoundHelper.getCurrentVoiceChannel();
        }

        public static int getCurrentSoundValue(Activity activity) {
            return EngineSoundHelper.getCurrentSoundValue(activity);
        }

        public static int getMaxSoundValue(Activity activity) {
            return EngineSoundHelper.getMaxSoundValue(activity);
        }
    }
}
