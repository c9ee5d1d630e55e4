/*
 * Drives the screen that checks for newer map and VR database packages, lets the user tick which
 * groups to fetch, and downloads them through a shared download service or through DownloadManager
 * inside the activity. startToCheckVersion binds to the service first: if the service is already
 * downloading, the group list is taken from it and its status callbacks drive the progress row;
 * otherwise checkVersion asks the server and fills mResultLists. The bottom button's tag picks the
 * action, and a start runs checkSdCardRemainSpace, checkSpaceEnoughThenStartToDownload, an
 * optional speed choice and video ad, then useDownloadService. mResultLists,
 * mDownloadCategoryHashMap and mDownloadQueue are shared by these steps. A failed download
 * schedules a retry with a growing delay.
 */
package com.tortafen.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.tortafen.OpeningActivity;
import com.tortafen.ads.api.AdsApi;
import com.tortafen.ads.model.AdsCallBack;
import com.tortafen.ads.model.VideoAdRealTime;
import com.tortafen.api.utility.FileApi;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.FacebookData;
import com.tortafen.model.LocalkingUserData;
import com.tortafen.model.bundle.DownloadFileInfo;
import com.tortafen.n5.VRUtils;
import com.tortafen.n5.download.DBListViewWidget;
import com.tortafen.n5.vr.FileUtility;
import com.tortafen.n5.vr.VRHelper;
import com.tortafen.samsung.R;
import com.tortafen.service.DownloadService;
import com.tortafen.service.DownloadServiceMessenger;
import com.tortafen.ui.login.UILoginMain;
import com.tortafen.utility.ClientUpdateHelper;
import com.tortafen.utility.DBFileUtils;
import com.tortafen.utility.DataDirectoryHelper;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.DebugLog;
import com.tortafen.utility.DialogAgent;
import com.tortafen.utility.DownloadServiceCallBack;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.utility.WebImageLoader;
import com.tortafen.utility.download.DBVersionResult;
import com.tortafen.utility.download.DownloadManager;
import com.tortafen.utility.unzip.UnZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class UIDBDownloadActivity extends BaseDownloadActivity {

    /**
     * Retry delays are in milliseconds despite the names; getNextTimerIntervalSecond steps through
     * them in the order NONE, 30S, 60S, 2MIN.
     */
    static final int RETRY_INTERVAL_30S = 30 * 1000;
    static final int RETRY_INTERVAL_NONE = -1;

    /**
     * With DebugHelper.checkOpen() true, both 60S and 2MIN collapse to 30000; otherwise 60S is
     * 60000 and 2MIN is 10 * 12 * 1000 = 120000.
     */
    static final int RETRY_INTERVAL_60S = DebugHelper.checkOpen() ? RETRY_INTERVAL_30S : 60 * 1000;
    static final int RETRY_INTERVAL_2MIN = !DebugHelper.checkOpen()? (10 * 12 * 1000) : RETRY_INTERVAL_30S;
    
    /**
     * Keeps addListViewFooter from adding a second footer; startToCheckVersion clears it for a
     * fresh check.
     */
    boolean hasAddFootview;
    final int DOWNLOAD_SERVICE_UPDATE_STATUS_TIME = 100;
    /**
     * updateListView polls the service while getServiceListCount stays below this value. The
     * counter starts at 0 and is bumped before the test, so failures 1 to 4 each re-request after
     * 1000 ms and the fifth shows the error page, about four seconds in all.
     */
    final int GET_DATA_FROM_DOWNLOAD_SERVICE_MAX_COUNT = 5;
    final int GET_DATA_FROM_DOWNLOAD_SERVICE_WAITTING_TIME = 1000;
    Handler mDownloadHandler;
    DownloadServiceMessenger mDownloadServiceMessenger;
    /**
     * Set only by setPreviousItemFinish; nothing in this class reads it back.
     */
    boolean hasSetPreviousItemFinish; // if finish last download item
    /**
     * Number of failed attempts to read the result list from the service; reset by
     * startToCheckVersion.
     */
    int getServiceListCount;

    String GA_EVENT_CATEGORY = "圖資更新";
    String GA_EVENT_STATUS;

    /**
     * Holds the current retry delay in milliseconds, starting at RETRY_INTERVAL_NONE; in this
     * class only startTimerForRetryDownload advances it, so after the third failure it stays at
     * the longest delay.
     */
    int mCurrentTimeIntervalSec = RETRY_INTERVAL_NONE;
    /**
     * One-shot retry timer; replaced on each retry and cancelled in onDestroy.
     */
    Timer mTimer;

    /**
     * The order matters: the counters are reset and the handler and messenger are created before
     * updateDataFromServer, which dereferences both.
     */
    @Override
    public void startToCheckVersion() {
        hasAddFootview = false;
        logInAndGetPass();
        getServiceListCount = 0;
        hasSetPreviousItemFinish = false;
        initDownloadServiceMessenger();
        updateDataFromServer();
    }

    DownloadServiceCallBack mDownloadServiceCallBack;

    /**
     * Registers the status listener on the singleton messenger. It is called only after the list
     * widget has finished init, because onUpdateUI indexes mResultLists and mListView rows;
     * onDestroy unregisters it.
     */
    void initDownloadServiceCallBack() {
        mDownloadServiceCallBack = new DownloadServiceCallBack() {

            @Override
            public void onUpdateUI(int resultCode, Bundle resultData) {
                int currentTimeIntervalSec = resultData.getInt("mCurrentTimeIntervalSec");
                int index = resultData.getInt("mDownloadingItemIndex");
                int getServerUnzipIndex = resultData.getInt("mUnzipIndex");
                int getServerDownloadingCategoryIndex = resultData.getInt("mCategoryIndex");
                int status = resultData.getInt("mStatus");
                float mProgressValue = resultData.getFloat("progressValue");
                boolean mIsServiceDownloading = resultData.getBoolean("isDownloading");
                if (mIsServiceDownloading) {
                    // Bails out while no groups are loaded yet, for example between binding and
                    // the list fetch in updateListView.
                    if (mResultLists.size() == 0 || mResultLists.get(index).size() == 0) {
                        return;
                    }
                    // Items left in the current group, counted from the service's category index:
                    // a group of 3 with index 1 leaves 2 to download. The unzip count below works
                    // the same way from the unzip index.
                    int remindDownloadSize = mResultLists.get(index).size()
                            - getServerDownloadingCategoryIndex;

                    int remindUnzipSize = mResultLists.get(index).size() - getServerUnzipIndex;
                    // Points the shared download info at the item the service is on, so the base
                    // class shows that item's details.
                    modifyDownloadInfo(mResultLists.get(index).get(getServerDownloadingCategoryIndex));
                    mListView.setCurrentItem(index);
                    mListView.setTotalSize(mResultLists.get(index).size());
                    mListView.setProgressTextToDefault();

                    // status codes reported by the download service
                    switch (status) {
                        // Statuses 0 and 1 both put the button back in group 2, whose click stops
                        // the service, and show download progress with the remaining count.
                        case 0:
                        case 1:
                            setActiveGroup(2);
                            mListView
                                    .setProgressValueText(R.string.ui_download_ready_to);
                            mListView.setDownloadingIndex(
                                    mResultLists.get(index).get(0).getCategory(), remindDownloadSize);
                            mListView.updateDownloadProgress("下載", mProgressValue);
                            mBottomButton.setVisibility(View.VISIBLE);
                            break;

                        // Status 4 reports unzip progress and hides the button so the user can't
                        // stop mid-unzip.
                        case 4:
                            mListView.setDownloadingIndex(
                                    mResultLists.get(index).get(0).getCategory(), remindUnzipSize);
                            mListView.updateDownloadProgress("解壓縮中", mProgressValue);
                            mBottomButton.setVisibility(View.INVISIBLE);
                            break;

                        case 3:
                            mListView.updateDownloadProgress("開始解壓縮:", 0);
                            mBottomButton.setVisibility(View.INVISIBLE);
                            break;
                        case 5:
                            mListView.updateDownloadProgress("解壓縮完成", 100);
                            mBottomButton.setVisibility(View.INVISIBLE);
                            break;
                        // On status 7 the map unzip and temp folders are wiped before the service
                        // is told to restart, so the retry begins from an empty folder; the button
                        // then moves to group 11, whose click leaves the screen.
                        case 7:
                            mListView.updateDownloadProgress("解壓縮失敗", 100);
                            mBottomButton.setVisibility(View.VISIBLE);
                            forceDeleteDownloadAndUnzipFile();
                            mDownloadServiceMessenger.sendRestartDownload();
                            setActiveGroup(11);
                            break;
                        case 6:
                            mListView
                                    .updateDownloadProgress("儲存空間不足", 100);
                            mBottomButton.setVisibility(View.VISIBLE);
                            break;
                        case 8:
                            mListView.updateDownloadProgress("刪除目前圖資資料夾中...", 100);
                            mBottomButton.setVisibility(View.INVISIBLE);
                            break;
                        case 9:
                            mListView.updateDownloadProgress("移動下載圖資到記憶卡中...", 100);
                            mBottomButton.setVisibility(View.INVISIBLE);
                            break;
                        // Status 10 ends one group; restartVR relaunches the VR entry page only
                        // when mDownloadType is 3.
                        case 10:
                            mListView.updateDownloadProgress("下載程序完成", 100);
                            mBottomButton.setVisibility(View.INVISIBLE);
                            restartVR();
                            break;
                        // Status 11 switches to flipper page 2, the same page onFinish and
                        // noNewDataVersion show.
                        case 11:
                            mListView.updateDownloadProgress("全部下載程序完成", 100);
                            mBottomButton.setVisibility(View.INVISIBLE);
                            mViewFlipper.setDisplayedChild(2);

                            break;
                        // Status 13 shows the busy hint with the service's retry delay turned into
                        // seconds, for example 30000 becomes "30", and leaves the button visible
                        // so the user can still act.
                        case 13:
                            String displaySecText = getResources().getString(
                                    R.string.ui_download_fail_server_busy_hint,
                                    String.valueOf(currentTimeIntervalSec / 1000));
                            mListView.setProgressValueText(displaySecText);
                            mListView.setProgressTextToWarnningColor();
                            mBottomButton.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }

            }

            @Override
            public void onStopDownload(int resultCode, Bundle resultData) {
                mBottomButton.setVisibility(View.VISIBLE);
                showCancelDialog();
            }

            @Override
            public void onRestartApp(int resultCode, Bundle resultData) {
                UIDBDownloadActivity.this.finish();
                OpeningActivity.restartFromStartup(UIDBDownloadActivity.this);
            }

            @Override
            public void onFinish(int resultCode, Bundle resultData) {
                mViewFlipper.setDisplayedChild(2);

            }
        };
        mDownloadServiceMessenger.setDownloadCallBack(mDownloadServiceCallBack);
    }

    @SuppressWarnings({
            "unused"
    })
    void restartVR() {
        // force restart VR
        if (mDownloadType == 3) {
            Intent intent = VRHelper.getVrEntrance(UIDBDownloadActivity.this,
                    VRUtils.EntryPage.getId());
            startActivity(intent);
        }
    }

    /**
     * Checks only the first item of each group, since a group holds one category; once a VR group
     * (category 7) is found, later groups are not examined. A null list gives false.
     */
    boolean isVrDBinDownloadList() {
        boolean hasVRDb = false;
        if (mResultLists != null) {
            for (int i = 0; i < mResultLists.size(); i++) {
                if (hasVRDb == false) {
                    hasVRDb = isDownloadingVR(mResultLists.get(i).get(0));
                }
            }

        }
        return hasVRDb;
    }

    /**
     * Same scan as isVrDBinDownloadList, but for map groups (category 0).
     */
    boolean isMapDBinDownloadList() {
        boolean hasMapDb = false;
        if (mResultLists != null) {
            for (int i = 0; i < mResultLists.size(); i++) {
                if (hasMapDb == false) {
                    hasMapDb = isDownloadingMapDb(mResultLists.get(i).get(0));
                }
            }

        }
        return hasMapDb;
    }

    /**
     * Appends a one-item placeholder group with category 11 when mDownloadType is 3, else 10, so
     * the list gets a footer row. It is added only when a map or VR group is present and no 10/11
     * group exists yet, so calling it again after a refresh adds no duplicate.
     */
    void addFakeFootDB() {
        if (mResultLists == null) {
            return;
        }
        boolean needAddFakeItem = true;
        boolean hasMapDb = false;
        boolean hasVRDb = false;
        for (int i = 0; i < mResultLists.size(); i++) {
            // obj.get(0) below requires every group to hold at least one item.
            ArrayList<DBVersionResult> obj = (ArrayList<DBVersionResult>) mResultLists.get(i);
            if (mResultLists.get(i) != null && mResultLists.get(i).size() > 0
                    && (mResultLists.get(i).get(0).getCategory() == 10 || mResultLists.get(i)
                            .get(0).getCategory() == 11)) {
                needAddFakeItem = false;
            } else if (mResultLists.get(i) == null && mResultLists.get(i).size() == 0) {
                needAddFakeItem = false;
            }
            if (hasMapDb == false) {
                hasMapDb = isDownloadingMapDb(obj.get(0));
            }
            if (hasVRDb == false) {
                hasVRDb = isDownloadingVR(obj.get(0));
            }
        }

        if (mListView != null) {
            if ((hasMapDb || hasVRDb) && needAddFakeItem) {
                ArrayList<DBVersionResult> foot = new ArrayList<DBVersionResult>();
                DBVersionResult fakeDBVersionResult = new DBVersionResult();

                if (mDownloadType == 3) {
                    fakeDBVersionResult.mCatogory = 11;
                } else {
                    fakeDBVersionResult.mCatogory = 10;
                }
                foot.add(fakeDBVersionResult);
                mResultLists.add(foot);
            }

        }

    }

    /**
     * Both footer layouts are inflated, but at most one is attached: the map footer if any adapter
     * row starts with a map item, otherwise the VR footer only for download type 3.
     */
    public void addListViewFooter() {
        if (mListView != null && !hasAddFootview) {
            int i = 0;
            boolean hasMapDb = false;
            for (i = 0; i < mListView.getAdapter().getCount(); i++) {
                ArrayList<DBVersionResult> obj = (ArrayList<DBVersionResult>) mListView
                        .getAdapter().getItem(i);
                hasMapDb = hasMapDb || isDownloadingMapDb(obj.get(0));
            }

            View footerViewVr = ((LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.listview_footer_db_download_vr, null, false);
            View footerViewMap = ((LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.listview_footer_db_download_map, null, false);
            if (hasMapDb) {
                mListView.addFooterView(footerViewMap);
                hasAddFootview = true;
            } else {
                if (mDownloadType == 3) {
                    mListView.addFooterView(footerViewVr);
                    hasAddFootview = true;
                }
            }

        }

    }

    /**
     * Removes the map unzip and temp folders; these are the same paths the delete-file dialog
     * clears for map groups, not the VR folders.
     */
    void forceDeleteDownloadAndUnzipFile() {
        String unzipPath = DataDirectoryHelper.UnzipFolder.getUnzipFolderPath(this);
        String downloadPath = DataDirectoryHelper.UnzipFolder.getTempFolderPath(this);
        FileApi.deleteDir(new File(unzipPath));
        FileApi.deleteDir(new File(downloadPath));
    }

    /**
     * Restores the list when rejoining a service that is already downloading: checkboxes are
     * hidden and every visible row except the 10/11 placeholder gets a progress bar.
     */
    void setListViewStatus() {
        mListView.invisibleAllCheckBox();
        int index = mDownloadServiceMessenger.getDownloadingItemIndex();

        // The loop runs over visible child views but indexes mResultLists, so row i is assumed to
        // match group i.
        for (int i = 0; i < mListView.getChildCount(); i++) {
            if (mResultLists.get(i) != null && mResultLists.get(i).size() > 0
                    && (mResultLists.get(i).get(0).getCategory() == 10 || mResultLists.get(i).get(0).getCategory() == 11)) {
            } else {
                mListView.showProgressBarAndText(i);
            }
        }

        // When the service is past the first group, only row 0 is marked finished before the
        // current row becomes active.
        if (index != 0) {
            mListView.setCurrentItem(0);
            mListView.updateDownloadProgress("下載完成", 100);
        }

        mListView.setCurrentItem(index);
        mListView.setTotalSize(mResultLists.get(index).size());
    }

    /**
     * Reads the group list held by the service. On success it shows the list page and rejoins the
     * running download; on failure it polls again with the limits set by the fields above.
     */
    void updateListView() {
        ArrayList<ArrayList<DBVersionResult>> resultList = mDownloadServiceMessenger
                .getResultList();

        if (resultList != null && resultList.size() > 0 && resultList.get(0) != null
                && resultList.get(0).size() > 0) {
            // Shares the messenger's list object rather than copying it, so the placeholder added
            // next goes into that same list.
            mResultLists = resultList;

            mViewFlipper.setDisplayedChild(1);
            mBottomButton.setEnabled(true);
            addFakeFootDB();
            // The status callback is registered only if the service is still downloading once the
            // widget is ready; a download that ended meanwhile leaves the list idle.
            mListView.init(mResultLists, new DBListViewWidget.initCallBack() {

                @Override
                public void onfinish() {
                    hideWifiHintIfApkDownload();
                    if (mDownloadServiceMessenger.isServiceDownloading()) {
                        setListViewStatus();
                        initDownloadServiceCallBack();
                    }
                }
            });

        } else {
            // Trace: attempts 1 to 4 re-request and re-run after 1000 ms; attempt 5 logs and shows
            // flipper page 3, the same page onNoResponse uses.
            getServiceListCount++;

            if (getServiceListCount < GET_DATA_FROM_DOWNLOAD_SERVICE_MAX_COUNT) {
                mDownloadServiceMessenger.getServiceResultList();
                mDownloadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateListView();
                    }
                }, GET_DATA_FROM_DOWNLOAD_SERVICE_WAITTING_TIME);
            } else {
                Log.i("DBDownload", "con not get data from download-service");
                mViewFlipper.setDisplayedChild(3);
                
            }

        }
    }

    /**
     * Chooses between rejoining a running service download and starting a fresh server check.
     */
    void updateDataFromServer() {

        if (mDownloadServiceMessenger.isBindSuccess()
                && mDownloadServiceMessenger.isServiceDownloading()) {
            setActiveGroup(2);
            updateListView();
        } else {
            // The service is started and bound here, then initManager builds the callbacks and
            // mDownloadManager, which checkVersion needs.
            mDownloadServiceMessenger.startService(this);
            mDownloadServiceMessenger.bindService(this);
            initManager();
            checkVersion();
        }
    }

    /**
     * Both objects are created here and used by updateDataFromServer and updateListView; the
     * messenger is a process-wide singleton, not owned by this activity.
     */
    void initDownloadServiceMessenger() {
        mDownloadHandler = new Handler();
        mDownloadServiceMessenger = DownloadServiceMessenger.getInstance();
    }

    @Override
    public void onDestroy() {
        Log.i("DBDownload", "onDestroy() executed");
        if (mDownloadServiceMessenger != null) {
            mDownloadServiceMessenger.setDownloadCallBack(null);
        }
        if (mTimer != null) {
            mTimer.cancel();
        }

        super.onDestroy();
    }

    /**
     * Marks a finished row: the row at previousIndex becomes current and shows 100 percent.
     */
    @SuppressWarnings({
        "unused"
    })
    void setPreviousItemFinish(int previousIndex) {
        hasSetPreviousItemFinish = true;
        mListView.setCurrentItem(previousIndex);
        mListView.updateDownloadProgress("下載完成", 100);
    }
    
    @Override
    public String getPageViewName() {
        return getString(R.string.ga_category_db_map_page_status);
    }
    
    /**
     * Gives the banner one third of the screen height, for example 640 on a 1920-pixel-tall
     * screen; onConfigurationChanged calls it again after rotation.
     */
    void setBannerSize(){
        Point screenSize = Utility.getScreenSize(this);
        int height = (screenSize.y) / 3;
        mBanner.getLayoutParams().height = height;
    }
    
    // 廣告相關
    void addBanner(final VideoAdRealTime videoAdRealTime) {

        // The banner is sized and shown before its image arrives; WebImageLoader fills it
        // asynchronously, and videoAdRealTime must be non-null here, which onResultAdData checks
        // before calling.
        setBannerSize();
        mBanner.setVisibility(View.VISIBLE);
        mBanner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A click records the ad click first, then opens the target: type 2 and type 3
                // stop the calling-activity append and open a cpid or a package, and any other
                // type opens the target as a web link.
                if (videoAdRealTime != null && videoAdRealTime.getTarget() != null) {
                    videoAdRealTime.uploadAdClickTask(UIDBDownloadActivity.this);
                    int bannerType = videoAdRealTime.getType();
                    switch (bannerType) {
                        case 2:
                            stopAppendCallingActivity();
                            Utility.openCpid(UIDBDownloadActivity.this, videoAdRealTime.getTarget());
                            break;
                        case 3:
                            stopAppendCallingActivity();
                            Utility.openPackageName(UIDBDownloadActivity.this,
                                    videoAdRealTime.getTarget());
                            break;
                        default:
                            Utility.openWeb(UIDBDownloadActivity.this, videoAdRealTime.getTarget());
                            break;

                    }

                } else {
                    Log.e("DBDownload", "videoAdRealTime is null ");
                }

            }
        });
        WebImageLoader webImageLoaderTask = new WebImageLoader(this, mBanner,
                videoAdRealTime.getImgUrl());
        webImageLoaderTask.execute();
    }

    /**
     * Plays the video ad and starts the download only from onResultSkipAD or onResultPass;
     * failure, error and cancel only toast or log, so no download begins on those paths. The
     * chosen type is stored first so it is already saved while the ad plays.
     */
    void showAd(final int downloadDbType) {
        String phonenumber = "";
        String password = "";
        String opid = "";
        String appid = this.getString(R.string.app_id);

        // 優先拿取Localking/FB的帳號與密碼
        // 沒有任何Id,直接帶appId去取得廣告資料
        LocalkingUserData lkData = SettingsManager.Member.getLocalkingUserData(this);
        FacebookData fbData = SettingsManager.Member.getFbUserData(this);
        // Credentials come from the stored member record when its id is non-empty, and opid from
        // the social-login record; with neither, empty strings go out alongside the app id.
        if (Utility.checkStringNotEmpty(lkData.getId())) {
            phonenumber = lkData.getId();
            password = lkData.getPassword();
        }

        if (Utility.checkStringNotEmpty(fbData.getId())) {
            opid = fbData.getId();
        }
        SettingsManager.DownloadMapDb.setSelectedDownloadType(this, downloadDbType);
        AdsApi.playAdVideoDialog(UIDBDownloadActivity.this, phonenumber, password, opid, appid,
 new AdsCallBack() {

                @Override
                public void onResultSkipAD(VideoAdRealTime videoAdRealTime, int currentPosition,
                        int duration) {
                    DebugHelper.debugLog("DBDownload", "onResultSkipAD");
                    DebugHelper.debugLog("DBDownload", " intcurrentPosition:"+currentPosition);
                    DebugHelper.debugLog("DBDownload", "long currentPosition:"+(long) (currentPosition/1000.0));
                    DebugLog.toast(UIDBDownloadActivity.this, true, "廣告播放超過30秒,按下略過");
                    // A skip after more than 29000 ms is logged with whole seconds, for example
                    // 35000 ms gives 35.
                    if(currentPosition > 29000){
                        if(videoAdRealTime != null){
                            gaClickEvent(R.string.ga_category_ads_db_map, R.string.ga_event_skip_ads, videoAdRealTime.getAdId(), (long) (currentPosition/1000.0));        
                        }                        
                    }
                    // The map group's link is switched to the high-speed URL before the download
                    // starts, since the download reads the chosen type from settings.
                    replaceMapDbLinkToHighSpeed();
                    startDownload(downloadDbType);
                }

                @Override
                public void onResultPass() {
                    DebugLog.toast(UIDBDownloadActivity.this, true, "廣告播放完畢");
                    DebugHelper.debugLog("DBDownload", "onResultPass");
                    replaceMapDbLinkToHighSpeed();
                    startDownload(downloadDbType);
                }

                @Override
                public void onResultFail(String errorMsg) {
                    DebugHelper.debugLog("DBDownload", "onResultFail");
                    Toast.makeText(UIDBDownloadActivity.this,getString(R.string.not_connect_internet), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResultError() {
                    DebugHelper.debugLog("DBDownload", "onResultError");
                    Toast.makeText(UIDBDownloadActivity.this,getString(R.string.not_connect_internet), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResultCancel(VideoAdRealTime videoAdRealTime, int currentPosition,
                        int duration) {
                    DebugHelper.debugLog("DBDownload", "onResultCancel");
                    DebugHelper.debugLog("DBDownload", " intcurrentPosition:"+currentPosition);
                    DebugHelper.debugLog("DBDownload", "long currentPosition:"+(long) (currentPosition/1000.0));
                    // Closing the ad before 31000 ms is logged with the elapsed seconds; no
                    // download follows a cancel.
                    if(currentPosition < 31000){
                        if(videoAdRealTime != null){
                            gaClickEvent(R.string.ga_category_ads_db_map, R.string.ga_event_close_ads, videoAdRealTime.getAdId(), (long) (currentPosition/1000.0));                        
                        }                        
                    }

                }

                @Override
                public void onResultAdData(VideoAdRealTime videoAdRealTime) {
                    DebugHelper.debugLog("DBDownload", "onResultAdData");
                    // Without an image URL the banner is hidden instead of shown empty.
                    if (videoAdRealTime!=null && UtilityApi.checkStringNotEmpty(videoAdRealTime.getImgUrl())) {
                        addBanner(videoAdRealTime);                           
                    }else{
                        mBanner.setVisibility(View.GONE);
                        DebugHelper.debugLog("DBDownload", "onResultAdData videoAdRealTime ==null");
                    }
                }

                @Override
                public void onResultPreparedListener() {
                    // The ad is forced to landscape while it plays; onResultDismiss puts
                    // orientation back to unspecified.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    DebugHelper.debugLog("DBDownload", "onResultShow");
                }

                @Override
                public void onResultMuteBtn(boolean turn) {
                    if(turn){
                        gaClickEvent(R.string.ga_category_ads_db_map, R.string.ga_event_mute_ads_while_play);
                    }
                }

                @Override
                public void onResultDismiss(VideoAdRealTime videoAdRealTime, int currentPosition,
                        int duration) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);    
                }


            });

    }

    @Override
    public void setListener() {

        // The bottom button first runs a login gate, then acts on the group number stored in its
        // tag.
        mBottomButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String mapVer = ClientUpdateHelper
                .getMapVersion(UIDBDownloadActivity.this);
        boolean hasOldMap = mapVer != null && mapVer.length() > 0;
        boolean hasSelectedMapDb = isSelectedMapDb();
        boolean hasOldVRData = VRHelper.checkVREngineDataExist(UIDBDownloadActivity.this);
        boolean notLogin = !MemberHelper.isLoginLocalMember(UIDBDownloadActivity.this);
        notLogin = !MemberHelper.isLoginLocalMember(UIDBDownloadActivity.this);
        
        // 有舊圖資、未登入,且有舊VR資料或已選圖資時,要求先登入
        if(hasOldMap && notLogin && (hasOldVRData || hasSelectedMapDb)){
            showLocalKingLoginDialog();
        } else {
            // The tag holds the button's current group, set through setActiveGroup; group 1
            // starts, 2 and 5 stop, 10 rechecks, 11 leaves.
            Integer status = (Integer) mBottomButton.getTag();
            switch (status) {
                case 1:
                    // When the external card lacks write permission the dialog warns first; its
                    // confirm button still goes on to the space check.
                    if (DataDirectoryHelper.UnzipFolder.showExternalSdCardnoPremissionDialog) {
                        showExternalSdCardWriteErrorDialog();
                    } else {
                        checkSdCardRemainSpace();
                    }

                    break;
                case 2:
                case 5:
                    // The service answers the stop with status 12, which shows the cancel dialog.
                    mDownloadServiceMessenger.stopDownloadService();
                    break;

                case 10:
                    // Group 10, set after an unzip failure, returns to flipper page 0 and asks the
                    // server again.
                    mViewFlipper.setDisplayedChild(0);
                    checkVersion();
                    break;

                case 11:
                    // mFromWhere 1 force-closes the task and 2 goes back; any other value leaves
                    // the screen as it is.
                    if (mFromWhere == 1) {
                        UtilityApi.forceCloseTask();
                    } else if (mFromWhere == 2) {
                        pressBackOrCloseApp();
                    }
                    break;

            }

        }}
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each row tap toggles its checkbox and keeps the button enabled only while at
                // least one row is checked.
                CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox);
                cb.toggle();
                if (mListView.isAllItemUnChecked()) {
                    mBottomButton.setEnabled(false);
                } else {
                    mBottomButton.setEnabled(true);
                }
            }
        });
    }
    
    /**
     * Offers only a confirm button, which opens the login screen with come-from type 15.
     */
    private void showLocalKingLoginDialog(){
        AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
        mDialog.setTitle(getResources().getString(R.string.mapupdate_noLogin_dialog_title));
        mDialog.setMessage(getResources().getString(R.string.mapupdate_noLogin_dialog_msg));
        mDialog.setPositiveButton(getResources().getString(R.string.mapupdate_noLogin_dialog_positive), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = UILoginMain.getIntentWithComeFromType(UIDBDownloadActivity.this, 15);
                startActivity(intent);
            }
        });
        mDialog.show();
    }
    
    /**
     * The confirm button continues with the space check despite the warning; the other button just
     * closes the dialog.
     */
    private void showExternalSdCardWriteErrorDialog(){
        AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
        mDialog.setTitle(getResources().getString(R.string.externalsdcard_nopremission_dialog_title));
        mDialog.setMessage(getResources().getString(R.string.externalsdcard_nopremission_dialog_msg));
        mDialog.setPositiveButton(getResources().getString(R.string.externalsdcard_nopremission_dialog_positive), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkSdCardRemainSpace();
            }
        });
        mDialog.setNegativeButton(getResources().getString(R.string.externalsdcard_nopremission_dialog_negative), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mDialog.show();
    }

    /**
     * The first listener is left empty, so picking a row only moves the checked item; the confirm
     * listener reads the checked position as the download type.
     */
    void showSelectDownloadDialog() {
        DialogAgent.showSelectDownloadResDialog(this,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                },

                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        ListView lw = ((AlertDialog) dialog).getListView();
                        int currentSelected = lw.getCheckedItemPosition();

                        int previousType = SettingsManager.DownloadMapDb
                                .getSelectedDownloadType(UIDBDownloadActivity.this);
                        // If a different type was stored earlier and not reset to unselected, the
                        // conflict dialog runs instead, so files from the other speed can be
                        // cleared first.
                        if (previousType != SettingsManager.DownloadMapDb.DOWOLOAD_TYPE_UNSELECTED
                                && previousType != currentSelected) {
                            showConflictChoiseDBDidlog(currentSelected);
                        } else {
                            SettingsManager.DownloadMapDb.setSelectedDownloadType(
                                    UIDBDownloadActivity.this, currentSelected);
                            // High speed goes through the video ad, which starts the download
                            // later; normal starts at once.
                            if (currentSelected == SettingsManager.DownloadMapDb.DOWOLOAD_TYPE_HIGH_SPEED) {
                                showAd(currentSelected);
                                
                                gaClickEvent(R.string.ga_category_update_db_map, R.string.ga_event_db_map_high_pseed_download);
                            } else {
                                startDownload(currentSelected);
                                gaClickEvent(R.string.ga_category_update_db_map, R.string.ga_event_db_map_normal_download);
                            }
                        }

                        dialog.dismiss();

                    }
                },

                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * The checked position is saved as the target card, then the flow continues with step 2.
     */
    void showSelectDownloadSDCardDialog() {
        DialogAgent.showSelectDownloadSDCardDialog(this,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                },

                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        ListView lw = ((AlertDialog) dialog).getListView();
                        int currentSelected = lw.getCheckedItemPosition();
                        SettingsManager.DownloadMapDb.setSelectedDownloadSdcard(
                                UIDBDownloadActivity.this, currentSelected);

                        checkSpaceEnoughThenStartToDownload();

                        dialog.dismiss();

                    }
                },

                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

    }

    /**
     * On confirm, the current work is cancelled and the existing zip deleted before the new type
     * starts, through the ad for high speed or directly otherwise.
     */
    void showConflictChoiseDBDidlog(final int downloadDbType) {
        DialogAgent.showConflictChoiseDBDidlog(this,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        cancleDownloadOrUnzip();
                        mDownloadManager.deleteZipFile();

                        if (downloadDbType == SettingsManager.DownloadMapDb.DOWOLOAD_TYPE_HIGH_SPEED) {
                            showAd(downloadDbType);
                        } else {
                            startDownload(downloadDbType);
                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Saving the type first matters: useDownloadService reads it back to choose each map item's
     * URL.
     */
    void startDownload(final int downloadDbType) {

        SettingsManager.DownloadMapDb.setSelectedDownloadType(this, downloadDbType);
        useDownloadService();
    }

    /**
     * Rebuilds mResultLists from the checked groups and converts each item into a
     * DownloadFileInfo, dropping the 10/11 placeholders, then hands every group to the service in
     * one call. mDownloadCategoryHashMap must already be filled by initializeDownloadQueue.
     */
    void useDownloadService() {

        String unzipDBFolderPath;
        String tempFolderPath;
        String destFolderPath;

        ArrayList<ArrayList<DownloadFileInfo>> mDownloadArry = new ArrayList<ArrayList<DownloadFileInfo>>();

        // keys is a live view of the map, so each remove below shrinks it and the while loop ends
        // once every group has been moved.
        Set<Integer> keys = mDownloadCategoryHashMap.keySet();

        // A new empty list is handed to the widget, then filled group by group below; the old
        // result list is no longer shown.
        mResultLists = (ArrayList<ArrayList<DBVersionResult>>) new ArrayList();
        mListView.init(mResultLists, new DBListViewWidget.initCallBack() {

            @Override
            public void onfinish() {
                hideWifiHintIfApkDownload();

                mListView.invisibleAllCheckBox();
                for (int i = 0; i < mListView.getChildCount(); i++) {
                    if (mResultLists.get(i).get(0).getCategory() == 10
                            || mResultLists.get(i).get(0).getCategory() == 11) {

                    } else {
                        mListView.showProgressBarAndText(i);
                    }
                }
            }
        });

        SparseBooleanArray checkedItemBooleanArray = mListView.getCheckedItemPositions();

        updateViews(checkedItemBooleanArray);

        mListView.invisibleAllCheckBox();
        setActiveGroup(2);

        while (!keys.isEmpty()) {
            ArrayList<DownloadFileInfo> newCateGory = new ArrayList<DownloadFileInfo>();

            // Groups come out in the map's insertion order, which is ascending list position.
            Integer key = keys.iterator().next();

            mListView.stopProgressIndeterminate();

            // After the loop mDownloadQueue refers to the last group moved.
            mDownloadQueue = mDownloadCategoryHashMap.get(key);
            mDownloadCategoryHashMap.remove(key);
            mResultLists.add(mDownloadQueue);

            for (DBVersionResult cacheDownloadQueue : mDownloadQueue) {
                destFolderPath = getDestFolderPath(cacheDownloadQueue);

                // VR groups (category 7) unzip and download into the VR folders; every other
                // category uses the map folders.
                if (isDownloadingVR(cacheDownloadQueue)) {
                    unzipDBFolderPath = getUnzipVRFolderPath();
                } else {
                    unzipDBFolderPath = getUnzipMapFolderPath();
                }

                if (isDownloadingVR(cacheDownloadQueue)) {
                    tempFolderPath = getTempVRFolderPath();
                } else {
                    tempFolderPath = getTempFolderPath();
                }

                DebugLog.logD(DebugLog.DOWNLOAD_SERVICE,
                        DownloadService.TAG,
                        "\nCategory: "+cacheDownloadQueue.getCategory()+
                        "\ndestFolderPath: "+destFolderPath+
                        "\nunzipFolderPath: "+unzipDBFolderPath+
                        "\ntempFolderPath: "+tempFolderPath);
                
                String mUrl = cacheDownloadQueue.getWebsite();
                String mTempPath = tempFolderPath;
                String mDestFolderPath = destFolderPath;
                String mUnzipDBFolderPath = unzipDBFolderPath;
                int mCategory = cacheDownloadQueue.getCategory();
                String version = cacheDownloadQueue.mVersion;
                long size = cacheDownloadQueue.mSize;
                String intro = cacheDownloadQueue.mIntro;
                String highSpeedUrl = cacheDownloadQueue.mHighSpeedUrl;
                String lowSpeedUrl = cacheDownloadQueue.mlowSpeedUrl;
                int urlDownloadType = SettingsManager.DownloadMapDb.getSelectedDownloadType(this);
                // Map groups get the low-speed URL when the type is unselected or normal, and the
                // high-speed URL otherwise; other categories keep getWebsite().
                if (mCategory == 0) { // if map db
                    if (urlDownloadType == SettingsManager.DownloadMapDb.DOWOLOAD_TYPE_UNSELECTED
                            || urlDownloadType == SettingsManager.DownloadMapDb.DOWOLOAD_TYPE_NORMAL) {
                        mUrl = cacheDownloadQueue.mlowSpeedUrl;
                    } else {
                        mUrl = cacheDownloadQueue.mHighSpeedUrl;
                    }
                }

                DownloadFileInfo tempItem = new DownloadFileInfo(mUrl, mTempPath,
                        mDestFolderPath, mUnzipDBFolderPath, mCategory, version, size, intro,
                        highSpeedUrl, lowSpeedUrl);

                if (mCategory != 10 && mCategory != 11) {
                    newCateGory.add(tempItem);
                }

            }
            // A group made only of placeholders becomes empty and is not sent to the service.
            if (newCateGory.size() > 0) {
                mDownloadArry.add(newCateGory);
            }
        }

        mDownloadServiceMessenger.startDownload(UIDBDownloadActivity.this, mDownloadArry);
        
        // Records that a map download is running, so the flag is already set if the app is closed
        // before the service ends.
        if (isMapDBinDownloadList()) {
            SettingsManager.DownloadMapDb.setIsDownloadingMapDB(this, true);
        }

    }

    /**
     * Returns true as soon as a checked row starts with a map item. Example: rows 0 (VR, checked)
     * and 1 (map, checked) give false at row 0 and true at row 1, then the loop stops.
     */
    boolean isSelectedMapDb() {
        boolean isSelectedMapDb = false;
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
            ArrayList<DBVersionResult> obj = (ArrayList<DBVersionResult>) mListView.getAdapter()
                    .getItem(i);
            if (checked.get(i)) {
                isSelectedMapDb = isDownloadingMapDb(obj.get(0));
            }

            if (isSelectedMapDb) {
                break;
            }
        }
        return isSelectedMapDb;

    }

    /** step 1
     * check sdcard remain size and select sdcard to download or start to download. */
    private void checkSdCardRemainSpace() {

        // The queue is built here so the size check covers exactly the checked groups; the retry
        // timer also re-enters at this step.
        initializeDownloadQueue(mListView.getCheckedItemPositions());
        DataDirectoryHelper.updateCurrentMapLocationType(this);

        long dbNeedSize = DBFileUtils.getDBNeedSize(getTotalFilesSize(mDownloadCategoryHashMap));

        boolean isSelectedMapDb = isSelectedMapDb();
        boolean isShowSelectSDDailog = DataDirectoryHelper.needShowDownloadSdDialog(this,
                isSelectedMapDb, dbNeedSize);

        if (isShowSelectSDDailog) {
            showSelectDownloadSDCardDialog();
        } else {
            checkSpaceEnoughThenStartToDownload();
        }
    }

    /** step 2
     * check network working and space enough then start to download. */
    private void checkSpaceEnoughThenStartToDownload() {
        // Without a network nothing happens beyond a toast, so the button stays in its current
        // group.
        if (!Utility.isNetworkWorking(this)) {
            Toast.makeText(this, getString(R.string.not_connect_internet), Toast.LENGTH_SHORT)
                    .show();
        } else {
            // The queue is rebuilt because the card dialog may have come between step 1 and here
            // and the checks can have changed.
            initializeDownloadQueue(mListView.getCheckedItemPositions());
            if (checkSpaceEnough()) {
                // Only map downloads offer the speed choice; their link is reset to low speed
                // first so a normal download never keeps a high-speed link left from an earlier
                // run.
                if (isSelectedMapDb()) {
                    replaceMapDbLinkToLowSpeed();
                    showSelectDownloadDialog();
                } else {
                    updateViews(mListView.getCheckedItemPositions());
                    mListView.invisibleAllCheckBox();
                    startDownload(SettingsManager.DownloadMapDb.DOWOLOAD_TYPE_UNSELECTED);
                }
            } else {
                showSpaceNotEnoughDialog();
                // Group 1 brings the button back to its start action after the space warning.
                setActiveGroup(1);
            }
        }
    }

    /** step 3
     * collect the checked categories into {@code mDownloadCategoryHashMap}. */
    private void initializeDownloadQueue(SparseBooleanArray checkedItemBooleanArray) {

        // Keys are list positions and the values are shallow copies of each group's list.
        // SparseBooleanArray keys come out in ascending order, so for checked positions {0, 2} the
        // map holds 0 then 2, and unchecked entries are skipped.
        mDownloadCategoryHashMap = new LinkedHashMap<Integer, ArrayList<DBVersionResult>>();
        for (int i = 0; i < checkedItemBooleanArray.size(); i++) {
            if (checkedItemBooleanArray.valueAt(i)) {
                int position = checkedItemBooleanArray.keyAt(i);
                mDownloadCategoryHashMap.put(position, (ArrayList<DBVersionResult>) mResultLists.get(position)
                        .clone());
            }
        }

    }

    /** step 4 
     * change list view UI for download item(category). */
    private void updateViews(SparseBooleanArray checkedItemBooleanArray) {
        // Only positions still marked true in the array get progress bars.
        for (int i = 0; i < checkedItemBooleanArray.size(); i++) {
            if (checkedItemBooleanArray.valueAt(i)) {
                mListView.showProgressBarAndText(checkedItemBooleanArray.keyAt(i));
            }
        }

    }

    /** step 5
     * start the remaining categories through the download service. */
    private void startToDownloadNextCategory() {
        // Runs useDownloadService again on whatever is left in mDownloadCategoryHashMap; allDone
        // calls it after a group's files are placed.
        useDownloadService();
    }

    @Override
    public void startToDownload(DBVersionResult currentResult) {

        // Nothing starts while no queue is set. The in-activity path unzips VR into
        // getUnzipFolderPath and map into getUnzipMapFolderPath, while the temp folder is always
        // getTempFolderPath.
        if (mDownloadQueue != null) {

            String destFolderPath = getDestFolderPath(currentResult);
            String s;
            if (isDownloadingVR(currentResult)) {
                s = getUnzipFolderPath();

            } else {
                s = getUnzipMapFolderPath();
            }

            String tempFolderPath = getTempFolderPath();

            modifyDownloadInfo(currentResult);
            mDownloadManager.download(this, destFolderPath, s, tempFolderPath, mDownloadCallBack,
                    mDBFileUtilsCallBack, currentResult);

            DebugLog.logD(true, "DBDownload", "download url:"+currentResult.getWebsite());
            
        }

    }

    /**
     * Category 7 marks a VR group throughout this class.
     */
    private boolean isDownloadingVR(DBVersionResult currentResult) {
        return currentResult.getCategory() == 7;
    }

    /**
     * Category 0 marks a map group; only this category has separate high- and low-speed links.
     */
    private boolean isDownloadingMapDb(DBVersionResult currentResult) {
        return currentResult.getCategory() == 0;
    }

    @Override
    public void cancleDownloadOrUnzip() {
        Integer status = (Integer) mBottomButton.getTag();

    }

    /**
     * Builds the in-activity download chain: download callback, unzip callback and file-move
     * callback, then the DownloadManager that uses them.
     */
    public void initManager() {

        // The download and unzip callbacks are created once and reused across checks; the file
        // callback below is recreated on every call.
        if (mDownloadCallBack == null) {
            mDownloadCallBack = new UIDBDownloadCallBack(this);
        }

        if (mUnZipCallback == null) {

            mUnZipCallback = new UnZipUtils.UnZipCallBack() {
                @Override
                public void onStorageSizeNotEnought() {
                    mListView.setProgressValueText("儲存空間不足");
                    mListView.setProgressTextToWarnningColor();
                }

                @Override
                public void onProgressUpdate(Integer unzipProgressIntegerValue) {
                    mListView.updateDownloadProgress("解壓縮", unzipProgressIntegerValue);
                }

                @Override
                public void onPreExecute() {
                    mListView.setProgressValueText("開始解壓縮:0%");
                }

                // A finished unzip moves straight on to the next queued item through the manager.
                @Override
                public void onPostExecute(String mZipPath) {
                    mListView.setProgressValueText("解壓縮完成");
                    mDownloadManager.startNextDownload();
                }

                // A failed unzip deletes its zip, so a retry downloads again, and sets group 10,
                // whose click reruns the version check.
                @Override
                public void onUnZipFailed(String mZipPath) {

                    FileUtility.deleteFile(mZipPath);

                    mListView.setProgressValueText("解壓縮失敗");
                    mListView.setProgressTextToWarnningColor();
                    setBottomButtonActiveGroup(10);
                }
            };
        }

        mDBFileUtilsCallBack = new DBFileUtils.DBFileUtilsCallBack() {
            @Override
            public void deletingDBFolder() {
                mListView.setProgressValueText("刪除目前圖資資料夾中...");
            }

            @Override
            public void deletingTempFolder() {
                mListView.setProgressValueText("暫存資料刪除中...");
            }

            // Group 6 is set and the next group is started through the service, whatever
            // isUpdateSuccess says.
            @Override
            public void allDone(boolean isUpdateSuccess) {

                mListView.setProgressValueText("下載程序完成");

                setActiveGroup(6);
                startToDownloadNextCategory();

            }

            @Override
            public void movingUnzipDBFiles() {
                mListView.setProgressValueText("移動下載圖資到記憶卡中...");
            }

            // Lets DBFileUtils learn the category being placed, from the field the base class
            // keeps.
            @Override
            public int getDownloadCategory() {

                return mCurrentDownloadCategory;
            }
        };

        initializeDownloadManager();
    }

    /**
     * Turns the delay from milliseconds to whole seconds for the hint, for example 60000 becomes
     * "60"; integer division drops any fraction.
     */
    final void updateListViewRetryHint(int currentRetryIterval) {
        int displaySec = currentRetryIterval / 1000;
        String displaySecText = getResources().getString(R.string.ui_download_fail_server_busy_hint,
                String.valueOf(displaySec));
        mListView.setProgressValueText(displaySecText);
        mListView.setProgressTextToWarnningColor();
    }

    /**
     * Any earlier timer is cancelled so only one retry can be pending. The task runs on the
     * timer's thread, so it hops to the UI thread before re-entering step 1, which touches views.
     */
    final void startTimerForRetryDownload() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();

        // Trace with debug off: first failure waits 30000 ms, second 60000, third and later
        // 120000.
        mCurrentTimeIntervalSec = getNextTimerIntervalSecond(mCurrentTimeIntervalSec);
        DebugHelper.debugLog("DBDownload", "start timer waitting for " + mCurrentTimeIntervalSec + "sec");
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DebugHelper.debugLog("DBDownload", "startTimerTask,retry to download...");
                        checkSdCardRemainSpace();
                    }
                });

            }
        };
        mTimer.schedule(timerTask, mCurrentTimeIntervalSec);
    }

    /**
     * Maps the current delay to the next one. With debug on, 60S equals 30S, so the input 30000
     * always returns 30000 and the delay never grows.
     */
    private int getNextTimerIntervalSecond(int intervalSec) {

        if (intervalSec == RETRY_INTERVAL_NONE) {
            return RETRY_INTERVAL_30S;
        } else if (intervalSec == RETRY_INTERVAL_30S) {
            return RETRY_INTERVAL_60S;
        } else {
            return RETRY_INTERVAL_2MIN;
        }

    }

    /**
     * The manager is set up with the engine database folder as the final destination, then fetched
     * back as the shared instance stored in mDownloadManager.
     */
    private void initializeDownloadManager() {
        String sdcardNaviFolderPath = DataDirectoryHelper.getEngineDBPath(this);
        String unzipFolderPath = getUnzipFolderPath();
        String tempFolderPath = getTempFolderPath();
        DownloadManager.initDownloadManager(this, sdcardNaviFolderPath, unzipFolderPath,
                tempFolderPath, mDownloadCallBack, mDBFileUtilsCallBack);
        mDownloadManager = DownloadManager.getDownloadManager();
    }

    @Override
    public void checkVersion() {
        // Server answers arrive through this interface: data results fill the list, and missing
        // data or no response switches flipper pages.
        mDownloadManager.checkVersion(mDownloadType, new DownloadManager.DownloadMangerInterface() {

            @Override
            public void startNextDownload() {
                if (mDownloadQueue != null) {
                    if (mDownloadQueue.size() > 0) {
                        DBVersionResult result = mDownloadQueue.get(0);
                        modifyDownloadInfo(result);

                        startToDownload(result);
                        mDownloadQueue.remove(result);
                    } else {
                        DebugHelper.debugLog(BaseActivity.DEBUG, "DBDownload",
                                "dbVersionResulQueue size:" + mDownloadQueue.size());
                        mDownloadManager.startToSetupUnZipFolder();
                    }
                }

            }

            @Override
            public void checkDataVersionResult(ArrayList<ArrayList<DBVersionResult>> resultList) {
                mResultLists = resultList;

                mViewFlipper.setDisplayedChild(1);
                mBottomButton.setEnabled(true);
                addFakeFootDB();
                mListView.init(mResultLists, new DBListViewWidget.initCallBack() {

                    @Override
                    public void onfinish() {
                        hideWifiHintIfApkDownload();
                        setActiveGroup(1);
                        initDownloadServiceCallBack();
                    }
                });

            }

            @Override
            public void checkAppVersionResult(ArrayList<DBVersionResult> resultLists) {
                // do nothing

            }

            @Override
            public void noNewDataVersion() {
                mViewFlipper.setDisplayedChild(2);
            }

            @Override
            public void noNewAppVersion() {
                // do nothing
            }

            @Override
            public void onNoResponse() {
                DebugHelper.debugLog(BaseActivity.DEBUG, "DBDownload",
                        "onNoResponse(),maybe socket timeout or no conection.");

                mViewFlipper.setDisplayedChild(3);

            }

            @Override
            public void timeout() {
                DebugHelper.debugLog("DBDownload", "timeout!");
            }
        });
    }

    /**
     * Only the first item of each map group is rewritten, and the objects are shared with the
     * list, so later reads of getWebsite() see the new link.
     */
    void replaceMapDbLinkToHighSpeed() {
        for (ArrayList<DBVersionResult> tempResult : mResultLists) {
            if (tempResult.get(0).getCategory() == 0) {

                tempResult.get(0).setWebsite(tempResult.get(0).getHighSpeedUrl());
            }
        }

    }

    void replaceMapDbLinkToLowSpeed() {
        for (ArrayList<DBVersionResult> tempResult : mResultLists) {
            if (tempResult.get(0).getCategory() == 0) {

                tempResult.get(0).setWebsite(tempResult.get(0).getLowSpeedUrl());
            }
        }

    }

    /**
     * Space is checked only when a map group is checked; any other selection counts as enough. The
     * need comes from the checked groups' total through DBFileUtils.getDBNeedSize.
     */
    public boolean checkSpaceEnough() {
        boolean isEnough = false;
        boolean isSelectedMapDb = isSelectedMapDb();
        long dbNeedSize = DBFileUtils.getDBNeedSize(getTotalFilesSize(mDownloadCategoryHashMap));
        long remainSize;
        int previousSelected = SettingsManager.DownloadMapDb
                .getSelectedDownloadSdcard(UIDBDownloadActivity.this);
        long internalSize = DataDirectoryHelper.getInternalSdRemainSize(this);
        long externalSize = DataDirectoryHelper.getExternalSdRemainSize(this);
        isEnough = true; // default

        // The free space of the chosen card must be strictly greater than the need: 5 GB free
        // against a 5 GB need counts as not enough. An unrecognised choice falls back to internal
        // storage.
        if (isSelectedMapDb) {
            if (previousSelected == SettingsManager.DownloadMapDb.DOWOLOAD_SDCARD_INTERNAL) {
                remainSize = internalSize - dbNeedSize;

                if (remainSize > 0) {
                    isEnough = true;
                } else {
                    isEnough = false;
                }

            } else if (previousSelected == SettingsManager.DownloadMapDb.DOWOLOAD_SDCARD_EXTERNAL) {
                remainSize = externalSize - dbNeedSize;
                if (remainSize > 0) {
                    isEnough = true;
                } else {
                    isEnough = false;
                }
            } else {
                remainSize = internalSize - dbNeedSize;
                if (remainSize > 0) {
                    isEnough = true;
                } else {
                    isEnough = false;
                }
            }
        }

        return isEnough;

    }

    private void showSpaceNotEnoughDialog() {
        // Shows the chosen card's free space and the needed size, both as GB text, using the same
        // card fallback as checkSpaceEnough.
        long dbNeedSize = DBFileUtils.getDBNeedSize(getTotalFilesSize(mDownloadCategoryHashMap));
        long remainSize;

        int previousSelected = SettingsManager.DownloadMapDb
                .getSelectedDownloadSdcard(UIDBDownloadActivity.this);
        long internalSize = DataDirectoryHelper.getInternalSdRemainSize(this);
        long externalSize = DataDirectoryHelper.getExternalSdRemainSize(this);

        if (previousSelected == SettingsManager.DownloadMapDb.DOWOLOAD_SDCARD_INTERNAL) {
            remainSize = internalSize;

        } else if (previousSelected == SettingsManager.DownloadMapDb.DOWOLOAD_SDCARD_EXTERNAL) {
            remainSize = externalSize;
        } else {
            remainSize = internalSize;
        }

        String sizeNotEnoughTitle = getString(R.string.db_download_size_not_enough_title);
        String sizeNotEnoughtContent = String.format(
                getString(R.string.db_download_size_not_enough_content),
                Utility.converByteToGbString(remainSize),
                Utility.converByteToGbString(dbNeedSize));

        com.tortafen.api.utility.DialogAgent.getBaseDialog(this, sizeNotEnoughTitle,
                sizeNotEnoughtContent, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    /**
     * Leave: stops the service, then goes back.
     */
    DialogInterface.OnClickListener onDownloadServiceDialogLeave = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            mDownloadServiceMessenger.stopDownloadService();
            backToPrevious();
        }
    };

    /**
     * Background: goes back without stopping, so the service keeps downloading.
     */
    DialogInterface.OnClickListener onDownloadServiceDialogBackgourd = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            backToPrevious();
        }
    };

    /**
     * Delete: resets the speed type so the next start asks again, deletes the VR and map unzip and
     * temp folders for whichever kinds are in the list, and clears the map-downloading flag before
     * leaving.
     */
    DialogInterface.OnClickListener onDownloadServiceDialogDeleteFile = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            SettingsManager.DownloadMapDb.setSelectedDownloadType(UIDBDownloadActivity.this,
                    SettingsManager.DownloadMapDb.DOWOLOAD_TYPE_UNSELECTED);
            cancleDownloadOrUnzip();
            // delete unzip file
            if (isVrDBinDownloadList()) {
                String UnzipFolder = DataDirectoryHelper.UnzipFolder.getVRUnzipFolderPath(UIDBDownloadActivity.this);
                String tempFolder = DataDirectoryHelper.UnzipFolder.getTempVRFolderPath(UIDBDownloadActivity.this);
                FileApi.deleteDir(UnzipFolder);
                FileApi.deleteDir(tempFolder);
            }
            if (isMapDBinDownloadList()) {
                String UnzipFolder = DataDirectoryHelper.UnzipFolder.getUnzipFolderPath(UIDBDownloadActivity.this);
                String tempFolder = DataDirectoryHelper.UnzipFolder.getTempFolderPath(UIDBDownloadActivity.this);
                FileApi.deleteDir(UnzipFolder);
                FileApi.deleteDir(tempFolder);
                SettingsManager.DownloadMapDb.setIsDownloadingMapDB(UIDBDownloadActivity.this,
                        false);
            }


            
            // Unlike backToPrevious, every mFromWhere other than 1 goes back here.
            if (mFromWhere == 1) {
                UtilityApi.forceCloseTask();
            } else {
                pressBackOrCloseApp();
            }

        }
    };

    /**
     * Keep: files stay on disk and the map-downloading flag is set again when a map group is in
     * the list, then the screen is left.
     */
    DialogInterface.OnClickListener onDownloadServiceDialogKeepFlie = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            cancleDownloadOrUnzip();
            if (isMapDBinDownloadList()) {
                SettingsManager.DownloadMapDb.setIsDownloadingMapDB(UIDBDownloadActivity.this,
                        true);
            }
            if (mFromWhere == 1) {
                UtilityApi.forceCloseTask();
            } else {
                pressBackOrCloseApp();
            }
        }
    };

    /**
     * Uses the same credential choice as showAd and hands it to AdsApi before the version check
     * starts.
     */
    public void logInAndGetPass() {
        String phonenumber = "";
        String password = "";
        String opid = "";
        String appid = UIDBDownloadActivity.this.getString(R.string.app_id);

        LocalkingUserData lkData = SettingsManager.Member.getLocalkingUserData(this);
        FacebookData fbData = SettingsManager.Member.getFbUserData(this);
        if (Utility.checkStringNotEmpty(lkData.getId())) {
            phonenumber = lkData.getId();
            password = lkData.getPassword();
        }

        if (Utility.checkStringNotEmpty(fbData.getId())) {
            opid = fbData.getId();
        }

        AdsApi.logInAndGetPass(this, phonenumber, password, opid, appid);
    }


    /**
     * Only mFromWhere 1 and 2 lead anywhere; other values leave the screen open.
     */
    void backToPrevious() {
        if (mFromWhere == 1) {
            UtilityApi.forceCloseTask();
        } else if (mFromWhere == 2) {
            pressBackOrCloseApp();
        }
    }

    /**
     * Resets the speed type and deletes the downloaded zip through the manager before leaving, the
     * same leave rule as the service dialogs.
     */
    DialogInterface.OnClickListener onDialogDeleteFile = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            SettingsManager.DownloadMapDb.setSelectedDownloadType(UIDBDownloadActivity.this,
                    SettingsManager.DownloadMapDb.DOWOLOAD_TYPE_UNSELECTED);
            cancleDownloadOrUnzip();
            mDownloadManager.deleteZipFile();
            if (mFromWhere == 1) {
                UtilityApi.forceCloseTask();
            } else {
                pressBackOrCloseApp();
            }

        }
    };

    /**
     * Leaves without deleting anything.
     */
    DialogInterface.OnClickListener onDialogKeepFlie = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            cancleDownloadOrUnzip();

            if (mFromWhere == 1) {
                UtilityApi.forceCloseTask();
            } else {
                pressBackOrCloseApp();
            }

        }
    };

    DialogInterface.OnClickListener onDialogStopDownload = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Cancels and closes only this activity.
            cancleDownloadOrUnzip();
            finish();

        }
    };

    @Override
    public void showCancelDialog() {
        // Any exception while building or showing the dialog is printed instead of propagated.
        try {
            DialogAgent.getCancelDownloadServiceDialog(this,
                    onDownloadServiceDialogDeleteFile, onDownloadServiceDialogKeepFlie).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    boolean isFinishCurrentActivity() {
        boolean result = true;
        if (mDownloadServiceMessenger.isServiceDownloading()) {
            result = false;
            doDownloaServiceCandleBehavoir();
        }

        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back always goes through the leave flow, and the method returns true for every key, so
        // the key is never reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doDownloaServiceCandleBehavoir();
         } else {
            super.onKeyDown(keyCode, event);
        }

        return true;
    }

    void doDownloaServiceCandleBehavoir(){
        String mapVer = ClientUpdateHelper.getMapVersion(UIDBDownloadActivity.this);
        boolean hasOldMap = mapVer != null && mapVer.length() > 0;
        boolean notDownloading = !mDownloadServiceMessenger.isServiceDownloading();
        // With an installed map version, or no running download, the screen closes at once;
        // otherwise the user picks between stopping and leaving the download in the background.
        if(hasOldMap || notDownloading){
            finish();
        }else{
            DialogAgent.getLeaveDownloadServiceDialog(this,
                    onDownloadServiceDialogLeave, onDownloadServiceDialogBackgourd).show();            
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation changes the screen height, so the banner is resized to one third of the new
        // height.
        setBannerSize();
    }
    
}
