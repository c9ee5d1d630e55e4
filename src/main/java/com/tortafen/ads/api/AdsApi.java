/*
 * Static entry points through which an app uses the ad library. The service, playback and pass
 * methods first pass the phone number, password, opid and appid to AdsManager.logIn;
 * uploadAdClickTask skips that step. The main path is playback: GetVideoAdRealTimeTask returns a
 * response string and GetVideoAdRealTimeResult parses it. On success the same AdsCallBack receives
 * the ad data and is then handed to UiVideoDialog, which reports the playback events through it.
 */
package com.tortafen.ads.api;

import android.content.Context;
import android.content.Intent;

import com.tortafen.ads.dialog.UiVideoDialog;
import com.tortafen.ads.manager.AdsManager;
import com.tortafen.ads.model.AdImpression;
import com.tortafen.ads.model.AdsCallBack;
import com.tortafen.ads.model.GetVideoAdRealTimeResult;
import com.tortafen.ads.service.AdsService;
import com.tortafen.ads.utils.DebugHelper;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.ads.web.api.GetPassTask;
import com.tortafen.ads.web.api.GetVideoAdRealTimeTask;
import com.tortafen.ads.web.api.WebApiInterface;

/**
 * 廣告 API
 */
public class AdsApi {

    /**
     * UiVideoDialog uses the same tag value, so log lines from both classes can be filtered
     * together.
     */
    private static final String TAG = "AdsApi";


    /**
     * 登入並取得 AdsService 的 Intent
     *
     * @param context     (Activity)
     * @param phonenumber 手機號碼
     * @param password    密碼
     * @param opid        會向廣告商取得廣告檔
     * @param appid       會向廣告商取得廣告檔
     */
    public static Intent getAdServiceIntent(Context context, String phonenumber, String password, String opid, String appid) {
        // Login runs before the intent is built. The intent only names AdsService and is not
        // started here, so the caller still has to start the service with it.
        AdsManager.logIn(context, phonenumber, password, opid, appid);

        Intent i = new Intent(context, AdsService.class);

        return i;
    }

    /**
     * 播放影音廣告，一次播放一則，不登入會員
     *
     * @param context
     * @param adsCallBack 廣告監聽點
     */
    public static void playAdVideoDialog(final Context context, final AdsCallBack adsCallBack) {
        DebugHelper.debugLog(TAG, "playAdVideoDialog() 沒有登入會員");
        // Passes empty strings for all four login values, so AdsManager.logIn still runs but with
        // no member credentials.
        playAdVideoDialog(context, "", "", "", "", adsCallBack);
    }

    /**
     * 播放影音廣告，一次播放一則
     *
     * @param context
     * @param phonenumber
     * @param password
     * @param opid        會向廣告商取得廣告檔
     * @param appid       會向廣告商取得廣告檔
     * @param adsCallBack 廣告監聽點
     */
    public static void playAdVideoDialog(final Context context, String phonenumber, String password, String opid, String appid, final AdsCallBack adsCallBack) {
        // With a null context nothing runs and adsCallBack is never called, so the caller gets no
        // failure signal in that case. adsCallBack is used below without a null check, so it must
        // be non-null.
        if (context != null) {
            AdsManager.logIn(context, phonenumber, password, opid, appid);

            new GetVideoAdRealTimeTask(context, true, new WebApiInterface() {
                @Override
                public void onResultDone(String result) {
                    // Three paths end in onResultFail: an empty response, an output code other
                    // than 1, or code 1 without an ad object or ad id.
                    if (UtilityApi.checkStringNotEmpty(result)) {
                        GetVideoAdRealTimeResult getVideoAdRealTimeResult = new GetVideoAdRealTimeResult(result);
                        switch (getVideoAdRealTimeResult.getOutputCode()) {
                            case 1:
                                // Code 1 alone is not enough. The ad id must be non-empty because
                                // the dialog later uses it to cache impressions and upload skips.
                                if (getVideoAdRealTimeResult.getVideoAdRealTime() != null && UtilityApi.checkStringNotEmpty(getVideoAdRealTimeResult.getVideoAdRealTime().getAdId())) {
                                    // onResultAdData fires before the dialog is created, so the
                                    // caller sees the ad before any playback callback from
                                    // UiVideoDialog.
                                    adsCallBack.onResultAdData(getVideoAdRealTimeResult.getVideoAdRealTime());
                                    DebugHelper.debugToast(context, "隨機取得一則影音廣告資訊 Success");
                                    DebugHelper.debugLog(TAG, "隨機取得一則影音廣告資訊 Success");

                                    UiVideoDialog.createDialog(context, getVideoAdRealTimeResult.getVideoAdRealTime(), adsCallBack).show();
                                } else {
                                    adsCallBack.onResultFail(getVideoAdRealTimeResult.getOutputMsg());
                                    DebugHelper.debugLog(TAG, "隨機取得一則影音廣告資訊 Error");
                                    DebugHelper.debugToast(context, "隨機取得一則影音廣告資訊 Error");
                                }
                                break;
                            default:
                                adsCallBack.onResultFail(getVideoAdRealTimeResult.getOutputMsg());
                                DebugHelper.debugLog(TAG, "隨機取得一則影音廣告資訊 Error");
                                DebugHelper.debugToast(context, "隨機取得一則影音廣告資訊 Error");
                                break;
                        }
                    } else {
                        // There is no parsed result to take a message from, so a fixed message is
                        // reported.
                        adsCallBack.onResultFail("GetVideoAdRealTimeTask result is null");
                        DebugHelper.debugToast(context, "隨機取得一則影音廣告資訊 Error");
                        DebugHelper.debugLog(TAG, "隨機取得一則影音廣告資訊 Error");
                    }
                }
            }).execute("");
        }
    }

    public static void uploadAdClickTask(Context context, String adId) {
        // The call is silently ignored when the context is null or the ad id is empty. Otherwise
        // an AdImpression is filled from the context and id and handed to AdsManager for upload.
        if (context != null && UtilityApi.checkStringNotEmpty(adId)) {
            AdImpression adImpression = new AdImpression();
            adImpression.setAdImpression(context, adId);

            AdsManager.UploadAdClickTask(context, adImpression);
        }
    }

    /**
     * 登入並取得 pass 參數
     *
     * @param context     (Activity)
     * @param phonenumber 手機號碼
     * @param password    密碼
     * @param opid        會向廣告商取得廣告檔
     * @param appid       會向廣告商取得廣告檔
     */
    public static void logInAndGetPass(Context context, String phonenumber, String password, String opid, String appid) {
        // Same as the overload below, with the progress indicator turned off.
        logInAndGetPass(context, false, phonenumber, password, opid, appid);
    }

    public static void logInAndGetPass(Context context, boolean showProcessing, String phonenumber, String password, String opid, String appid) {
        if (context != null) {
            AdsManager.logIn(context, phonenumber, password, opid, appid);
            // The response string is not used in this callback, so this method only starts the
            // request.
            new GetPassTask(context, showProcessing, new WebApiInterface() {
                @Override
                public void onResultDone(String result) {
                }
            }).execute("");
        }
    }
}
