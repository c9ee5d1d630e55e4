/*
 * Runs the turn-by-turn navigation map screen. An engine timer callback posts onUITimer to the UI
 * thread, and each tick reads guidance state from the native engine. It then refreshes the top
 * guide, extra-info area, speed, road name, compass, lanes and screen centre, and picks the
 * visible panel set through setActiveGroup. The extra-info area shows, in priority order, a
 * junction or 2D zoom image, a TMC event, a CCTV stream or the next-road list. The TMC fetch
 * thread, TMC upload thread and MJPEG decoder sit in static fields, so they survive a recreated
 * instance and onCreate rebinds their callbacks; onPause stops UI updates and clears the engine
 * handler, and onResume registers mUpdateCallback again.
 */
package com.tortafen.ui.navi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.tortafen.FunctionManager;
import com.tortafen.model.CameraPlusJSONResult;
import com.tortafen.model.RouteItem;
import com.tortafen.model.navi.Avoidance;
import com.tortafen.model.navi.RemainInfo;
import com.tortafen.model.navi.SpeedDigit;
import com.tortafen.model.tmc.DT_AccidentProne;
import com.tortafen.model.tmc.DT_CityCMS;
import com.tortafen.model.tmc.DT_CityEvent;
import com.tortafen.model.tmc.GetCCTVByRoadID;
import com.tortafen.model.tmc.ViewRoadSpeed;
import com.tortafen.navi.AvoidRoutingPlanTask;
import com.tortafen.navi.AvoidanceManager;
import com.tortafen.navi.CctvManager;
import com.tortafen.navi.GetTotalTMCInfoThread;
import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.PathManager;
import com.tortafen.navi.RoutingPlanCode;
import com.tortafen.navi.SettingEngine;
import com.tortafen.navi.UploadTMCThread;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;
import com.tortafen.service.EngineUpdateTimerCallback;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.UiGPSStatus;
import com.tortafen.ui.widget.MultiLanesWidget;
import com.tortafen.utility.AddFavInterface;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.DeviceHelper;
import com.tortafen.utility.FavoriteHelper;
import com.tortafen.utility.FormalString;
import com.tortafen.utility.MJPGDecoder;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.MyLocationManager;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.Utility;
import com.tortafen.utility.adapter.RouteListAdapter;
import com.tortafen.utility.auther.SoftMobileHelper;
import com.tortafen.utility.map.MapViewHelper;
import com.tortafen.utility.navi.ExtViewBitmapHelper;
import com.tortafen.utility.navi.LayCameraHelper;
import com.tortafen.utility.navi.SignBoardHelper;
import com.tortafen.utility.navi.UnderCrossHelper;
import com.tortafen.utility.sound.SoundHelper;
import com.tortafen.utility.tmc.TmcEventManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import kr.co.citus.engine.struct.MAP_MATCH_RESULT_INFO;
import kr.co.citus.engine.struct.MM_IPC_CAND_INFO;
import kr.co.citus.engine.struct.RG_GUIDE_INFO;
import kr.co.citus.engine.wrap.WrapInt;
import kr.co.citus.engine.wrap.WrapString;

public class MapViewActivity extends BaseNavigationActivity {

    public static final String TAG = "MapViewActivity";

    /**
     * Static, so the running threads and the decoder outlive a recreated instance (for example
     * after rotation). Threads are only created while their field is null or, for the fetch
     * thread, after it has quit; ones already running get this instance's callbacks through
     * updateCallBack.
     */
    static GetTotalTMCInfoThread mTmcInfoThread;
    static UploadTMCThread mUploadTmcThread;
    static MJPGDecoder mCctvDecoder;
    /**
     * mDemoPause records a pause the user chose with the pause button; mAutoDemoPause records a
     * pause this class made itself when the map leaves car-centre mode or the activity pauses.
     * Only the automatic one is undone by resumeDemoModeIfPause, so a user pause survives
     * recentring and resuming. Both are cleared by resetDemoPause and whenever updateDemoPanel
     * sees a guide mode other than 1.
     */
    static boolean mDemoPause = false;
    static boolean mAutoDemoPause = false;

    /**
     * True from onCreate or onResume until onPause. onUITimer skips every view refresh while it is
     * false, and the TMC fetch callback reports isPause as its negation, so the fetch thread is
     * told the screen is paused at the same moments.
     */
    boolean isNeedToUpdateUI = false;

    MJPGDecoder.MjpegDecoderCallBack mDecoderCallBack;
    GetTotalTMCInfoThread.FetchTmcDataCallBack mFetchTmcDataCallBack;

    /**
     * Name id of the junction image currently copied into the entry bitmap; a tick returning the
     * same id skips the pixel copy. Cleared whenever the ext view is in 2D zoom mode or in neither
     * image mode, so the next junction image is always copied fresh.
     */
    String mJunctionViewNameId;

    /**
     * Six reusable candidate slots for the road-correction dialog, filled by IPC_GetCandidates
     * with a limit of 6; mIpcInfoCount holds how many the last call filled and mIpcSelectorDialog
     * the dialog currently showing, if any.
     */
    private MM_IPC_CAND_INFO[] m_ipc_info;
    private AlertDialog mIpcSelectorDialog;
    private int mIpcInfoCount = 0;

    /**
     * Builds an intent for this screen carrying the car_mark_reroute flag, which getBundle copies
     * into mReRouteIfCarMarkChanged for rerouteIfCarMarkChanged to act on during onCreate.
     */
    public static Intent getIntentByReRoute(Context context, boolean isRerouting) {
        Intent intent = new Intent(context, MapViewActivity.class);
        intent.putExtra("car_mark_reroute", isRerouting);
        return intent;
    }

    @Override
    public void getBundle(Bundle bundle) {
        // The base class reads its own extras first. A null bundle leaves mReRouteIfCarMarkChanged
        // at its current value, and a bundle without the key yields false.
        super.getBundle(bundle);
        if (bundle != null) {
            this.mReRouteIfCarMarkChanged = bundle.getBoolean("car_mark_reroute");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the screen once per instance: the engine's car display mode is set to false,
        // settings and rotation state are loaded, layout listeners, the surface callback and the
        // six position-correction slots are prepared, and the TMC upload thread is started if no
        // earlier instance left one in the static field.
        super.onCreate(savedInstanceState);

        setCarModeToMapView();
        clearIntentBundle();
        hideActionBar(this);
        getDataIfRotate();
        getSettingData();
        setActiveGroup(103);

        clearRoadNameAndAdminCityName();
        bringBottomBarToFront();

        setExtEntryInfo();
        adjustUi();
        setSurfaceCallback();
        setIntelligentPositionCorrection();

        isNeedToUpdateUI = true;
        // setCallBack must run before updateCallBack, which hands mFetchTmcDataCallBack and
        // mDecoderCallBack to any thread left in the static fields; in the other order those
        // threads would receive null.
        setCallBack();
        updateCallBack();
        updateMapPickInfoIfRotate();
        initUploadTmcThread();
        rerouteIfCarMarkChanged();
        showCustomButtonIfVersionMatch();
        setEngineTimerDefault();
        displayEditFavDialogIfNecessary();
    }

    /**
     * Makes the top-right custom button visible only when SoftMobileHelper runs the action for
     * this app version; otherwise the button keeps its layout visibility. Its click handler checks
     * the version again before returning to the caller app.
     */
    private void showCustomButtonIfVersionMatch() {
        SoftMobileHelper.executeActionIfisSoftMobileAppVersion(this, new Runnable() {
            @Override
            public void run() {
                mViewHolder.mViewRightTopCustomButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.map_activity;
    }

    private void setCarModeToMapView() {
        EngineApi.MV3D_SetDisplayCarMode(false);
    }

    /**
     * If a map pick is already held when the screen is created, the map is updated for it again;
     * when it is null nothing happens.
     */
    private void updateMapPickInfoIfRotate() {
        if (mMapPickInfo != null) {
            updateMapByPickInfo(mMapPickInfo);
        }
    }


    /**
     * Runs on the UI thread for each engine timer tick. With the car centred it refreshes the
     * guidance panels in a fixed order; with the map moved away it shows the scale view and
     * auto-pauses a running demo. POI panel visibility, the view-mode icon, remaining-trip info
     * and the compass update in both cases, and the engine timer flag is reset at the end even on
     * ticks skipped while paused.
     */
    private void onUITimer() {

        // Checked before the isNeedToUpdateUI guard, so touching the destination end switches to
        // group 103 even while the screen is paused.
        if (EngineApi.RG_IsEndTouchDown()) {
            onReachDest();
        }

        if (isNeedToUpdateUI) {

            hideNavigationBar(this);
            SettingEngine.checkReloadMapViewMode(this);

            boolean isRouteGuideEnable = EngineApi.RG_IsAble();
            int guideMode = NaviEngine.getGuideMode();
            boolean isCarCenter = EngineApi.SYS_IsCarToCenter();

            // Car-centred: any map pick is dropped and group 102 is set first; later calls in the
            // same tick, such as updateExtraInfo, may replace it with another group.
            if (isCarCenter) {

                int current_route_seq = EngineApi.RG_GetSequenceNo();
                // needRefreshRouteList compares the engine's route sequence number with the one
                // PathManager last saw; true marks a new or rerouted route, which drives both the
                // raw path refetch and the reroute command sent to the TMC thread below.
                boolean bReRoute = PathManager.needRefreshRouteList(current_route_seq);

                mIsShowingLargeExtra = false;
                mMapPickInfo = null;
                setActiveGroup(102);
                setBottomBarBackgroundIfInDebugMode();
                showTopGuideIfRouteGuideMode(isRouteGuideEnable);
                updateLayCam();
                updateDemoPanel(guideMode);
                // Runs before getAllRouteListInfo and checkTmcUpdate, so both read the path of the
                // current route sequence within this same tick.
                getRawPathIfSequenceChange(bReRoute, current_route_seq);
                getAllRouteListInfo();
                checkTmcUpdate(isRouteGuideEnable, bReRoute);
                updateExtraInfo(isRouteGuideEnable);
                updateScreenCenter(guideMode);
                updateAdminCityName(isLandOrientation(this));
                updateCurrentRoadMileageNumber();
                updateCurrentRoadBackgroundIfArriveIpc(guideMode);
                updateSpeedDigit(guideMode);
                updateSignBoard();
                updateCurrentRoadName();
                collectTMCInfo(guideMode);
                updateLargeSpeedAlertIfOverSpeed(guideMode);
                updateMultilaneView();

            } else {

                // Map moved away from the car: group 101 is set, the scale view follows the view
                // mode, and a running demo is auto-paused; onBtnGoCurrent later resumes it.
                MyLocationManager.getLocationManager().ignoreGoCurrentIfFirstLocation();

                setActiveGroup(101);
                setScaleView();
                setDemoPauseIfRunning();

            }

            // Car-centre mode hides the POI panel as INVISIBLE; otherwise the panel shows only
            // while a map pick exists.
            checkPoiPanelVisibleByCenterMode(isCarCenter);
            updateViewMode();
            updateArriveInfo(isRouteGuideEnable, guideMode);
            rotateCompass(isCarCenter, guideMode);
        }

        setEngineTimerUnlock();
    }

    /**
     * Guide mode 1 is the mode in which updateDemoPanel shows the demo controls; the large
     * overspeed camera alert is refreshed in every other mode.
     */
    private void updateLargeSpeedAlertIfOverSpeed(int guideMode) {
        if (guideMode != 1) {
            LayCameraHelper.updateLayExceedSpeedCam(mViewHolder.mLargeSpeedAlertView);
        }
    }

    /**
     * Car-centre mode takes precedence: the panel is INVISIBLE there even if a pick exists,
     * VISIBLE with a pick otherwise, and GONE with no pick.
     */
    private void checkPoiPanelVisibleByCenterMode(boolean isInCarCenter) {
        int visibleType = View.GONE;
        if (mMapPickInfo != null) {
            visibleType = View.VISIBLE;
        }
        if (isInCarCenter) {
            visibleType = View.INVISIBLE;
        }
        mViewHolder.mMapMovePoiInfoPanel.setVisibility(visibleType);
    }

    /**
     * Returns the screen to group 103, the same group set at creation, after a demo stop and after
     * a failed avoidance plan.
     */
    private void onReachDest() {
        setActiveGroup(103);
    }


    /**
     * Threads kept in static fields still hold the callbacks of the instance that started them;
     * this points them at the callbacks built for this instance. A null field is skipped.
     */
    private void updateCallBack() {
        if (mTmcInfoThread != null)
            mTmcInfoThread.updateCallback(mFetchTmcDataCallBack);
        if (mCctvDecoder != null)
            mCctvDecoder.updateCallback(mDecoderCallBack);
    }

    /**
     * Builds the two callbacks once per instance. The decoder callback paints CCTV frames; the TMC
     * callback receives camera URLs, traffic data and found events from the fetch thread. View
     * work is posted with runOnUiThread, while getTmcDataDone merges into PathManager without
     * posting.
     */
    private void setCallBack() {
        mDecoderCallBack = new MJPGDecoder.MjpegDecoderCallBack() {

            @Override
            public void onUrlError(boolean bUrlNotFound) {

            }

            @Override
            public void onFirstFrame(final String _cctvUrl) {
                // Records the stream URL with CctvManager on the UI thread once the first frame
                // decodes.
                debugLog("CCTV", "onTmcCallback,onFirstFrame:" + _cctvUrl);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CctvManager.setCCTVAndCurrentTimeIfTableNotExistOrOutOfCheckTime(_cctvUrl);
                    }
                });
            }

            @Override
            public void onEachFrame(final Bitmap bmp) {
                debugLog("CCTV", "onTmcCallback,onEachFrame");

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Each frame marks the decoder as working, which hideCctvUi later uses to
                        // decide whether to stop it. A null bitmap, or an OutOfMemoryError while
                        // setting it, shows the loading image instead.
                        try {
                            isCctvDecoderWorking = true;
                            mViewHolder.mTextCctvName.setText(CctvManager.getCurCctvName());
                            mViewHolder.mTextCctvSpeed.setText(CctvManager.getCurCctvSpeed());

                            if (bmp == null)
                                mViewHolder.mCctvImageView.setImageResource(R.drawable.cctv_loading);
                            else {
                                mViewHolder.mCctvImageView.setImageBitmap(bmp);
                            }
                        } catch (OutOfMemoryError e) {
                            mViewHolder.mCctvImageView.setImageResource(R.drawable.cctv_loading);
                            e.printStackTrace();
                        }
                    }
                });

            }
        };


        mFetchTmcDataCallBack = new GetTotalTMCInfoThread.FetchTmcDataCallBack() {

            @Override
            public void onGetCameraUrlDone(
                    final GetCCTVByRoadID cctvGetByRoadIDResult,
                    CameraPlusJSONResult mCurrentCameraUrlResult) {

                // Name and speed are stored in CctvManager before the UI post, so the frame
                // callback and updateExtraInfo can read them; the stream then starts on the UI
                // thread, stopping any decoder already running.
                final int cctvSpeed = cctvGetByRoadIDResult.getSpeed();
                final String cctvName = cctvGetByRoadIDResult.getCameraName();
                final int cctvRoadId = cctvGetByRoadIDResult.getRoadId();
                final String cctvUrl = mCurrentCameraUrlResult.getUrl();

                debugLog("CCTV", "onTmcCallback,RoadId:" + cctvRoadId
                        + ",Speed:" + cctvSpeed + ",Name:" + cctvName
                        + ",Url:" + cctvUrl);
                CctvManager.setCurCctvName(cctvName);
                CctvManager.setCurCctvSpeed(cctvSpeed);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        debugLog("SoundHelper", "onGetCameraUrlDone:" + cctvGetByRoadIDResult.getCameraId());
                        SoundHelper.setReadyToPlayCctv();
                        showCctvAndShowView(cctvUrl, cctvRoadId, R.drawable.cctv_loading, mDecoderCallBack);
                    }
                });

            }

            @Override
            public int[] getPathManagerRoadIds() {
                debugLog("CCTV", "onTmcCallback,getPathManagerRoadIds()");
                // Supplies the fetch thread with the road ids of the current raw path from
                // PathManager.
                return PathManager.getRawPathRoadIdArray();
            }

            @Override
            public void getTmcDataDone(final HashMap<Integer, ViewRoadSpeed> hashMap,
                                       final ArrayList<GetCCTVByRoadID> cctvGetByRoadIDList,
                                       final HashMap<Integer, DT_AccidentProne> accidentProneList,
                                       final HashMap<Integer, DT_CityCMS> cityCMSList,
                                       final HashMap<Integer, DT_CityEvent> cityEventList) {
                debugLog("CCTV", "onTmcCallback,getTmcDataDone()");

                //进main路径处理程序
                try {
                    // Merges speeds, the CCTV list, accident-prone spots and the DT_CityCMS and
                    // DT_CityEvent maps into the path lists. A ConcurrentModificationException or
                    // any other exception is printed and dropped, leaving the lists as far as the
                    // merge got.
                    PathManager.mergeTmc(
                            hashMap, cctvGetByRoadIDList, accidentProneList,
                            cityCMSList, cityEventList);
                    PathManager.Printer.printRawRouteListForDebug();
                    PathManager.Printer.printStorageRouteListForDebug();
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public boolean isPause() {
                // Tells the fetch thread the screen is paused whenever UI updates are off.
                return !isNeedToUpdateUI;
            }

            @Override
            public void onFoundTmcEvent(DT_CityEvent cityEvent) {
                Log.i("SoundHelper", "onFoundTmcEvent:" + cityEvent.getRoadID());
                // Arms the TMC event warning sound and stores the event with its time;
                // updateExtraInfo shows it on a later tick once
                // TmcEventManager.checkShowTmcEventIfAvaliable reports it.
                SoundHelper.setReadyToPlayTmcEvent();
                TmcEventManager.setFoundTmcEventAndTime(cityEvent);
            }
        };


    }

    private void adjustUi() {
        // Screen size and orientation are captured once, when adjustUi runs, and reused by every
        // layout pass of the listener below.
        final Point screenSize = Utility.getScreenSize2(this);
        final boolean isLandMode = !isPortrait();

        mViewHolder.mMapView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        // Each pass sizes the guide panel, the large extra panel, the next-turn
                        // list and the overspeed alert from the current panel height.
                        int panelHeight = getPanelHeightOnLayoutListener();
                        adjustGuidePanleWidth(screenSize, isLandMode);
                        adjustLargeExtPanleSize(screenSize, isLandMode, panelHeight, this);
                        adjustListViewHeight(isLandMode, panelHeight);
                        adjustLargeSpeedAlert(screenSize, isLandMode, panelHeight);
                    }

                }
        );

    }

    /**
     * Sizes the alert at 90% of the limiting dimension. In landscape that is the panel height,
     * e.g. 600 px gives 540 px with a (600 - 540) / 2 = 30 px top margin to centre it; in portrait
     * it is 90% of the screen width with no margin change.
     */
    private void adjustLargeSpeedAlert(Point screenSize, boolean isLandMode, int panelHeight) {

        float paddingRate = 0.9f;
        int panelSizeValue;

        if (isLandMode) {
            panelSizeValue = (int) (panelHeight * paddingRate);
        } else {
            panelSizeValue = (int) (screenSize.x * paddingRate);
        }

        MapViewUiUtility.replaceLayoutParamsSize(mViewHolder.mLargeSpeedAlertView, panelSizeValue);

        if (isLandMode) {
            int topPadding = (panelHeight - panelSizeValue) / 2;
            RelativeLayout.LayoutParams layout =
                    (RelativeLayout.LayoutParams) mViewHolder.mLargeSpeedAlertView.getLayoutParams();
            layout.setMargins(0, topPadding, 0, 0);
        }
    }

    /**
     * Guide panels take a third of the screen width in landscape and half in portrait, e.g. 1920
     * px wide gives 640 px; only landscape also narrows mGroupTop.
     */
    private void adjustGuidePanleWidth(Point screenSize, boolean isLandMode) {

        int panelWidth;

        if (isLandMode) {
            panelWidth = screenSize.x / 3;
        } else {
            panelWidth = screenSize.x / 2;
        }

        if (isLandMode) {
            MapViewUiUtility.replaceLayoutParamsWidth(mViewHolder.mGroupTop, panelWidth);
        }

        WrapInt wrapWidth = new WrapInt();
        WrapInt wrapHeight = new WrapInt();
        EngineApi.MV_GetExtViewSize(wrapWidth, wrapHeight);
        // Width-to-height ratio of the engine's extension view, used to give the ext image view
        // the same proportions at the new panel width; e.g. a 400 x 300 view gives 1.333.
        float EXIT_BITMAP_2D_RAITO = (float) wrapWidth.value / wrapHeight.value;

        MapViewUiUtility.replaceLayoutParamsWidth(mViewHolder.mNaviExtraInfoPanel, panelWidth);
        MapViewUiUtility.replaceLayoutParamsWidth(mViewHolder.mNextTurnListView, panelWidth);
        MapViewUiUtility.setImageViewRatio(mViewHolder.mViewExtInfo, panelWidth, EXIT_BITMAP_2D_RAITO);
    }

    private void adjustLargeExtPanleSize(Point screenSize, boolean isLandMode, int panelHeight,
                                         ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        // In landscape the outer layout listener removes itself here, so that branch sizes the
        // panels once; in portrait it stays registered and the width-based sizing repeats on each
        // global layout.
        if (isLandMode) {

            mViewHolder.mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);

            // Landscape sizes by height: the large panel and CCTV group take the panel height and
            // the images get their shape from these ratios; portrait uses the same two ratios
            // against the full screen width.
            final float SIGN_BOARD_RATIO = 1.1153f;
            final float CCTV_AND_LARGE_EXT_RATIO = 1.3333f;

            MapViewUiUtility.replaceLayoutParamsHeight(mViewHolder.mNaviExtraInfoLargePanel, panelHeight);
            MapViewUiUtility.replaceLayoutParamsHeight(mViewHolder.mCctvPanelGroup, panelHeight);
            MapViewUiUtility.setImageViewRatioByHeight(mViewHolder.mViewEntryInfo, panelHeight, SIGN_BOARD_RATIO);
            MapViewUiUtility.setImageViewRatioByHeight(mViewHolder.mCctvImageView, panelHeight, CCTV_AND_LARGE_EXT_RATIO);
            MapViewUiUtility.setImageViewRatioByHeight(mViewHolder.mNaviExtraInfoLargePanel, panelHeight, CCTV_AND_LARGE_EXT_RATIO);
            MapViewUiUtility.replaceLayoutParamsWidthToWrapConent(mViewHolder.mNaviExtraInfoLargePanel);
        } else {

            // Portrait sizes by width: both large panels span the full screen width, and the entry
            // and CCTV images use the same ratios as the landscape branch.
            int panelWidth = screenSize.x;
            MapViewUiUtility.replaceLayoutParamsWidth(mViewHolder.mNaviExtraInfoLargePanel, panelWidth);
            MapViewUiUtility.replaceLayoutParamsWidth(mViewHolder.mCctvPanelGroup, panelWidth);

            MapViewUiUtility.setImageViewRatio(mViewHolder.mViewEntryInfo, panelWidth, 1.1153f);
            MapViewUiUtility.setImageViewRatio(mViewHolder.mCctvImageView, panelWidth, 1.3333f);
        }
    }


    /**
     * Only landscape acts: the next-turn list fills what remains below the top guide group, e.g. a
     * 960 px panel with a 300 px top group leaves 660 px. The listener stays on mGroupTop, so the
     * height follows later size changes of that group.
     */
    void adjustListViewHeight(boolean isLandMode, int graphicSize) {

        if (isLandMode) {
            mViewHolder.mGroupTop.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int panelHeight = getPanelHeightOnLayoutListener();
                            int listview_height = panelHeight - mViewHolder.mGroupTop.getMeasuredHeight();
                            MapViewUiUtility.replaceLayoutParamsHeight(mViewHolder.mNextTurnListView, listview_height);
                        }
                    }
            );
        }
    }

    /**
     * Height left for side panels: the map view's measured height minus the bottom bar, e.g. 1080
     * - 120 = 960 px. Measured sizes are only meaningful once layout has run, which is why it is
     * called from layout listeners.
     */
    int getPanelHeightOnLayoutListener() {
        int height = mViewHolder.mMapView.getMeasuredHeight();
        int bottom_height = mViewHolder.mGroupBottom.getHeight();
        int panelHeight = height - bottom_height;
        return panelHeight;
    }

    @Override
    public String getPageViewName() {
        return getString(R.string.ga_page_view_navi);
    }

    /**
     * Start of UI Update
     */

    private void clearRoadNameAndAdminCityName() {
        mViewHolder.mTvCurrentRoadView.setText("");
        if (mViewHolder.mTvCurrentAdminCityNameView != null) {
            mViewHolder.mTvCurrentAdminCityNameView.setText("");
        }
    }

    private void bringBottomBarToFront() {
        mViewHolder.mGroupBottom.bringToFront();
    }

    private void getSettingData() {
        // Also reloaded on every onResume, so changes made on other screens apply when returning
        // here.
        mViewMode = SettingEngine.getMapViewMode(this);
        mRemainInfoType = SettingsManager.getNaviTripInfoPanelMode(this);
        mIsCctvOpen = SettingEngine.TmcView.isCCTVOpen(this);
        mIsTmcEventOpen = SettingEngine.TmcView.isTMCOpen(this);
    }

    /**
     * Creates the ARGB bitmap that the ext info view displays, sized to the engine's extension
     * view. With a zero width or height no bitmap is made here, and updateExtMode2DZoomPanle
     * creates or replaces it later.
     */
    private void setExtEntryInfo() {

        WrapInt wrapWidth = new WrapInt();
        WrapInt wrapHeight = new WrapInt();
        EngineApi.MV_GetExtViewSize(wrapWidth, wrapHeight);

        int w = wrapWidth.value;
        int h = wrapHeight.value;

        if (w != 0 && h != 0) {
            mViewHolder.mBitmapExtView = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            if (FunctionManager.IS_USING_LOCAL_BITMAP_COPY) {
                mViewHolder.mViewExtInfo.setImageDrawable(new BitmapDrawable(mViewHolder.mBitmapExtView));
            } else {
                mViewHolder.mViewExtInfo.setImageBitmap(mViewHolder.mBitmapExtView);
            }
        }
    }

    /**
     * Runs on each half-interval engine tick: reads whether an underpass view applies, requests
     * the next image with argument 100 into the wrapped size and error outputs, and hands
     * everything to UnderCrossHelper with the orientation, view mode and car-centre state.
     */
    private void setUnderPassInfo() {
        int underpass = EngineApi.GUIDE_Underpass_IsOkay();
        boolean isCarCenter = EngineApi.SYS_IsCarToCenter();

        WrapInt wrapWidth = new WrapInt();
        WrapInt wrapHeight = new WrapInt();
        WrapInt wrapErrorCode = new WrapInt();
        byte[] resultData = EngineApi.GUIDE_Underpass_GetNextImage(100, wrapErrorCode, wrapWidth, wrapHeight);

        UnderCrossHelper.setUnderPassImageView(this, mViewHolder.mViewUnderPass, underpass, isPortrait(), mViewMode, isCarCenter, wrapWidth, wrapHeight, wrapErrorCode, resultData);

    }

    /**
     * Allocates the candidate slots once per instance; the click handler re-inits all six before
     * each query instead of allocating new ones.
     */
    private void setIntelligentPositionCorrection() {
        if (m_ipc_info == null) {
            m_ipc_info = new MM_IPC_CAND_INFO[6];
            for (int i = 0; i < 6; i++) {
                m_ipc_info[i] = new MM_IPC_CAND_INFO();
            }
        }
    }

    private void setSurfaceCallback() {
        mViewHolder.mMapView.getHolder().addCallback(this);
    }

    /**
     * Returns the map to following the car and resumes a demo only if this class paused it
     * automatically; a user pause stays.
     */
    public void onBtnGoCurrent() {
        EngineApi.UI_SetMapMoveMode((byte) 0, true, true);
        EngineApi.UI_GoCurrent();
        resumeDemoModeIfPause();
    }

    @Override
    public void setListener() {
        super.setListener();

        mViewHolder.mBtnGoCurrent.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBtnGoCurrent();
                    }
                }
        );

        mViewHolder.mSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Engine panning is switched on only while the user drags the zoom seek
                        // bar.
                        EngineApi.MV3D_SetPanning(false);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seeBar) {
                        EngineApi.MV3D_SetPanning(true);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        if (fromUser) {
                            float f = (.7f * (20 - progress) / 20);
                        }
                    }
                });

        //Demo Progress Bar.
        mViewHolder.mProgressDemo
                .setOnSeekBarChangeListener(

                        new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Dragging the demo bar acts only in demo mode: the route position
                                // jumps to progress out of the bar's max, lane and CPF state are
                                // reset, an active external view mode is left, the map recentres
                                // and automatic level change is paused with argument 10.
                                // updateArriveInfo sets the bar's max and progress each tick.
                                if (fromUser) {
                                    boolean isDemoMode = NaviEngine.isDemoMode();

                                    if (isDemoMode == true) {
                                        int total = seekBar.getMax();
                                        EngineApi.RG_DemoScroll(progress, total);
                                        EngineApi.LANE_Reset();
                                        EngineApi.CPF_Reset();

                                        boolean IsExtView = (NaviEngine.getExternalViewModeInNavi() == 1);
                                        if (IsExtView) {
                                            EngineApi.SYS_SetExtMode(0);
                                        }
                                        EngineApi.UI_GoCurrent();
                                        EngineApi.SYS_PauseAutoLevel(10);
                                    }
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        }
                );

        mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());

        mViewHolder.mGroupTop.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping the top guide toggles the next-turn list; mTbtToggle also picks
                        // group 112 or 113 in updateExtraInfo and feeds checkIsLastDesitnation.
                        mTbtToggle = !mTbtToggle;

                        if (mTbtToggle) {
                            setNextListViewStatus(View.VISIBLE);
                        } else {
                            setNextListViewStatus(View.GONE);
                        }
                    }
                }
        );

        mViewHolder.mCurrentRoadPanel.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Position correction is only offered outside guide mode 1. When the
                        // engine finds no near road an open selector is closed; otherwise all six
                        // slots are reset, refilled with candidates and shown in a fresh
                        // single-choice dialog that replaces any open one.
                        int navi_guide_mode = NaviEngine.getGuideMode();
                        if (navi_guide_mode != 1) {
                            int no = 0;
                            if (EngineApi.IPC_HasNearRoad() == true)
                                no = EngineApi.IPC_FindNearRoad();
                            if (no == 0) {
                                if (mIpcSelectorDialog != null && mIpcSelectorDialog.isShowing()) {
                                    mIpcSelectorDialog.dismiss();
                                    mIpcSelectorDialog = null;
                                }
                            } else {
                                int iii;
                                for (iii = 0; iii < 6; iii++) {
                                    m_ipc_info[iii].init();
                                }
                                mIpcInfoCount = EngineApi.IPC_GetCandidates(m_ipc_info, 6);

                                if (mIpcSelectorDialog != null && mIpcSelectorDialog.isShowing()) {

                                    mIpcSelectorDialog.dismiss();
                                    mIpcSelectorDialog = null;
                                }

                                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MapViewActivity.this);

                                // One entry per returned candidate: the road name, or a fixed
                                // label when the name is null or empty. The candidate flagged
                                // is_curr gets a star prefix and is preselected; if none is
                                // flagged the first entry is preselected, and if several are, the
                                // last wins.
                                final String[] items = new String[mIpcInfoCount];
                                int currIdx = 0;

                                for (iii = 0; iii < mIpcInfoCount; iii++) {
                                    final String rname = m_ipc_info[iii].roadname;

                                    if (rname != null && rname.length() != 0) {
                                        items[iii] = rname;
                                    } else {
                                        items[iii] = "一般道路";
                                    }

                                    if (m_ipc_info[iii].is_curr != 0) {
                                        items[iii] = "★" + items[iii];
                                        currIdx = iii;
                                    }
                                }

                                // Choosing an entry tells the engine to switch to that candidate
                                // index and closes the dialog; the negative button only closes it.
                                alertBuilder.setSingleChoiceItems(items, currIdx, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        EngineApi.IPC_ChangeRoad(which);
                                        debugLog("MapViewActivity", "Select IPC Item Idx:" + which);
                                        dialog.dismiss();
                                    }
                                });

                                alertBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                });
                                mIpcSelectorDialog = alertBuilder.create();
                                mIpcSelectorDialog.show();
                            }
                        }
                    }
                }
        );

        mViewHolder.mNextTurnListView
                .setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {

                                // Opens the full route list at the tapped road, then schedules the
                                // list to scroll back to its top after 5 s. The position check
                                // skips taps beyond the adapter's count.
                                if (mTBTDataArray != null && position < parent.getCount()) {
                                    int roadId = ((RouteItem) parent.getItemAtPosition(position)).getRoadId();

                                    Intent intent = RouteListActivity.getIntent(MapViewActivity.this);
                                    intent.putExtra("select_road_id", roadId);
                                    startActivity(intent);
                                    createNextTurnScrollTimer();
                                }
                            }
                        }
                );

        mViewHolder.mNextTurnListView
                .setOnScrollListener(
                        new AbsListView.OnScrollListener() {

                            @Override
                            public void onScroll(AbsListView view,
                                                 int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            }

                            @Override
                            public void onScrollStateChanged(AbsListView view,
                                                             int scrollState) {
                                // Scrolling cancels any pending scroll-back; when the list comes
                                // to rest a new 5 s scroll-back is scheduled, so the list returns
                                // to its first row after the user stops browsing.
                                if (scrollState == SCROLL_STATE_IDLE) {
                                    createNextTurnScrollTimer();
                                } else if (mNextTurnScrollTimer != null) {
                                    mNextTurnScrollTimer.cancel();
                                    mNextTurnScrollTimer = null;
                                }
                            }
                        }
                );

        mViewHolder.mBtnCctvDetour.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Detour from the CCTV road: the stream is stopped and hidden first, then
                        // the road id recorded by showCctvAndShowView is added as an avoidance and
                        // a new plan starts.
                        CctvManager.forceStopCCTV();
                        hideCctvUi();
                        int cctvRoadId = CctvManager.getCurrrentRoadId();
                        startAvoidTask(cctvRoadId);
                    }
                }
        );

        mViewHolder.mViewRightTopCustomButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoftMobileHelper.executeActionIfisSoftMobileAppVersion(MapViewActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                SoftMobileHelper.backToCallerApp(MapViewActivity.this);
                            }
                        });
                    }
                }
        );
    }


    /**
     * Adds the road as an avoidance and replans asynchronously, passing whether demo mode is
     * active. On failure the screen returns to group 103; success is left to AvoidRoutingPlanTask.
     * Each call creates a new cached thread pool for the task.
     */
    private void startAvoidTask(int detourRoadId) {
        Avoidance avoidancePoint = new Avoidance(detourRoadId);
        AvoidanceManager.addAvoidance(this, avoidancePoint);

        boolean isNaviInDemoMode = NaviEngine.isDemoMode();
        new AvoidRoutingPlanTask(this) {
            @Override
            public void onRoutePlanResultFail(RoutingPlanCode routingPlanCode) {
                super.onRoutePlanResultFail(routingPlanCode);
                setActiveGroup(103);
            }
        }.executeOnExecutor(Executors.newCachedThreadPool(), isNaviInDemoMode);
    }


    /**
     * Reuses one Timer for scheduling; the 5 s task runs setSelection(0) on the UI thread and then
     * discards the Timer. A second call before it fires adds another task to the same Timer, and
     * the first one to fire cancels the Timer together with any later task.
     */
    private void createNextTurnScrollTimer() {
        if (mNextTurnScrollTimer == null) {
            mNextTurnScrollTimer = new Timer();
        }
        mNextTurnScrollTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                mViewHolder.mNextTurnListView.setSelection(0);
                                // Cancelled and cleared after firing, so the next call builds a new Timer.
                                if (mNextTurnScrollTimer != null) {
                                    mNextTurnScrollTimer.cancel();
                                }
                                mNextTurnScrollTimer = null;
                            }
                        }
                );
            }
        }, 5 * 1000);
    }

    public void onClickMenu(View view) {
        startActivity(new Intent(this, UINaviMenu.class));
    }

    public void onClickCurrentViewMode(View view) {
        // Toggles the view-mode selector with a slide: when visible it slides out and becomes GONE
        // at the end, otherwise it slides in and is VISIBLE at the end.
        boolean bVisible = (mViewHolder.mViewModeSelectorBG
                .getVisibility() == View.VISIBLE);

        if (bVisible == true) {
            setViewAnimation(View.GONE, com.tortafen.ads.R.anim.trans_right, mViewHolder.mViewModeSelectorBG, mViewHolder.mViewModeSelector);
        } else {
            setViewAnimation(View.VISIBLE, R.anim.trans_left, mViewHolder.mViewModeSelectorBG, mViewHolder.mViewModeSelector);
        }
    }

    /**
     * @param visibleStatus One of {@link View#VISIBLE}, {@link View#INVISIBLE}, or {@link View#GONE}.
     */
    void setViewAnimation(final int visibleStatus, int animResId, final View... views) {
        // One animation instance is shared by all views, and the new visibility is applied only in
        // onAnimationEnd, so views being hidden stay drawn while they slide.
        Animation animation = AnimationUtils.loadAnimation(this, animResId);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                for (View view : views) {
                    view.setVisibility(visibleStatus);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        for (View view : views) {
            view.startAnimation(animation);
        }
    }

    /**
     * Each view-mode handler stores its mode number (4 here, 0 standard, 1 drive, 2 head-up, 3
     * north-up) and saves it; a null view means the call came from a finger scale instead of a
     * button. Mix sets camera angle 0, standard and drive pass their own mode number as the angle,
     * and head-up and north-up leave the angle unchanged.
     */
    public void onClickMixView(View view) {
        mViewMode = 4;
        setZoomModeThenCheck(mViewMode, view == null);
        CitusApi.ZoomFactor.SetCameraAngle(0);
    }

    public void onClickStdView(View view) {
        mViewMode = 0;
        setZoomModeThenCheck(mViewMode, view == null);
        CitusApi.ZoomFactor.SetCameraAngle(mViewMode);
    }

    public void onClickDriveView(View view) {
        mViewMode = 1;
        setZoomModeThenCheck(mViewMode, view == null);
        CitusApi.ZoomFactor.SetCameraAngle(mViewMode);
    }

    public void onClickNorthup(View view) {
        mViewMode = 3;
        setZoomModeThenCheck(mViewMode, view == null);
    }

    public void onClickHeadup(View view) {
        mViewMode = 2;
        setZoomModeThenCheck(mViewMode, view == null);
    }

    /**
     * Saves the mode, closes the selector without animation and refreshes the zoom buttons'
     * enabled state.
     */
    public void setZoomModeThenCheck(int viewMode, boolean isFingerScale) {
        SettingEngine.setMapViewMode(getApplicationContext(), viewMode, isFingerScale);
        mViewHolder.mViewModeSelectorBG.setVisibility(View.GONE);
        mViewHolder.mViewModeSelector.setVisibility(View.GONE);
        checkIsCanZoom();
    }

    /**
     * A zoom button first lets the special-case check switch between drive and mix view; only when
     * no switch happened is a single engine zoom step applied and the angle adjusted.
     */
    public void onClickZoomIn(View view) {
        if (!checkZoomFactoryThenChangeViewModeWhileSpecialCase(view, true)) {
            EngineApi.UI_ZoomIn();
            MapViewHelper.changeAngelWhileSpecialCase(this.mViewMode, true);
            checkIsCanZoom();
        }
    }

    public void onClickZoomOut(View view) {
        if (!checkZoomFactoryThenChangeViewModeWhileSpecialCase(view, false)) {
            EngineApi.UI_ZoomOut();
            MapViewHelper.changeAngelWhileSpecialCase(this.mViewMode, false);
            checkIsCanZoom();
        }
    }

    /**
     * Returns true when it switched view mode instead of zooming, and callers then skip their own
     * zoom step. Always false when the DeviceHelper device check at the top matches.
     */
    public boolean checkZoomFactoryThenChangeViewModeWhileSpecialCase(View view, boolean isZoomIn) {

        boolean is3dDrivingView = (mViewMode == 1);
        boolean isBirdView = (mViewMode == 0);
        boolean isMixMode = (mViewMode == 4);
        boolean isZoomOut = !isZoomIn;
        boolean isOnScale = (view == null);

        // Finger scales use their own pair of thresholds, so a pinch and a button tap can switch
        // modes at different zoom factors.
        int drive2BirdZF = isOnScale ?
                CitusApi.ZoomFactor.FINGER_SCALE_DRIVING_CHANGE_TO_BRID_ZOOM_FACTOR :
                CitusApi.ZoomFactor.DRIVING_CHANGE_TO_BRID_ZOOM_FACTOR;

        int bird2DriveZF = isOnScale ?
                CitusApi.ZoomFactor.FINGER_SCALE_BRID_CHANGE_TO_DRIVING_ZOOM_FACTOR :
                CitusApi.ZoomFactor.BRID_CHANGE_TO_DRIVING_ZOOM_FACTOR;

        if (DeviceHelper.N5.isNaviKingN5(this)) {
            return false;
        } else {
            // Zooming out in drive view (mode 1) at or beyond drive2BirdZF switches to mix view
            // (mode 4); below it the normal zoom proceeds. For button taps BRID_MODE_ZOOM_COUNT
            // then adds that many steps, e.g. 2 gives two zoom-ins, -2 two zoom-outs, 0 none, and
            // the centre is recomputed for the new mode.
            if (is3dDrivingView && isZoomOut) {
                long zoomFactory = CitusApi.MV_GetZoomInfo();
                if (zoomFactory < drive2BirdZF) {
                    return false;
                } else {
                    onClickMixView(view);
                    if (!isOnScale) {
                        int zoomCount = CitusApi.ZoomFactor.BRID_MODE_ZOOM_COUNT;
                        if (zoomCount > 0) {
                            for (int i = 0; i < zoomCount; i++) {
                                EngineApi.UI_ZoomIn();
                            }
                        } else if (zoomCount < 0) {
                            for (int i = 0; i > zoomCount; i--) {
                                EngineApi.UI_ZoomOut();
                            }
                        }
                    }
                    updateScreenCenter(NaviEngine.getGuideMode());
                    CitusApi.ZoomFactor.SetCameraAngle(0);
                    return true;
                }
            } else {
                // Zooming in in mix view at or below bird2DriveZF switches back to drive view,
                // applying DRIVING_MODE_ZOOM_COUNT steps the same way for button taps; above it,
                // or in any other mode, nothing is switched.
                if (isMixMode && isZoomIn) {
                    long zoomFactory = CitusApi.MV_GetZoomInfo();
                    if (zoomFactory > bird2DriveZF) {
                        return false;
                    } else {
                        onClickDriveView(view);
                        if (!isOnScale) {
                            int zoomCount = CitusApi.ZoomFactor.DRIVING_MODE_ZOOM_COUNT;
                            if (zoomCount > 0) {
                                for (int i = 0; i < zoomCount; i++) {
                                    EngineApi.UI_ZoomIn();
                                }
                            } else if (zoomCount < 0) {
                                for (int i = 0; i > zoomCount; i--) {
                                    EngineApi.UI_ZoomOut();
                                }
                            }
                        }
                        updateScreenCenter(NaviEngine.getGuideMode());
                        CitusApi.ZoomFactor.SetCameraAngle(mViewMode);
                        return true;
                    }
                } else {
                    return false;
                }
            }
        }
    }

    @Override
    protected void checkOnScale(float scale) {
        // For drive, standard and mix modes a pinch first adjusts the camera angle and may then
        // switch mode, with a scale above 1 counted as zooming in; head-up and north-up ignore it
        // here.
        boolean is3dDrivingView = (mViewMode == 1);
        boolean isBirdView = (mViewMode == 0);
        boolean isMixMode = (mViewMode == 4);
        if (is3dDrivingView || isBirdView || isMixMode) {
            MapViewHelper.changeAngleOnFingerScale(mViewMode);
            checkZoomFactoryThenChangeViewModeWhileSpecialCase(null, scale > 1);
        }
    }

    @Override
    protected void checkIsCanZoom() {
        // Each zoom button is enabled only while the engine reports it can still zoom that way, so
        // it greys out at the zoom limit.
        mViewHolder.mButtonZoomIn.setEnabled(EngineApi.MV3D_IsCanZoomIn());
        mViewHolder.mButtonZoomOut.setEnabled(EngineApi.MV3D_IsCanZoomOut());
    }

    public void onClickDemoSlow(View view) {
        EngineApi.ApiProxy_execute(13);
    }

    public void onClickDemoFast(View view) {
        EngineApi.ApiProxy_execute(14);
    }

    public void onClickDemoStop(View v) {
        // Ends the demo: the engine gets its stop command, routing stops, both target lists are
        // cleared, group 103 returns, the view mode reloads and the TMC thread and CCTV are
        // stopped.
        EngineApi.ApiProxy_execute(16);
        NaviEngine.stopRouting();
        NaviEngine.getNaviTargetManger().clearAllPosition();
        NaviEngine.getSimulatetargetManager().clearAllPosition();
        setActiveGroup(103);
        SettingEngine.reloadMapViewMode();

        TMC_CCTV.stopTmcThread();
    }

    public void onClickDemoPause(View v) {
        // The same engine command is sent whatever the state; the flag flips to track it and the
        // button shows play while paused, pause while running. A manual toggle also forgets any
        // automatic pause, so resumeDemoModeIfPause will not send a second toggle.
        EngineApi.ApiProxy_execute(15);
        mDemoPause = !mDemoPause;
        mAutoDemoPause = false;

        if (mDemoPause == true) {
            mViewHolder.mButtonDemoPause.setBackgroundResource(R.drawable.xml_btn_demo_play);
        } else {
            mViewHolder.mButtonDemoPause.setBackgroundResource(R.drawable.xml_btn_demo_pause);
        }
    }

    public void onClickDemoHide(View v) {
        // Slides the demo controls out; only when the slide ends are they hidden, the show button
        // revealed and mDemoControlTranslated set, which updateDemoPanel reads on later ticks.
        Animation ani = AnimationUtils.loadAnimation(
                this, com.tortafen.ads.R.anim.trans_right);
        ani.setAnimationListener(
                new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mViewHolder.mGroupDemoControl.setVisibility(View.GONE);
                        mViewHolder.mButtonDemoControlShow.setVisibility(View.VISIBLE);
                        mDemoControlTranslated = true;
                    }
                }
        );

        mViewHolder.mGroupDemoControl.startAnimation(ani);
    }

    public void onClickDemoShow(View v) {
        // Reverse of onClickDemoHide, except that the flag and the show button change at once and
        // only the control group's visibility waits for the animation end.
        Animation ani = AnimationUtils.loadAnimation(
                this, R.anim.trans_left);
        ani.setAnimationListener(
                new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        mViewHolder.mGroupDemoControl.setVisibility(View.VISIBLE);
                    }
                }
        );

        mViewHolder.mButtonDemoControlShow.setVisibility(View.GONE);
        mViewHolder.mGroupDemoControl.startAnimation(ani);
        mDemoControlTranslated = false;

    }

    @Override
    public void onPause() {

        // Stops UI refresh first, then makes the engine wait on rendering, clears its handler and
        // auto-pauses a running demo, which onResume undoes.
        isNeedToUpdateUI = false;

        EngineApi.MV3D_WaitRendering(true);
        EngineApi.clearHandler();
        setDemoPauseIfRunning();

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Re-registers mUpdateCallback so engine ticks reach onUITimer again, reloads settings
        // and, when SettingEngine asks for a view reload, resets the camera, move mode,
        // selected-route drawing and centre before rendering resumes.
        super.onResume();

        EngineApi.setTimerHandler(mUpdateCallback);
        isNeedToUpdateUI = true;
        getSettingData();

        if (SettingEngine.mReloadViewMode) {
            EngineApi.MV_SetCameraNormal();
            EngineApi.UI_SetMapMoveMode((byte) 0, true, true);
            EngineApi.MV3D_DrawRouteSelected();
            EngineApi.UI_GoCurrent();
        }

        EngineApi.MV3D_WaitRendering(false);
        mViewHolder.mScaleView.refreshDrawableState();
        mViewHolder.mScaleView.invalidate();
        resumeDemoModeIfPause();

        setEngineTimerDefault();
    }

    private void checkTmcUpdate(boolean isRouteGuideEnable, boolean bReRoute) {

        // The TMC fetch thread is only considered while route guidance is active;
        // checkTmcSpeedAndCameraUpdate also sends commands to a thread that already exists.
        boolean bEnable = checkTmcSpeedAndCameraUpdate(this, isRouteGuideEnable, bReRoute);
        if (bEnable) {
            initTmcInfoThread();
        }
    }

    /**
     * Chooses what the extra-info area shows this tick. A 2D zoom (ext mode 1) or junction view
     * (mode 6) image comes first and hides CCTV; if no image is shown, a TMC event beats CCTV,
     * which beats the next-road list. Nothing is switched while route guidance is off. The CCTV
     * and TMC checks still run every tick, so CctvManager can clear a camera that is out of range.
     */
    private void updateExtraInfo(boolean isRouteGuideEnable) throws IndexOutOfBoundsException {

        int extViewMode = EngineApi.ApiProxy_getInteger(18, 0);

        boolean isBitmapWorking = false;
        boolean isExtMode_CCTV;
        boolean isExtMode_TmcEvent;
        boolean isExtMode_2DZoomCross = false;
        boolean isExtMode_JunctionView = false;

        isExtMode_CCTV = CctvManager.checkShowCctvAndIfOutOfRangThenClearIt();
        if (extViewMode == 1) {
            isExtMode_2DZoomCross = true;
        }

        if (extViewMode == 6) {
            isExtMode_JunctionView = true;
        }

        isExtMode_TmcEvent = TmcEventManager.checkShowTmcEventIfAvaliable();

        if (isRouteGuideEnable) {
            if (isExtMode_2DZoomCross || isExtMode_JunctionView) {
                debugLog("MapViewActivity", "updateExtraInfo:2d or entry");
                if (isExtMode_JunctionView) {
                    mIsShowingLargeExtra = true;
                }
                hideCctvUi();
                isBitmapWorking = updateTopLeft_NextRoadExtraInfo(extViewMode);
            }

            // Junction view falls through here when its bitmap update fails; 2D zoom never does.
            if (!isBitmapWorking) {
                if (isExtMode_TmcEvent) {
                    debugLog("MapViewActivity", "updateExtraInfo:tmcEvent");
                    SoundHelper.playWarnSoundIfReadyForTmcEvent(this);
                    setActiveGroup(111);
                    DT_CityEvent cityEvent = TmcEventManager.getCurrentTmcEvent();
                    TmcEventManager.setTmcEventUi(mViewHolder.mTmcEventPanel, cityEvent, getTmcEventAvoidListener(cityEvent));
                } else if (isExtMode_CCTV) {
                    debugLog("MapViewActivity", "updateExtraInfo:cctv");
                    mIsShowingLargeExtra = true;
                    SoundHelper.playWarnSoundIfReadyForCctv(this);
                    setActiveGroup(110);
                    mViewHolder.mTextCctvName.setText(CctvManager.getCurCctvName());
                    mViewHolder.mTextCctvSpeed.setText(CctvManager.getCurCctvSpeed());
                } else {
                    debugLog("MapViewActivity", "updateExtraInfo:roadList");
                    hideCctvUi();
                    if (mTbtToggle) {
                        setActiveGroup(112);
                    } else {
                        setActiveGroup(113);
                    }
                    updateNextRoadList();
                    changeNextRoadListBackgroungByHighwayMode(mIsHighwayMode);
                }
            }
        }
    }

    View.OnClickListener getTmcEventAvoidListener(final DT_CityEvent cityEvent) {
        // Avoiding a TMC event goes through the same avoidance replan as the CCTV detour, using
        // the event's road id.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int roadId = cityEvent.getRoadID();
                startAvoidTask(roadId);
            }
        };
    }

    void hideCctvUi() {
        // The working flag is set by the first decoded frame; a working stream is stopped even
        // when a panel switch has already hidden its views. Hiding always sets both CCTV views
        // to GONE.
        if (isCctvDecoderWorking) {
            stopCctv();
            isCctvDecoderWorking = false;
        }
        mViewHolder.mCctvImageView.setVisibility(View.GONE);
        mViewHolder.mCctvPanelGroup.setVisibility(View.GONE);
    }

    private void showTopGuideIfRouteGuideMode(boolean isRouteGuideEnable) {
        if (isRouteGuideEnable)
            mViewHolder.mGroupTop.setVisibility(View.VISIBLE);
    }

    private void setBottomBarBackgroundIfInDebugMode() {

        // Under the hide-top-guide flag the bottom bar background gets alpha 135 of 255, making it
        // partly transparent.
        if (FunctionManager.Navi.IS_HIDE_TOP_GUIDE_PANEL) {
            if (mViewHolder.mGroupBottom.getBackground() != null) {
                mViewHolder.mGroupBottom.getBackground().setAlpha(135);
            }
        }
    }


    private void setDemoPauseIfRunning() {

        // Pauses only a demo that is neither user-paused nor already paused here, so the toggle is
        // sent at most once across the repeated off-centre ticks.
        boolean isDemoMode = NaviEngine.isDemoMode();

        if (isDemoMode && !mDemoPause && !mAutoDemoPause) {
            EngineApi.ApiProxy_execute(15);
            mAutoDemoPause = true;
        }
    }

    private void resumeDemoModeIfPause() {

        // Sends the toggle only when this class made the pause, leaving a user pause in place.
        boolean isDemoMode = NaviEngine.isDemoMode();

        if (isDemoMode && mAutoDemoPause) {
            EngineApi.ApiProxy_execute(15);
            mAutoDemoPause = false;
        }
    }

    private boolean updateTopLeft_NextRoadExtraInfo(int extViewMode) throws IndexOutOfBoundsException {

        // Returns whether an image is shown. Group 104 is set first and then narrowed: 2D zoom
        // always counts as working and sets 105, while junction view sets 106 only when its bitmap
        // update succeeds and otherwise returns false so updateExtraInfo falls back to other
        // panels.
        int nearCrossDist = getNearCorssDistance();

        boolean isExtMode_2DZoomCross = (extViewMode == 1);
        boolean isExtMode_Entry = (extViewMode == 6);
        boolean isBitmapWorking = true;

        setActiveGroup(104);

        if (isExtMode_2DZoomCross) {
            debugLog("MapViewActivity", "updateExtraInfo:_2DZoom");
            setActiveGroup(105);
            updateExtMode2DZoomPanle(nearCrossDist);
            clearJunctionViewNameId();

        } else if (isExtMode_Entry) {
            debugLog("MapViewActivity", "updateExtraInfo:_Entry");
            isBitmapWorking = updateExtModeViewPanleOfEntryJunction();
            if (isBitmapWorking) {
                setActiveGroup(106);
            }
        } else {
            clearJunctionViewNameId();
        }
        return isBitmapWorking;
    }

    int getNearCorssDistance() {
        // Distance from the car to the first next-turn item: its distance from route start minus
        // the distance already driven, e.g. 5200 - 4800 = 400. Zero when there are no next-turn
        // items or the storage list is empty.
        int nearCrossDist = 0;
        if (mTBTDataArray != null && mTBTDataArray.size() != 0) {
            ArrayList<RouteItem> storage_RouteList = PathManager.getStorageRouteList();
            if (storage_RouteList.size() > 0) {
                nearCrossDist = mTBTDataArray.get(0).dist_from_start - EngineApi.RG_GetPastDist();
            }
        }
        return nearCrossDist;
    }

    private void changeNextRoadListBackgroungByHighwayMode(boolean isHighway) {
        // If no adapter is set on the list the cast result is null, and the resulting
        // NullPointerException is printed and ignored.
        if (mViewHolder.mNextTurnListView != null) {
            try {
                ((RouteListAdapter) mViewHolder.mNextTurnListView.getAdapter()).setIsHighwayMode(isHighway);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateViewMode() {

        // Drive and mix share the drive icon; a mode outside 0 to 4 leaves the resource id at 0.
        int imageResId = 0;

        switch (mViewMode) {

            case 0: {
                imageResId = R.drawable.xml_btn_bird_view;
            }
            break;

            case 4: {
                imageResId = R.drawable.xml_btn_drive_view;
            }
            break;

            case 1: {
                imageResId = R.drawable.xml_btn_drive_view;
            }
            break;

            case 2: {
                imageResId = R.drawable.xml_btn_headup;
            }
            break;

            case 3: {
                imageResId = R.drawable.xml_btn_northup;
            }
            break;
        }

        mViewHolder.mBtnCurrentViewMode.setImageResource(imageResId);
        checkIsCanZoom();
    }


    private void updateCurrentRoadMileageNumber() {

        // -1 from the engine hides the label; any other value shows with one decimal and a k
        // suffix, e.g. 12.34 shows as 12.3k.
        float mileage = EngineApi.SYS_SearchRoadMileageNumber_CurrentPos();

        if (mileage == -1) {
            mViewHolder.mTvCurrentRoadMileageNumber.setVisibility(View.GONE);
        } else {
            String roadMileageNumber = String.format("%.1fk", mileage);
            mViewHolder.mTvCurrentRoadMileageNumber.setVisibility(View.VISIBLE);
            mViewHolder.mTvCurrentRoadMileageNumber.setText(roadMileageNumber);
        }
    }


    private void updateDemoPanel(int navi_guide_mode) {

        // Guide mode 1 shows the demo controls (or just their show button if the user slid them
        // away), hides the zoom buttons and sets the pause icon from mDemoPause. Any other mode
        // hides the demo controls, shows the zoom buttons and clears both pause flags, so a later
        // demo starts unpaused.
        if (navi_guide_mode == 1) {

            if (mDemoControlTranslated) {
                mViewHolder.mGroupDemoControl.setVisibility(View.GONE);
                mViewHolder.mButtonDemoControlShow.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.mGroupDemoControl.setVisibility(View.VISIBLE);
                mViewHolder.mButtonDemoControlShow.setVisibility(View.GONE);
            }

            mViewHolder.mButtonZoomIn.setVisibility(View.INVISIBLE);
            mViewHolder.mButtonZoomOut.setVisibility(View.INVISIBLE);

            if (mDemoPause == true) {
                mViewHolder.mButtonDemoPause.setBackgroundResource(R.drawable.xml_btn_demo_play);
            } else {
                mViewHolder.mButtonDemoPause.setBackgroundResource(R.drawable.xml_btn_demo_pause);
            }

        } else {
            mViewHolder.mGroupDemoControl.setVisibility(View.GONE);
            mViewHolder.mButtonZoomIn.setVisibility(View.VISIBLE);
            mViewHolder.mButtonZoomOut.setVisibility(View.VISIBLE);

            mDemoPause = false;
            mAutoDemoPause = false;
        }
    }


    void clearJunctionViewNameId() {
        mJunctionViewNameId = null;
    }

    private boolean updateExtModeViewPanleOfEntryJunction() {

        // Draws the junction view image and its distance bar; true means an image is shown. The
        // bar runs from 0 to the engine's junction view distance, e.g. a limit of 300 with 120
        // remaining gives progress 180.
        final int JUNCTION_VIEW_MAX_DISTANCE = EngineApi.UI_GetJunctionViewDistance();
        int currentRemainDist = EngineApi.GUIDE_GetEntryRemainDist();

        mViewHolder.mProgressNearCrossEntry.setMax(JUNCTION_VIEW_MAX_DISTANCE);
        mViewHolder.mProgressNearCrossEntry.setProgress(JUNCTION_VIEW_MAX_DISTANCE - currentRemainDist);

        try {
            WrapInt wrapedWidth = new WrapInt();
            WrapInt wrapedHeight = new WrapInt();
            WrapString outJunctionNameId = new WrapString("0");

            byte[] byteArrayData = EngineApi.getJunctionViewBitmap(wrapedWidth, wrapedHeight, outJunctionNameId);
            String junctionCurrentNameId = outJunctionNameId.value;
            int width = wrapedWidth.value;
            int height = wrapedHeight.value;

            boolean noNeedToUpdate;
            // The entry bitmap is created once from the first returned size and reused for later
            // images.
            if (mViewHolder.mBitmapEntryView == null) {
                mViewHolder.mBitmapEntryView = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }

            // With a stored id, a tick with no data or the same id keeps the current image and
            // reports success. With no stored id, null data returns false so the caller can fall
            // back; otherwise the pixels are copied and the id stored. Any exception also returns
            // false.
            noNeedToUpdate = (mJunctionViewNameId != null) && (byteArrayData == null ||
                    mJunctionViewNameId == null || mJunctionViewNameId.equals(junctionCurrentNameId));

            if (noNeedToUpdate) {
                return true;
            }

            if (byteArrayData == null) {
                return false;
            }

            mJunctionViewNameId = junctionCurrentNameId;
            ByteBuffer byteBuffer = ByteBuffer.wrap(byteArrayData);
            mViewHolder.mBitmapEntryView.copyPixelsFromBuffer(byteBuffer);
            mViewHolder.mViewEntryInfo.setImageBitmap(mViewHolder.mBitmapEntryView);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void updateExtMode2DZoomPanle(int nearCrossDist) {

        // Shows the 2D zoom image and its distance bar, with progress = draw distance minus
        // distance to the next crossing, e.g. 500 - 400 = 100. Bitmap errors, including
        // OutOfMemoryError, are printed and the bar is still updated.
        final int ZOOM_2D_MAX_DISTANCE = EngineApi.UI_GetJunctionDrawDistance();
        int crossProgressValue = ZOOM_2D_MAX_DISTANCE - nearCrossDist;

        try {

            WrapInt wrapWidth = new WrapInt();
            WrapInt wrapHeight = new WrapInt();
            EngineApi.MV_GetExtViewSize(wrapWidth, wrapHeight);

            // With the local-copy flag the bitmap is only created if missing and its pixels are
            // not touched here; otherwise ExtViewBitmapHelper turns the engine's bytes into a
            // bitmap, given the existing one, and the result is set on the view.
            if (FunctionManager.IS_USING_LOCAL_BITMAP_COPY) {
                if (mViewHolder.mBitmapExtView == null) {
                    mViewHolder.mBitmapExtView = Bitmap.createBitmap(wrapWidth.value, wrapHeight.value, Bitmap.Config.ARGB_8888);
                }
            } else {
                byte[] result = EngineApi.getEntryBitmap();
                mViewHolder.mBitmapExtView = ExtViewBitmapHelper.createExtBitmap(mViewHolder.mBitmapExtView, result, wrapWidth, wrapHeight);
                mViewHolder.mViewExtInfo.setImageBitmap(mViewHolder.mBitmapExtView);
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mViewHolder.mProgressNearCrossExt.setMax(ZOOM_2D_MAX_DISTANCE);
        mViewHolder.mProgressNearCrossExt.setProgress(crossProgressValue);
    }

    /**
     * Rebuilds mTBTDataArray each tick from PathManager's storage list, starting at the item for
     * the engine's current guide part; synchronized on this activity. The list stays empty when
     * there is no current part, no guide info or no matching item.
     */
    private synchronized void getAllRouteListInfo() {

        if (mTBTDataArray == null) {
            mTBTDataArray = new ArrayList<RouteItem>();
        }
        mTBTDataArray.clear();

        try {
            ArrayList<RouteItem> storage_RouteList = PathManager.getStorageRouteList();
            if (storage_RouteList != null && storage_RouteList.size() > 0) {

                int find_in_stroage = -1;

                //查找当前ROAD,STORAGE中位置.
                int ipart = EngineApi.RG_GetCurrentPart();
                RG_GUIDE_INFO info = new RG_GUIDE_INFO();

                if (ipart >= 0 && EngineApi.RG_GetGuideInfo(ipart, info, false, true)) {
                    // Binary search for the item whose part_idx equals the guide info's target
                    // index; the branches assume part_idx falls as the list index rises. The match
                    // also becomes mFirstRouteItem and fills the top guide.
                    int s = 0, e = storage_RouteList.size() - 1;
                    while (s <= e) {
                        int m = (s + e) / 2;
                        RouteItem item = storage_RouteList.get(m);
                        if (item.part_idx == info.targIdx) {

                            mFirstRouteItem = item;
                            updateTopGuideGroup(mFirstRouteItem);

                            find_in_stroage = m;
                            // 处理plus道路.
                            m--;
                            // Then walks back over earlier items whose part_idx is still at most
                            // the current part so they are included. E.g. part_idx [9, 7, 5, 3],
                            // target 5, current part 7: the match at index 2 extends to index 1 (7
                            // <= 7) and stops at 9, so items 7, 5 and 3 are copied.
                            while (m >= 0) {
                                item = storage_RouteList.get(m);
                                if (item.part_idx > ipart) {
                                    break;
                                }
                                find_in_stroage = m;
                                m--;
                            }
                            break;
                        } else if (item.part_idx > info.targIdx) {
                            s = m + 1;
                        } else {
                            e = m - 1;
                        }
                    }

                    // Everything from the first included item to the end of the storage list
                    // becomes the next-turn data.
                    if (find_in_stroage >= 0) {
                        int ii = find_in_stroage;
                        while (ii < storage_RouteList.size()) {
                            mTBTDataArray.add(storage_RouteList.get(ii));
                            ii++;
                        }
                    }
                }
                return;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    private void getRawPathIfSequenceChange(boolean bReRoute, int current_route_seq) {

        // On a route sequence change PathManager drops its path; it is refetched only for a
        // positive sequence number while guidance is enabled, so a cleared route leaves it empty.
        if (bReRoute) {

            debugLog(TAG, "get raw guideinfo - RouteSequenceChange!");

            PathManager.clearPath();
            if (current_route_seq > 0 && EngineApi.RG_IsAble()) {
                PathManager.fetchRawGuideInfo();
            }

        }
    }

    private void updateTopGuideGroup(RouteItem firstRouteItem) {
        // Shows the turn icon, the distance to the turn (distance from start minus distance
        // driven, formatted by FormalString) and the road name; a null item leaves the top guide
        // unchanged.
        if (firstRouteItem != null) {

            int nearCrossDist = firstRouteItem.dist_from_start - EngineApi.RG_GetPastDist();

            mViewHolder.mTopTurnImageView.setBackgroundResource(firstRouteItem.getTurnResId());
            mViewHolder.mTopTurnDistView.setText(FormalString.convertEngineDistanceToKwDistance(nearCrossDist));
            mViewHolder.mTopTurnRnameView.setText(firstRouteItem.getRoadName());
        }
    }


    private void updateCurrentRoadName() {
        mViewHolder.mTvCurrentRoadView.setText(EngineApi.getCurrentRoadName());
    }

    private void updateCurrentRoadBackgroundIfArriveIpc(int navi_guide_mode) {
        // Outside guide mode 1, highlights the current-road panel and its icon while the engine
        // finds nearby candidate roads, and otherwise clears the engine's candidates. A count of
        // zero also closes an open selector dialog.
        if (navi_guide_mode != 1) {
            int ipc_count = 0;

            if (EngineApi.IPC_HasNearRoad() == true && EngineApi.IPC_FindNearRoad() > 0) {
                ipc_count = EngineApi.IPC_FindNearRoad();
                mViewHolder.mCurrentRoadPanel.setBackgroundResource(R.drawable.navi_bottombar_current_location_bg2_on);
                mViewHolder.mIconRoadSetView.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.mCurrentRoadPanel.setBackgroundResource(R.drawable.navi_bottombar_current_location_bg2_off);
                mViewHolder.mIconRoadSetView.setVisibility(View.INVISIBLE);
                EngineApi.IPC_Clear();
            }

            if (ipc_count == 0 && mIpcSelectorDialog != null && mIpcSelectorDialog.isShowing()) {

                mIpcSelectorDialog.dismiss();
                mIpcSelectorDialog = null;
            }
        }
    }


    private void updateAdminCityName(boolean isLand) {
        // Landscape shows the name on one line; portrait puts each space-separated part on its own
        // line, e.g. A B becomes A over B.
        if (mViewHolder.mTvCurrentAdminCityNameView != null) {

            String cityName = EngineApi.getCityName();

            if (isLand) {
                mViewHolder.mTvCurrentAdminCityNameView.setText(cityName);
            } else {
                mViewHolder.mTvCurrentAdminCityNameView.setText(cityName.replace(" ", "\n"));
            }
        }
    }

    private void updateLayCam() {
        LayCameraHelper.updateLayCam(mViewHolder.mLayCam, EngineApi.getTimerCount());
    }


    private void updateSignBoard() {
        SignBoardHelper.updateSignBoard(this, mViewHolder.mSignBoardPanel);
    }

    private void updateArriveInfo(boolean isRouteGuideEnable, int navi_guide_mode) {

        // The remaining-trip group is shown on every tick. In guide mode 1 the demo bar gets its
        // max and progress from two engine integer values, the same bar whose drag handler scrolls
        // the demo.
        mViewHolder.mGroupRemain.setVisibility(View.VISIBLE);

        updateRemainInfo(mRemainInfoType, navi_guide_mode);

        if (navi_guide_mode == 1) {
            int total = EngineApi.ApiProxy_getInteger(17, 0);
            int past = EngineApi.ApiProxy_getInteger(1, 0);
            mViewHolder.mProgressDemo.setMax(total);
            mViewHolder.mProgressDemo.setProgress(past);
        }
    }

    boolean checkIsLastDesitnation() {
        boolean isLastDestination = false;
        // True only when the next-turn list is toggled on, the adapter has at most one row and no
        // entry or ext image shows in a visible extra panel; updateScreenCenter then takes its
        // last-destination branch.
        if (mTbtToggle && mRoutingPathListAdapter != null && mRoutingPathListAdapter.getCount() <= 1) {
            if (((mViewHolder.mViewEntryInfo.getVisibility() == View.VISIBLE) ||
                    (mViewHolder.mViewExtInfo.getVisibility() == View.VISIBLE)) && mViewHolder.mNaviExtraInfoPanel.getVisibility() != View.GONE) {
                isLastDestination = false;
            } else {
                isLastDestination = true;
            }
        }
        DebugHelper.debugLog("MapViewActivity", "isLastDestination:" + isLastDestination);
        return isLastDestination;
    }

    boolean isLeftNaviExtraInfoExist() {
        // True when the left side holds something: the toggled next-turn list or a visible entry
        // or ext image. It selects the shifted centre values in updateScreenCenter.
        return mTbtToggle || mViewHolder.mViewEntryInfo.getVisibility() == View.VISIBLE
                || mViewHolder.mViewExtInfo.getVisibility() == View.VISIBLE;
    }

    /**
     * Positions the car on screen. Guide mode 0 sets the engine's 3D screen centre directly; other
     * modes shift it by fractions of width and height. With left-side info the car shifts right by
     * 0.5, or 0.3 in landscape without a large panel; portrait with a large panel, which spans the
     * full width, keeps x at 0. Without side info x is 0, and north-up (mode 3) has its own
     * vertical offsets throughout.
     */
    private void updateScreenCenter(int navi_guide_mode) {

        if (navi_guide_mode != 0) {
            boolean bWillGotoDestination = checkIsLastDesitnation();

            if (bWillGotoDestination) {
                moveCarToCenterIfNoOtherInfomationForDisplay();
            } else if (isLeftNaviExtraInfoExist()) {
                if (isPortrait()) {
                /* 直向則依最大值 */
                    switch (mViewMode) {
                        case 0: {
                            if (mIsShowingLargeExtra) {
                                CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0f, -.5f);
                            } else {
                                CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(.5f, -.5f);
                            }
                        }
                        break;

                        case 4: {
                            if (mIsShowingLargeExtra) {
                                CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0f, -.5f);
                            } else {
                                CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(.5f, -.5f);
                            }
                        }
                        break;

                        case 1: {
                            if (mIsShowingLargeExtra) {
                                CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0f, -.5f);
                            } else {
                                CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(.5f, -.5f);
                            }
                        }
                        break;

                        case 2: {
                            if (mIsShowingLargeExtra) {
                                CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0f, -.5f);
                            } else {
                                CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(.5f, -.5f);
                            }
                        }
                        break;

                        case 3: {
                            CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0f, -.3f);
                        }
                        break;
                    }
                } else {
                    switch (mViewMode) {
                        case 0: {
                            if (mIsShowingLargeExtra) {
                                CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(.5f, -0.4f);
                            } else {
                                CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(.3f, -0.4f);
                            }
                        }
                        break;

                        case 4: {
                            if (mIsShowingLargeExtra) {
                                CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(.5f, -0.4f);
                            } else {
                                CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(.3f, -0.4f);
                            }
                        }
                        break;

                        case 1: {
                            if (mIsShowingLargeExtra) {
                                CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(.5f, -0.4f);
                            } else {
                                CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(.3f, -0.4f);
                            }
                        }
                        break;

                        case 2: {
                            if (mIsShowingLargeExtra) {
                                CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0.5f, -0.4f);
                            } else {
                                CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0.3f, -0.4f);
                            }
                        }
                        break;

                        case 3: {
                            if (mIsShowingLargeExtra) {
                                CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0.5f, 0.1f);
                            } else {
                                CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0.3f, 0.1f);
                            }
                        }
                        break;
                    }

                }
            } else {
                if (isPortrait()) {
                    switch (mViewMode) {
                        case 0: {
                            CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0f, -.5f);
                        }
                        break;

                        case 4: {
                            CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0f, -.5f);
                        }
                        break;

                        case 1: {
                            CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0f, -.5f);
                        }
                        break;

                        case 2: {
                            CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0f, -.5f);
                        }
                        break;

                        case 3: {
                            CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0f, 0f);
                        }
                        break;
                    }
                } else {
                    switch (mViewMode) {
                        case 0: {
                            CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0f, -.4f);
                        }
                        break;
                        case 4: {
                            CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0f, -.4f);
                        }
                        break;
                        case 1: {
                            CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0f, -.4f);
                        }
                        break;
                        case 2: {
                            CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0f, -.4f);
                        }
                        break;
                        case 3: {
                            CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0f, .1f);
                        }
                        break;
                    }
                }
            }
        } else {
            if (isPortrait()) {
                switch (mViewMode) {
                    case 0: {
                        EngineApi.MV3D_SetScreenCenter(0f, -.5f);
                    }
                    break;

                    case 4: {
                        EngineApi.MV3D_SetScreenCenter(0f, -.5f);
                    }
                    break;

                    case 1: {
                        EngineApi.MV3D_SetScreenCenter(0f, -.5f);
                    }
                    break;

                    case 2: {
                        EngineApi.MV3D_SetScreenCenter(0f, -.5f);
                    }
                    break;

                    case 3: {
                        EngineApi.MV3D_SetScreenCenter(0f, .2f);
                    }
                    break;
                }
            } else {
                switch (mViewMode) {
                    case 0: {
                        EngineApi.MV3D_SetScreenCenter(0f, -.4f);
                    }
                    break;
                    case 4: {
                        EngineApi.MV3D_SetScreenCenter(0f, -.4f);
                    }
                    break;
                    case 1: {
                        EngineApi.MV3D_SetScreenCenter(0f, -.4f);
                    }
                    break;
                    case 2: {
                        EngineApi.MV3D_SetScreenCenter(0f, -.4f);
                    }
                    break;
                    case 3: {
                        EngineApi.MV3D_SetScreenCenter(0f, .2f);
                    }
                    break;
                }
            }
        }
    }

    void moveCarToCenterIfNoOtherInfomationForDisplay() {
    }

    /**
     * Feeds the next-road list from a copy of mTBTDataArray, dropping its first item when it is
     * the same part as mFirstRouteItem, which the top guide already shows. The adapter is created
     * once and later updated with the first item's distance. A null mFirstRouteItem or an index
     * error is printed and the list keeps its old content.
     */
    private void updateNextRoadList() {
        try {
            if (mTBTDataArray.size() > 0) {

                int firstRouteDistance = mFirstRouteItem.getDistance();
                ArrayList<RouteItem> allRouteItems = new ArrayList<>(mTBTDataArray);
                RouteItem firstItem = allRouteItems.get(0);
                if (firstItem.part_idx == mFirstRouteItem.part_idx) {
                    allRouteItems.remove(0);
                }

                if (mRoutingPathListAdapter == null) {
                    mRoutingPathListAdapter = RouteListAdapter.getAdapterByNaviModeFirstDistance(this, allRouteItems,
                            R.layout.navi_routing_nextroad_listitem, firstRouteDistance);
                    mRoutingPathListAdapter.canAdjustFontSize();
                    mViewHolder.mNextTurnListView.setAdapter(mRoutingPathListAdapter);
                } else {
                    mRoutingPathListAdapter.setDataByNaviModeFirstDistane(allRouteItems, firstRouteDistance);
                    mRoutingPathListAdapter.notifyDataSetChanged();
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    private void rotateCompass(boolean isCarCenter, int navi_guide_mode) {

        // Turns the compass against the heading: e.g. heading 90 gives -90, wrapped to 270;
        // heading 0 stays 0. The car-centred compass also opens the GPS status screen on tap,
        // without keeping it in history.
        int angle = (int) EngineApi.ApiProxy_getFloat(3, 0.0f);

        // The compass turns opposite to the heading angle.
        angle *= -1;

        if (angle > 360) {
            angle -= 360;
        }

        if (angle < 0) {
            angle += 360;
        }

        ImageView view = mViewHolder.mViewCompassMove;

        if (isCarCenter) {
            view = mViewHolder.mViewCompass;
            view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MapViewActivity.this, UiGPSStatus.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            MapViewActivity.this.startActivity(intent);
                        }
                    }
            );
        }

        // While the engine reports not active, car-centred and outside guide mode 1, the compass
        // shows a satellite icon upright at angle 0. The drawable id is kept in the view tag so
        // the image is only replaced when it changes.
        if (EngineApi.getIsActive() == 0 && isCarCenter && navi_guide_mode != 1) {

            angle = 0;

            if ((view.getTag() == null)
                    || ((Integer) view.getTag()).intValue() != R.drawable.icon_sat) {

                view.setImageResource(R.drawable.icon_sat);
                view.setTag(R.drawable.icon_sat);

            }
        } else if ((view.getTag() == null)
                || ((Integer) view.getTag()).intValue() != R.drawable.map_vbtn_compass) {

            view.setImageResource(R.drawable.map_vbtn_compass);
            view.setTag(R.drawable.map_vbtn_compass);

        }

        // A zero-length animation with fillAfter jumps to the new angle about the view centre and
        // holds it there; mOldAngle keeps it as the start angle for the next tick.
        final int centerX = view.getWidth() / 2;
        final int centerY = view.getHeight() / 2;
        final RotateAnimation animation =
                new RotateAnimation(mOldAngle, angle, centerX, centerY);

        animation.setDuration(0);
        animation.setRepeatCount(2);
        animation.setFillAfter(true);
        view.startAnimation(animation);

        mOldAngle = angle;
    }


    private void updateSpeedDigit(int navi_guide_mode) {
        // Speed is split into hundreds, tens and units digit images chosen by SpeedDigit for the
        // guide mode.
        SpeedDigit speedDigit = SpeedDigit.getSpeedDigitBy(navi_guide_mode);
        mViewHolder.mSpeedDigitView100.setBackgroundResource(speedDigit.getDigit100ResId());
        mViewHolder.mSpeedDigitView10.setBackgroundResource(speedDigit.getDigit10ResId());
        mViewHolder.mSpeedDigitView1.setBackgroundResource(speedDigit.getDigit1ResId());
    }


    /**
     * Centres the lane icons on the screen centre when no side panel is visible, otherwise on the
     * centre of the area right of the next-turn list, e.g. width 1080 with a 360 px list gives
     * (1080 - 360) / 2 + 360 = 720. Half the total icon width is subtracted so the icons are
     * centred on that x.
     */
    private void updateMultilaneView() {
        int screenWidth = Utility.getScreenWidth(this);
        float screenCenterX = screenWidth / 2;
        float shiftX;

        if (!(mViewHolder.mNextTurnListView.getVisibility() == View.VISIBLE || mViewHolder.mCctvImageView.getVisibility() == View.VISIBLE ||
                mViewHolder.mNaviExtraInfoLargePanel.getVisibility() == View.VISIBLE || mViewHolder.mViewEntryInfo.getVisibility() == View.VISIBLE ||
                mViewHolder.mViewExtInfo.getVisibility() == View.VISIBLE)) {

            shiftX = screenWidth / 2;

        } else {

            shiftX = (screenWidth - mViewHolder.mNextTurnListView.getWidth()) / 2 + mViewHolder.mNextTurnListView.getWidth();
        }
        int[] lands = CitusApi.MultiLane.GetCurrentLaneInfo();
        mViewHolder.mMultiLanes.setDisplayLands(lands);
        int imageAllWidth = MultiLanesWidget.LaneDirectIcon.getAllImageWidth(this, lands) / 2;
        mViewHolder.mMultiLanes.setX(shiftX - imageAllWidth);
    }


    @Override
    public void onBackPressed() {

        // With the move layer gone, Back goes to the home screen with CLEAR_TOP and finishes this
        // one; while the move layer shows, Back only recentres the map on the car.
        boolean isMoveLayoutGone = mViewHolder.mLayerMove.getVisibility() == View.GONE;

        if (isMoveLayoutGone) {
            Intent intent = new Intent(this, UIHome.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            super.onBackPressed();
        } else {
            onBtnGoCurrent();
        }
    }

    public static void resetDemoPause() {
        // Clears both pause flags; static, so it can be called without an instance.
        mDemoPause = false;
        mAutoDemoPause = false;
    }

    public void onClickRemain(View v) {
        // Cycles the trip info type 0, 1, 2, 3 and back to 0, saves it and redraws; ignored while
        // route guidance is off.
        if (EngineApi.RG_IsAble()) {
            mRemainInfoType++;
            if (mRemainInfoType > 3) {
                mRemainInfoType = 0;
            }

            int navi_guide_mode = NaviEngine.getGuideMode();
            SettingsManager.setNaviTripInfoPanelMode(this, mRemainInfoType);
            updateRemainInfo(mRemainInfoType, navi_guide_mode);

        }
    }

    public void updateRemainInfo(int remainInfoType, int navi_guide_mode) {
        // RemainInfo supplies the title, value and icon for the chosen type and guide mode.
        RemainInfo remainInfo = RemainInfo.createByTypeAndGuideMode(remainInfoType, navi_guide_mode);
        mViewHolder.mTvArriveInfoTitle.setText(remainInfo.getTitle());
        mViewHolder.mTvArriveInfoData.setText(remainInfo.getValue());
        mViewHolder.mRemainImage.setImageResource(remainInfo.getImageResId());
    }

    /* Custom ScaleView. */
    private void setScaleView() {
        // The scale bar shows only in head-up and north-up modes (2 and 3); the other known modes
        // hide it and an unknown mode leaves it as it is.
        switch (mViewMode) {

            case 0:
            case 4:
            case 1: {
                mViewHolder.mScaleView.setVisibility(View.GONE);
            }
            break;

            case 2:
            case 3: {
                mViewHolder.mScaleView.setVisibility(View.VISIBLE);
                mViewHolder.mScaleView.invalidate();
            }
            break;
        }
    }

    private void setNextListViewStatus(int visible) {
        mViewHolder.mNextTurnListView.setVisibility(visible);
    }

    /**
     * Returns true whenever route guidance is on, even with no thread yet, so the caller can
     * create one. An existing thread gets command 3 after a reroute; otherwise it receives the
     * current CCTV and TMC switches and command 5 and/or 6 for each switch that is on.
     */
    private boolean checkTmcSpeedAndCameraUpdate(Context context, boolean isRouteGuideEnable, boolean bReRoute) {

        boolean bEnable = false;

        if (isRouteGuideEnable) {
            if (mTmcInfoThread != null) {
                if (bReRoute) {
                    mTmcInfoThread.sendCommand(3, 0);
                } else {
                    mTmcInfoThread.setUpdateStatus(mIsCctvOpen, mIsTmcEventOpen);

                    if (mIsCctvOpen)
                        mTmcInfoThread.sendCommand(5, 0);
                    if (mIsTmcEventOpen)
                        mTmcInfoThread.sendCommand(6, 0);
                }
            }
            bEnable = true;
        }
        return bEnable;
    }

    private void initTmcInfoThread() {

        //线程已经结束.
        if (mTmcInfoThread != null && mTmcInfoThread.hasQuit()) {
            mTmcInfoThread = null;
        }

        //如果有路径就起动线程.
        boolean bEnable = (PathManager.getRawRouteList().size() > 0);

        // Creates a thread only while the field is null and the raw route list has items, so this
        // class keeps at most one fetch thread and starts none without a path.
        if (mTmcInfoThread == null && bEnable) {
            mTmcInfoThread = new GetTotalTMCInfoThread(MapViewActivity.this, mFetchTmcDataCallBack);
            mTmcInfoThread.start();
        }
    }

    private void initUploadTmcThread() {
        // Only started while the static field is null; later instances reuse the running thread.
        if (mUploadTmcThread == null) {
            mUploadTmcThread = new UploadTMCThread(getApplicationContext());
            mUploadTmcThread.start();
        }
    }

    /**
     * Each tick passes the map-match result and route state to the upload thread. In guide mode 2
     * it also tracks road changes: when the guide road id changes, the previous road gets a leave
     * time and is queued, then the new road's enter times are recorded. E.g. entering road A at
     * 10000 ms elapsed and road B at 70000 ms queues A with a 60000 ms span. Any exception is
     * printed and the tick continues.
     */
    private void collectTMCInfo(int navi_guide_mode) {

        try {

            if (mUploadTmcThread != null) {
                boolean hasRoutingPath = EngineApi.RG_IsAble();
                MAP_MATCH_RESULT_INFO mm_result = new MAP_MATCH_RESULT_INFO();

                EngineApi.MM_GetResult(mm_result);

                mUploadTmcThread.setNaviInfo(mm_result, hasRoutingPath);
            }

            //導航中 collect tmc tick.所有時間基準使用.
            if (navi_guide_mode == 2) {
                if (m_NowRoad == null)
                    m_NowRoad = new UploadTMCThread.NowRoadInfo();

                int ipart = EngineApi.RG_GetCurrentPart();
                RG_GUIDE_INFO info = new RG_GUIDE_INFO();

                if (ipart >= 0 && EngineApi.RG_GetGuideInfo(ipart, info, true, true)) {

                    int nowRoadID = info.kwt_RoadId;

                    if (nowRoadID != m_NowRoad.RoadID) {
                        // Road id 0 means no road was tracked yet, so the first road only starts
                        // timing. Inserts are skipped while the thread reports its upload paused.
                        if (m_NowRoad.RoadID != 0) {
                            m_NowRoad.LeaveTick = SystemClock.elapsedRealtime();
                            UploadTMCThread t = mUploadTmcThread;

                            boolean isPause = (t == null || t.isPauseUpload());

                            if (t != null && !isPause) {

                                boolean tmcSpeedAvailable = PathManager.isTmcFetchTimeAvailable();
                                Log.i("TmcTest", "tmcSpeedAvailable:" + tmcSpeedAvailable);

                                boolean isInNavi = EngineApi.RG_IsAble();
                                int current_route_seq = EngineApi.RG_GetSequenceNo();

                                t.insertRoadSpeed(m_NowRoad, current_route_seq, isInNavi, tmcSpeedAvailable);
                            }
                        }

                        // elapsedRealtime gives a monotonic tick for durations, while
                        // currentTimeMillis records wall-clock time alongside.
                        m_NowRoad.Part = ipart;
                        m_NowRoad.RoadID = nowRoadID;
                        m_NowRoad.EnterTick = SystemClock.elapsedRealtime();
                        m_NowRoad.EnterGPSTime = System.currentTimeMillis();
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops any stream first, then starts a new decoder only when the network works; the road id
     * is saved so the detour button can avoid this road. Without a network no new decoder starts
     * and the previous one stays stopped.
     */
    public void showCctvAndShowView(String url, int roadId, int loadingCctvResId, MJPGDecoder.MjpegDecoderCallBack decoderCallback) {
        try {
            debugLog("Streaming", "ShowCctvAndShowView():" + url);
            stopCctv();

            boolean canConnected = Utility.isNetworkWorking(this);
            if (canConnected) {
                CctvManager.setCurrentRoadId(roadId);
                mCctvDecoder = new MJPGDecoder(url, decoderCallback);
                mCctvDecoder.start();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void stopCctv() {

        // Sends command 2 to the current decoder; the field is kept, so a later call sends it
        // again to the same decoder.
        if (mCctvDecoder != null) {
            try {
                debugLog("Streaming", "stopCctv()");
                mCctvDecoder.sendCommandMsg(2);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }

    }


    public void setCctvViewGoneThenStop() {
        // Stops the stream only while both the CCTV group and its image are visible.
        if (mViewHolder.mCctvPanelGroup.getVisibility() == View.VISIBLE && mViewHolder.mCctvImageView.getVisibility() == View.VISIBLE) {
            debugLog("Streaming", "setViewGoneThenStopCCTV()");
            stopCctv();
        }
    }


    public static void onRouteStartCallBack() {
        // Route start and reroute start both reset TmcEventManager, so events found for the
        // previous route no longer show.
        TmcEventManager.reset();
    }

    public static void onReRouteStartCallBack() {
        TmcEventManager.reset();
    }

    /**
     * Both helpers pass false to EngineApi.setIsNowTimeProc; onCreate and onResume use the default
     * one and each timer tick ends with the unlock one.
     */
    void setEngineTimerDefault() {
        EngineApi.setIsNowTimeProc(false);
    }


    void setEngineTimerUnlock() {
        EngineApi.setIsNowTimeProc(false);
    }

    @Override
    public void onMapClick(int x, int y) {
        // A tap stores the engine's pick at those screen coordinates and updates the map; the next
        // car-centred tick drops it.
        mMapPickInfo = CitusApi.getPickOnMap(x, y);
        updateMapByPickInfo(mMapPickInfo);
    }

    @Override
    public void initWhileOnMapClick() {
        LinearLayout addressDetail = ((LinearLayout) mViewHolder.mMapMovePoiInfoPanel
                .findViewById(R.id.listitem_poi_extra_ic));
        addressDetail.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onDestroy() {
        // Hiding CCTV here stops a working decoder, which otherwise stays referenced by the static
        // field after this activity is gone.
        hideCctvUi();
        super.onDestroy();
    }

    /**
     * Binder callback from the engine timer service; calls may arrive off the UI thread, so each
     * only posts a runnable to it. Registered in onResume and removed through
     * EngineApi.clearHandler in onPause.
     */
    EngineUpdateTimerCallback.Stub mUpdateCallback = new EngineUpdateTimerCallback.Stub() {

        @Override
        public void onPostUiTimer() throws RemoteException {
            runOnUiThread(uiTimerRunnable);
        }

        @Override
        public void onHalfIntervalUpdate() throws RemoteException {
            runOnUiThread(halfIntervalRunnable);
        }
    };

    /**
     * Kept as fields so every tick posts the same runnable objects instead of allocating new ones.
     */
    Runnable uiTimerRunnable = new Runnable() {
        public void run() {
            onUITimer();
        }
    };

    Runnable halfIntervalRunnable = new Runnable() {
        public void run() {
            setUnderPassInfo();
        }
    };

    void displayEditFavDialogIfNecessary() {
        // Shows the rename dialog at creation when FavoriteHelper reports its edit dialog flag.
        if (FavoriteHelper.getHasOpenEditFavDialog()) {
            showEditNameDilagBefroeAddFav(this);
        }
    }

    void showEditNameDilagBefroeAddFav(final Context ctx) {
        FavoriteHelper.showEditNameDilagBefroeAddFav(ctx, getTitleName(),
                new AddFavInterface() {
                    @Override
                    public void OnConfirm(final String editTextAddedFavName) {
                        // On confirm the favorite type is derived from the current result fields
                        // and the entry is stored under the edited name. On success the add button
                        // and its state update and the member's local favorites are uploaded; on
                        // failure a fail message shows. Cancel does nothing.
                        int addFavType = mFavoriteHelper.getAddFavType(
                                isDBResultType(), isContactType(),
                                isTripPoiType(), isWGS84Type(), mDbMixResult,
                                mDbResult, mWGS84Position, mMapPickerHelper);
                        if (mFavoriteHelper.addFavoriteToDB(ctx, editTextAddedFavName, editTextAddedFavName, mCouponPoiInfo,
                                mWGS84Position, mDbMixResult, mDbResult,
                                addFavType, mIconBitmap, mRoadAddress,
                                mCallingActivity)) {
                            setAddFavBtn(addFavType);
                            checkAddFavoriteButtonState(mBtnAddFav);
                            showAddFavoriteSuccess();
                            MemberHelper.uploadMemberLocalFavData(ctx, false);
                        } else {
                            showAddFavoriteFail();
                        }

                    }

                    @Override
                    public void OnCancel() {
                    }

                });
    }

    /**
     * Static holder so the TMC thread and CCTV can be stopped without an instance. The thread gets
     * command 1 and stays in the field; initTmcInfoThread replaces it once hasQuit reports true.
     */
    public static class TMC_CCTV {

        public static void stopTmcThread() {
            CctvManager.forceStopCCTV();
            if (mTmcInfoThread != null) {
                mTmcInfoThread.sendCommand(1, 0);
            }
        }
    }
}
