/*
 * Launches the ad video screen once the device finishes booting. onReceive asks AdsManager for a
 * stored ad id, then for that ad's local video path, and starts UiVideoActivity with both. When
 * either lookup comes back empty, it starts the same activity with an empty id and "STARTUP" as
 * the path argument instead.
 */
package com.tortafen.ads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortafen.ads.activity.UiVideoActivity;
import com.tortafen.ads.manager.AdsManager;
import com.tortafen.ads.utils.DebugHelper;
import com.tortafen.api.utility.UtilityApi;

public class BootReceiver extends BroadcastReceiver {

    private static final String TAG = "BootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast action falls through and is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // 開機啟動廣告
            DebugHelper.debugLog(TAG, "playAdVideo()");
            String playAdId = AdsManager.getAdId(context);
            DebugHelper.debugLog(TAG, "playAdId:" + playAdId);
            if (UtilityApi.checkStringNotEmpty(playAdId)) {
                String playAdIdPath = AdsManager.getVideoAdPath(context, playAdId);
                DebugHelper.debugLog(TAG, "playAdIdPath:" + playAdIdPath);
                if (UtilityApi.checkStringNotEmpty(playAdIdPath)) {
                    Intent videoIntent = UiVideoActivity.Intent(context, playAdId, playAdIdPath);
                    // A broadcast receiver has no activity task of its own, so Android needs
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from this context; each of the
                    // three branches sets it.
                    videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(videoIntent);
                } else {
                    DebugHelper.debugLog(TAG, "AdIdPath = null, 播放開機廣告");
                    Intent videoIntent = UiVideoActivity.Intent(context, "", "STARTUP");
                    videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(videoIntent);
                }
            } else {
                DebugHelper.debugLog(TAG, "AdId = null, 播放開機廣告");
                Intent videoIntent = UiVideoActivity.Intent(context, "", "STARTUP");
                videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(videoIntent);
            }
        }
    }
}
