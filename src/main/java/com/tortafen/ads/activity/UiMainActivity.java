/*
 * Hosts a test screen of buttons, each driving one part of the ad library. The buttons fetch video
 * ads and schedules from the web API, share the cached JSON, download and play queued ad videos,
 * upload stored impressions, log in and out, start the ad service and show ad video dialogs.
 * onCreate binds the views, attaches the listeners and only then fills the path label, so
 * findViews must run first. The three web tasks follow one pattern: a non-empty response is
 * parsed, an output code of 1 counts as success, and any other code or an empty result only logs
 * and toasts an error. The service intent started by one button is kept in mAdService so that
 * onDestroy can stop it.
 */
package com.tortafen.ads.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortafen.ads.Macro;
import com.tortafen.ads.R;
import com.tortafen.ads.api.AdsApi;
import com.tortafen.ads.dialog.UiVideoDialog;
import com.tortafen.ads.manager.AdsManager;
import com.tortafen.ads.model.AdImpression;
import com.tortafen.ads.model.AdsCallBack;
import com.tortafen.ads.model.UploadAdImpressionResult;
import com.tortafen.ads.model.VideoAdRealTime;
import com.tortafen.ads.model.VideoAdResult;
import com.tortafen.ads.model.VideoScheduleResult;
import com.tortafen.ads.utils.DataDirectoryHelper;
import com.tortafen.ads.utils.DebugHelper;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.ads.web.api.GetVideoAdTask;
import com.tortafen.ads.web.api.GetVideoScheduleTask;
import com.tortafen.ads.web.api.UploadAdImpressionTask;
import com.tortafen.ads.web.api.WebApiInterface;

import java.util.ArrayList;

/**
 * Every listener and callback below uses UiMainActivity.this as its context, so toasts, started
 * activities and dialogs all attach to this screen rather than to the inner anonymous classes.
 */
public class UiMainActivity extends Activity {
    private static final String TAG = "UiMainActivity";
    public static String URL = "https://www.youtube.com/watch?v=Qfvsj9A9yWo";

    public static String MultiRateURL = "http://streaming.example/sample-video.ism/Manifest";

    private Button mGetVideoAd;
    private Button mGetVideoSchedule;
    private Button mDownload;
    private Button mPlayQueue;

    private Button mGetVideoAdJson;
    private Button mGetVideoScheduleJson;

    private Button mOpenMedia;

    /**
     * Request code handed to startActivityForResult by the media picker button; onActivityResult
     * accepts a result only when it carries this same value, so both uses must change together.
     */
    private int intent_filter = 9979;
    /**
     * Displays the directory returned by DataDirectoryHelper.getADPath; it is set once in onCreate
     * and never refreshed afterwards.
     */
    private TextView mPath;
    private Button mUploadAdImpression;
    private Button mGson;
    private Button mLogInPhone;
    private Button mLogInFaceBook;
    private Button mLogOut;
    private Button mOneButton;
    private Button mMultiRateDialog;
    private Button mDialogVideo;
    private Button mUploadAdBtn;
    private Button mLogInBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // findViews must come before setListeners and the mPath call, because both dereference
        // fields that stay null until findViewById fills them.
        findViews();
        setListeners();
        mPath.setText(DataDirectoryHelper.getADPath(this));
        init(this);

    }

    void init(Context context) {

    }

    private void setListeners() {
        mGetVideoAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the ad fetch; its result arrives later in the callback built inside
                // getVideoAdTask, not as a return value here.
                getVideoAdTask(UiMainActivity.this);
            }
        });

        mGetVideoAdJson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cached string is read twice, once for the emptiness check and once for
                // sharing. When the check fails, a debug toast says no GetVideoAdJson exists on
                // the device and nothing is shared.
                if (UtilityApi.checkStringNotEmpty(AdsManager.getVideoAdListStr(UiMainActivity.this))) {
                    Macro.share(UiMainActivity.this, "GetVideoAdJson", AdsManager.getVideoAdListStr(UiMainActivity.this));
                } else {
                    DebugHelper.debugToast(UiMainActivity.this, "本機端沒有GetVideoAdJson");
                }
            }
        });

        mGetVideoSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVideoScheduleTask(UiMainActivity.this);
            }
        });
        mGetVideoScheduleJson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same share-or-toast pattern as the ad JSON button. getVideoScheduleTask writes
                // raw schedule JSON through saveVideoSchedule only when DebugHelper.checkOpen() is
                // true, which is worth knowing when this toast appears.
                if (UtilityApi.checkStringNotEmpty(AdsManager.getVideoSchedule(UiMainActivity.this))) {
                    Macro.share(UiMainActivity.this, "GetVideoScheduleJson", AdsManager.getVideoSchedule(UiMainActivity.this));
                } else {
                    DebugHelper.debugToast(UiMainActivity.this, "本機端沒有GetVideoScheduleJson");
                }
            }
        });

        mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download screen opens only when AdsManager returns a non-null ad list;
                // otherwise a plain Error is both toasted and logged.
                if (AdsManager.getVideoAdList(UiMainActivity.this) != null) {
                    Intent intent = UiDownloadActivity.Intent(UiMainActivity.this);
                    startActivity(intent);
                } else {
                    DebugHelper.debugToast(UiMainActivity.this, "Error");
                    DebugHelper.debugLog(TAG, "Error");
                }
            }
        });
        mPlayQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsManager.playAdVideo(UiMainActivity.this);
            }
        });

        mUploadAdImpression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploading runs only when the impression cache holds at least one entry. A null
                // list and an empty list both fall through to the toast and log saying no local
                // ad-viewing record exists.
                ArrayList<AdImpression> adImpressionList = AdsManager.getAdImpressionCache(UiMainActivity.this);
                if (adImpressionList != null && adImpressionList.size() > 0) {
                    uploadAdImpressionTask(UiMainActivity.this);
                } else {
                    DebugHelper.debugToast(UiMainActivity.this, "本機端沒有觀看影音廣告紀錄");
                    DebugHelper.debugLog(TAG, "本機端沒有觀看影音廣告紀錄");
                }
            }
        });

        mOpenMedia.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("*/*");
                Intent destIntent = Intent.createChooser(intent, "選擇MP4檔案");
                startActivityForResult(destIntent, intent_filter);
            }
        });

        mGson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mLogInPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs in with the phone-number and password pair and passes empty strings for the
                // two id arguments; the next button does the reverse.
                AdsManager.logIn(UiMainActivity.this, "0900000000", "PASSWORD_PLACEHOLDER", "", "");
            }
        });

        mLogInFaceBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fbId = "1000000001";
                String appId = "FB_APP_ID_PLACEHOLDER";
                // Supplies only the id pair and leaves phone and password empty, so each of the
                // two login buttons hands AdsManager.logIn a single credential set.
                AdsManager.logIn(UiMainActivity.this, "", "", fbId, appId);
            }
        });

        mLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsManager.logOut(UiMainActivity.this);
            }
        });

        mOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The intent is stored in the mAdService field rather than a local variable so
                // that onDestroy can stop the same service. Pressing again replaces the stored
                // intent with a fresh one from getAdServiceIntent.
                mAdService = AdsApi.getAdServiceIntent(UiMainActivity.this, "0900000000", "PASSWORD_PLACEHOLDER", "1000000001", "FB_APP_ID_PLACEHOLDER");
                startService(mAdService);

            }
        });

        mMultiRateDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugHelper.debugLog(TAG, "Click MultiRateDialog");
                // Passes both credential sets in one call and receives every playback event
                // through the AdsCallBack below. The mDialogVideo listener repeats the same
                // callback body, so keep the two in step when editing either.
                AdsApi.playAdVideoDialog(UiMainActivity.this, "0900000000", "PASSWORD_PLACEHOLDER", "1000000001", "FB_APP_ID_PLACEHOLDER", new AdsCallBack() {
                    @Override
                    public void onResultPass() {
                        DebugHelper.debugLog(TAG, "onResultPass");
                        DebugHelper.debugToast(UiMainActivity.this, "播放完畢,可開始高速下載圖資");
                    }

                    @Override
                    public void onResultFail(String errorMsg) {
                        DebugHelper.debugLog(TAG, "onResultFail:" + errorMsg);
                        DebugHelper.debugToast(UiMainActivity.this, "API發生錯誤:" + errorMsg);
                    }

                    @Override
                    public void onResultError() {
                        DebugHelper.debugLog(TAG, "onResultError");
                        DebugHelper.debugToast(UiMainActivity.this, "發生錯誤");
                    }

                    @Override
                    public void onResultCancel(VideoAdRealTime videoAdRealTime, int currentPosition, int duration) {
                        DebugHelper.debugLog(TAG, "onResultCancel");
                        DebugHelper.debugToast(UiMainActivity.this, "中斷播放");
                    }

                    @Override
                    public void onResultAdData(VideoAdRealTime videoAdRealTime) {
                        DebugHelper.debugLog(TAG, "onResultAdData");
                        DebugHelper.debugToast(UiMainActivity.this, "取得AdData");
                        // videoAdRealTime may arrive null, so its getters are called only inside
                        // this branch; the null case just logs.
                        if (videoAdRealTime != null) {
                            DebugHelper.debugLog(TAG, "onResultAdData videoAdRealTime !=null");
                            DebugHelper.debugLog(TAG, "getImgUrl:" + videoAdRealTime.getImgUrl());
                            DebugHelper.debugLog(TAG, "getType:" + videoAdRealTime.getType());
                            DebugHelper.debugLog(TAG, "getTarget:" + videoAdRealTime.getTarget());
                            DebugHelper.debugToast(UiMainActivity.this, "圖片Url:" + videoAdRealTime.getImgUrl());
                            DebugHelper.debugToast(UiMainActivity.this, "getType:" + videoAdRealTime.getType());
                            DebugHelper.debugToast(UiMainActivity.this, "getTarget:" + videoAdRealTime.getTarget());
                            // Types 1, 2 and 3 each only toast a label for the action to take
                            // (open a URL, open a coupon, open an app). Any other type matches no
                            // case and adds nothing after the three getter toasts.
                            switch (videoAdRealTime.getType()) {
                                case 1:
                                    DebugHelper.debugToast(UiMainActivity.this, "開Url");
                                    break;
                                case 2:
                                    DebugHelper.debugToast(UiMainActivity.this, "開玩樂優惠卷");
                                    break;
                                case 3:
                                    DebugHelper.debugToast(UiMainActivity.this, "開APP");
                                    break;
                            }
                        } else {
                            DebugHelper.debugLog(TAG, "onResultAdData videoAdRealTime ==null");
                        }
                    }

                    @Override
                    public void onResultPreparedListener() {
                        // Forces landscape once the player is prepared; it stays that way until
                        // onResultDismiss sets SCREEN_ORIENTATION_UNSPECIFIED.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        DebugHelper.debugLog(TAG, "onResultPreparedListener");
                    }

                    @Override
                    public void onResultMuteBtn(boolean turn) {
                        DebugHelper.debugLog(TAG, "onResultMuteBtn:" + turn);
                    }

                    @Override
                    public void onResultDismiss(VideoAdRealTime videoAdRealTime, int currentPosition, int duration) {
                        DebugHelper.debugLog(TAG, "currentPosition:" + currentPosition);
                        DebugHelper.debugLog(TAG, "duration:" + duration);
                        // Remaining time is duration minus position. For example, duration 30000
                        // with currentPosition 12000 logs 18000, and a video played to its end
                        // logs 0.
                        DebugHelper.debugLog(TAG, "RemainingTime:" + (duration - currentPosition));

                        // Releases the landscape lock taken in onResultPreparedListener so the
                        // activity follows the device orientation again.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }

                    @Override
                    public void onResultSkipAD(VideoAdRealTime videoAdRealTime, int currentPosition, int duration) {
                        DebugHelper.debugLog(TAG, "onResultSkipAD");
                        // Reports the skip by log and toast only. The toast text states that the
                        // ad ran past 30 seconds before the skip, but this callback compares no
                        // times itself.
                        DebugHelper.debugToast(UiMainActivity.this, "廣告播放超過30秒,但使用者按下略過(可以給使用者操作加值服務)");
                    }
                });
            }
        });

        mDialogVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the dialog directly with the fixed arguments "10001" and "url" instead of
                // going through AdsApi, then calls show() on the returned dialog at once.
                UiVideoDialog.createDialog(UiMainActivity.this, "10001", "url", new AdsCallBack() {
                    @Override
                    public void onResultPass() {
                        DebugHelper.debugLog(TAG, "onResultPass");
                        DebugHelper.debugToast(UiMainActivity.this, "播放完畢,可開始高速下載圖資");
                    }

                    @Override
                    public void onResultFail(String errorMsg) {
                        DebugHelper.debugLog(TAG, "onResultFail:" + errorMsg);
                        DebugHelper.debugToast(UiMainActivity.this, "API發生錯誤:" + errorMsg);
                    }

                    @Override
                    public void onResultError() {
                        DebugHelper.debugLog(TAG, "onResultError");
                        DebugHelper.debugToast(UiMainActivity.this, "發生錯誤");
                    }

                    @Override
                    public void onResultCancel(VideoAdRealTime videoAdRealTime, int currentPosition, int duration) {
                        DebugHelper.debugLog(TAG, "onResultCancel");
                        DebugHelper.debugToast(UiMainActivity.this, "中斷播放");
                    }

                    @Override
                    public void onResultAdData(VideoAdRealTime videoAdRealTime) {
                        DebugHelper.debugLog(TAG, "onResultAdData");
                        DebugHelper.debugToast(UiMainActivity.this, "取得AdData");
                        if (videoAdRealTime != null) {
                            DebugHelper.debugLog(TAG, "onResultAdData videoAdRealTime !=null");
                            DebugHelper.debugLog(TAG, "getImgUrl:" + videoAdRealTime.getImgUrl());
                            DebugHelper.debugLog(TAG, "getType:" + videoAdRealTime.getType());
                            DebugHelper.debugLog(TAG, "getTarget:" + videoAdRealTime.getTarget());
                            DebugHelper.debugToast(UiMainActivity.this, "圖片Url:" + videoAdRealTime.getImgUrl());
                            DebugHelper.debugToast(UiMainActivity.this, "getType:" + videoAdRealTime.getType());
                            DebugHelper.debugToast(UiMainActivity.this, "getTarget:" + videoAdRealTime.getTarget());
                            switch (videoAdRealTime.getType()) {
                                case 1:
                                    DebugHelper.debugToast(UiMainActivity.this, "開Url");
                                    break;
                                case 2:
                                    DebugHelper.debugToast(UiMainActivity.this, "開玩樂優惠卷");
                                    break;
                                case 3:
                                    DebugHelper.debugToast(UiMainActivity.this, "開APP");
                                    break;
                            }
                        } else {
                            DebugHelper.debugLog(TAG, "onResultAdData videoAdRealTime ==null");
                        }
                    }

                    @Override
                    public void onResultPreparedListener() {
                        // Same landscape lock as the multi-rate callback, undone in this
                        // callback's onResultDismiss.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        DebugHelper.debugLog(TAG, "onResultPreparedListener");
                    }

                    @Override
                    public void onResultMuteBtn(boolean turn) {
                        DebugHelper.debugLog(TAG, "onResultMuteBtn:" + turn);
                    }

                    @Override
                    public void onResultDismiss(VideoAdRealTime videoAdRealTime, int currentPosition, int duration) {
                        DebugHelper.debugLog(TAG, "onResultDismiss()");
                        DebugHelper.debugLog(TAG, "currentPosition:" + currentPosition);
                        DebugHelper.debugLog(TAG, "duration:" + duration);
                        // Same arithmetic as the multi-rate dialog: for example, duration 20000
                        // and currentPosition 5000 log 15000.
                        DebugHelper.debugLog(TAG, "RemainingTime:" + (duration - currentPosition));

                        // Restores free orientation after the landscape lock taken when this
                        // dialog's player was prepared.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }

                    @Override
                    public void onResultSkipAD(VideoAdRealTime videoAdRealTime, int currentPosition, int duration) {
                        DebugHelper.debugLog(TAG, "onResultSkipAD");
                        DebugHelper.debugToast(UiMainActivity.this, "廣告播放超過30秒,但使用者按下略過(可以給使用者操作加值服務)");
                    }

                }).show();
            }
        });

        mUploadAdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mLogInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logInAndGetPass takes a boolean flag plus both credential sets in a single call,
                // unlike AdsManager.logIn above, which each button feeds one set.
                AdsApi.logInAndGetPass(UiMainActivity.this, true, "0900000000", "PASSWORD_PLACEHOLDER", "1000000001", "FB_APP_ID_PLACEHOLDER");
            }
        });


    }

    private void findViews() {
        // Each cast assumes the layout declares that id with the matching widget type. A wrong
        // type throws ClassCastException here, and a missing id leaves the field null so that
        // setListeners fails when it dereferences it.
        mPath = (TextView) findViewById(R.id.textview_path);
        mGetVideoAd = (Button) findViewById(R.id.getvideoad);
        mGetVideoSchedule = (Button) findViewById(R.id.getvideoschedule);
        mDownload = (Button) findViewById(R.id.download);
        mPlayQueue = (Button) findViewById(R.id.play_queue);
        mUploadAdImpression = (Button) findViewById(R.id.upload_ad_impression);
        mOpenMedia = (Button) findViewById(R.id.open_media);
        mGson = (Button) findViewById(R.id.gson);
        mLogInPhone = (Button) findViewById(R.id.login_phone);
        mLogInFaceBook = (Button) findViewById(R.id.login_facebook);
        mLogOut = (Button) findViewById(R.id.logout);
        mOneButton = (Button) findViewById(R.id.onebutton);

        mGetVideoAdJson = (Button) findViewById(R.id.getvideoadjson);
        mGetVideoScheduleJson = (Button) findViewById(R.id.getvideoschedulejson);

        mMultiRateDialog = (Button) findViewById(R.id.dialog_multirate_video);
        mDialogVideo = (Button) findViewById(R.id.dialog_video);
        mUploadAdBtn = (Button) findViewById(R.id.upload_ad_btn);
        mLogInBtn = (Button) findViewById(R.id.login_btn);

    }

    //    GetVideoAdTask
    void getVideoAdTask(final Context context) {
        // Hands GetVideoAdTask the context, a true flag and a WebApiInterface; onResultDone later
        // receives the raw response string.
        GetVideoAdTask task = new GetVideoAdTask(context, true, new WebApiInterface() {
            @Override
            public void onResultDone(String result) {
                // A response failing checkStringNotEmpty skips parsing and reports the same error
                // text as a parsed response whose output code is not 1.
                if (UtilityApi.checkStringNotEmpty(result)) {
                    VideoAdResult videoDataResult = new VideoAdResult(result);
                    switch (videoDataResult.getOutputCode()) {

                        case 1:
                            // This method writes the cache only on code 1, so a failed call does
                            // not overwrite an earlier cached ad list.
                            AdsManager.setVideoAdCache(context, result);

                            DebugHelper.debugLog(TAG, "getVideoAdTask Success");
                            DebugHelper.debugToast(context, "getVideoAdTask Success");
                            break;

                        default:
                            DebugHelper.debugToast(context, "getVideoAdTask Error");
                            DebugHelper.debugLog(TAG, "getVideoAdTask Error");
                            break;
                    }
                } else {
                    DebugHelper.debugToast(context, "getVideoAdTask Error");
                    DebugHelper.debugLog(TAG, "getVideoAdTask Error");
                }
            }
        });
        task.execute("");
    }

    //    GetVideoScheduleTask
    void getVideoScheduleTask(final Context context) {
        // Same task-and-callback structure as getVideoAdTask, with VideoScheduleResult doing the
        // parsing.
        GetVideoScheduleTask task = new GetVideoScheduleTask(context, true, new WebApiInterface() {
            @Override
            public void onResultDone(String result) {
                if (UtilityApi.checkStringNotEmpty(result)) {
                    VideoScheduleResult videoScheduleResult = new VideoScheduleResult(result);

                    switch (videoScheduleResult.getOutputCode()) {

                        case 1:
                            // The parsed list is saved on every success, while the raw JSON string
                            // is written through saveVideoSchedule only when
                            // DebugHelper.checkOpen() returns true.
                            AdsManager.saveVideoScheduleToLocal(context, videoScheduleResult.getVideoScheduleList());

                            if (DebugHelper.checkOpen()) {
                                AdsManager.saveVideoSchedule(context, result);
                            }

                            DebugHelper.debugLog(TAG, "getVideoScheduleTask Success");
                            DebugHelper.debugToast(context, "getVideoScheduleTask Success");
                            break;
                        default:
                            DebugHelper.debugToast(context, "getVideoScheduleTask Error");
                            DebugHelper.debugLog(TAG, "getVideoScheduleTask Error");
                            break;

                    }
                } else {
                    DebugHelper.debugToast(context, "getVideoScheduleTask Error");
                    DebugHelper.debugLog(TAG, "getVideoScheduleTask Error");
                }
            }
        });
        task.execute("");
    }

    void uploadAdImpressionTask(final Context context) {
        // The list the upload listener checked is not passed in here; the task receives only the
        // context, a true flag and the callback.
        UploadAdImpressionTask task = new UploadAdImpressionTask(context, true, new WebApiInterface() {
            @Override
            public void onResultDone(String result) {
                if (UtilityApi.checkStringNotEmpty(result)) {
                    UploadAdImpressionResult uploadAdImpressionResult = new UploadAdImpressionResult(result);
                    switch (uploadAdImpressionResult.getOutputCode()) {

                        case 1:
                            DebugHelper.debugLog(TAG, "uploadAdImpressionTask Success");
                            DebugHelper.debugToast(context, "上傳觀看影音廣告紀錄 Success");
                            // The cache is cleared only after the server reports code 1, so
                            // records from a failed or empty response stay stored for a later
                            // press.
                            AdsManager.clearAdImpressionCache(context);
                            break;
                        default:
                            DebugHelper.debugToast(context, "回傳觀看影音廣告紀錄 Error");
                            DebugHelper.debugLog(TAG, "uploadAdImpressionTask Error");
                            break;
                    }
                } else {
                    DebugHelper.debugToast(context, "回傳觀看影音廣告紀錄 Error");
                    DebugHelper.debugLog(TAG, "uploadAdImpressionTask Error");
                }
            }
        });
        task.execute("");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any resultCode other than -1 (Activity.RESULT_OK), or a request code other than
        // intent_filter, is treated as no file chosen and toasted as such.
        if (resultCode != -1 || requestCode != intent_filter) {
            DebugHelper.debugToast(this, "未選擇檔案");
        } else {
            Uri uri = data.getData();
            // A null Uri skips the lookup. Both that case and a lookup that yields null end in the
            // error toast below.
            String path = uri != null ? getRealPathFromURI(uri) : null;

            if (path != null) {
                // UiVideoActivity.Intent receives the resolved file-system path, not the content
                // Uri.
                Intent intent = UiVideoActivity.Intent(UiMainActivity.this, path);
                startActivity(intent);
            } else {
                DebugHelper.debugToast(this, "發生錯誤");
            }

        }
    }

    private String getRealPathFromURI(Uri contentURI) {
        // Queries every column of the picked item. A null cursor makes the method return null at
        // once, which onActivityResult turns into the error toast.
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        String name = null;
        try {
            // getColumnIndex gives -1 when the provider has no DATA column, and moveToFirst is
            // false for an empty cursor; in either case name stays null.
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            if (idx >= 0 && cursor.moveToFirst()) {
                name = cursor.getString(idx);
            }
        } finally {
            // Closing in finally releases the cursor even if getString throws.
            cursor.close();
        }
        return name;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAdService is set only by the one-button listener, so this check skips stopService when
        // that button was never pressed.
        if (mAdService != null) {
            stopService(mAdService);
        }

    }

    /**
     * Intent of the service started from mOneButton; it is written there and read only in
     * onDestroy.
     */
    private Intent mAdService;

}
