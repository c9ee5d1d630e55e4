/*
 * Shows the map centred on one route point, with a panel on top in one of three modes: plain turn
 * info, a CCTV camera stream that can be cycled with next and back buttons, or a city event. It
 * also has a button that adds an avoidance at that point and replans the route. getIntent writes
 * the extras that getBundle reads back. updateDisplayInfo fills the views from those fields, and
 * updateDisplyType then picks the visible panel. mPosX, mPosY and mRoadId are shared by map
 * centring and avoidance. mCameraIdx and mCctvRequestSeq tie the camera buttons, pause and resume
 * to the background URL lookups.
 */
package com.tortafen.ui.navi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortafen.model.CameraPlusJSONResult;
import com.tortafen.model.RouteItem;
import com.tortafen.model.json.CameraId;
import com.tortafen.model.navi.Avoidance;
import com.tortafen.model.tmc.DT_CityEvent;
import com.tortafen.model.tmc.GetCCTVByRoadID;
import com.tortafen.navi.AvoidRoutingPlanTask;
import com.tortafen.navi.AvoidanceManager;
import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.PathManager;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.ui.OptionMenuHelper;
import com.tortafen.ui.SwitchActiveGroupInterface;
import com.tortafen.ui.info.BaseMapActivity;
import com.tortafen.utility.CallingUtiliy;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.MJPGDecoder;
import com.tortafen.utility.Utility;
import com.tortafen.utility.widget.CctvImageView;
import com.tortafen.web.WebAgent;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 存放相關的地圖View，並且移動到相關的點
 */
public class UIRouteListMapActivity extends BaseMapActivity implements SwitchActiveGroupInterface {

    public static final String TAG = "UIRouteListMapActivity";

    TextView mTextName;
    TextView mTextDistance;
    ImageView mImageIcon;
    String mRoadName;
    String mDist;
    int mDistance;
    int mGuideTurnImgID;
    /**
     * Map coordinates of the point to centre on; they start from the extras and are overwritten by
     * the camera or event position when one is shown.
     */
    int mPosX;
    int mPosY;
    /**
     * Road used for centring and avoidance; 0 means none, and the avoid button then falls back to
     * mPosX/mPosY.
     */
    int mRoadId;
    DT_CityEvent mCityEvents;
    /**
     * Screen to return to when avoid routing fails; it is also compared with UISetSimulate to
     * decide whether the target manager is cleared.
     */
    Class<? extends Activity> mBeforeRoutePlanClassForAvoidFail;
    public String GA_EVENT_CATEOGRY = "地圖頁面點擊";

    int mDisplayType;
    Button mBtnFullScreenCCTV;
    Button mBtnAvoidArea;
    /**
     * mCurrentEventGroup points at whichever of the three top panels setActiveGroup chose; the
     * menu toggle hides or shows it and shiftQuaterMapCenter reads its visibility.
     */
    LinearLayout mCurrentEventGroup, mNormalGroup, mCCTVGroup, mAccidentGroup, mDetourGroup;
    TextView mTextCCTVTitle;
    TextView mTextCCTVRoadSpeed;
    TextView mTextCCTVName;
    TextView mTextCCTVCount;
    Button mBtnCCTVNext;
    Button mBtnCCTVBack;
    CctvImageView mCctvImageView;
    /**
     * Null when no cameras were passed, and non-null means CCTV mode; when present it must hold at
     * least one camera, since entry 0 is read unconditionally.
     */
    ArrayList<GetCCTVByRoadID> mCCTVLists;
    TextView mTextEventName;
    TextView mTextEventRoadName;
    TextView mTextEventMsg;
    ImageView mEventIcon;
    String mCruuentCameraId;
    /**
     * Index into mCCTVLists of the shown camera, kept in 0..size-1 by the wrapping next and back
     * buttons.
     */
    int mCameraIdx;
    /**
     * True while the info panel has been hidden through the menu item.
     */
    boolean bShowEventGroup = false;
    /**
     * From the showRoute extra; when true the avoid button is hidden.
     */
    boolean mIsShowDetourBtn;
    boolean mCctvStoppedOnPause;
    /**
     * Generation counter: each lookup and each pause increments it, so a URL lookup that finishes
     * after a newer lookup or a pause is dropped.
     */
    int mCctvRequestSeq;

    //Debug模式時點擊CCTV畫面會開啟全螢幕
    public static final boolean bShowFullScreen = DebugHelper.checkOpen();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same value is used as the menu event in onCreateOptionsMenu and as the item id
        // handled in onOptionsItemSelected.
        setActionMenuMode(524288);
        // The order matters: updateDisplayInfo may shift the map while mCurrentEventGroup is still
        // unset, so that shift depends only on whether data is present; updateDisplyType then
        // picks the panel.
        updateDisplayInfo();
        updateDisplyType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_route_detail;
    }

    @Override
    protected void onMapTouchDown() {
    }

    @Override
    public void onPause() {
        // Incrementing the sequence first makes any lookup still in flight be ignored, so a stream
        // cannot start while paused.
        super.onPause();
        if (mCctvImageView != null) {
            mCctvRequestSeq++;
            mCctvImageView.stopCctv();
            mCctvStoppedOnPause = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the CCTV stream that onPause stopped.
        if (mCctvStoppedOnPause && mCCTVLists != null) {
            mCctvStoppedOnPause = false;
            // This only restarts the stream for the same camera; labels and map position are kept
            // from before the pause.
            selectNextOrBackCamera(mCameraIdx);
        }
    }

    /**
     * Mode priority is CCTV list, then city event, then plain step info; with both a camera list
     * and an event, the cameras win. Requires getBundle's fields and findViews' views to be set
     * already.
     */
    void updateDisplayInfo() {//spec the display info is common event or cctv info
        boolean isCctv = (mCCTVLists != null);
        boolean isEvent = (mCityEvents != null);
        if (isCctv) {
            // 121 and 122 match the group states handled in setActiveGroup.
            mDisplayType = 121;
            CameraId webCameraId = new CameraId(String.valueOf(mCCTVLists.get(0).getCameraId()));
            mCameraIdx = 0;
            mCruuentCameraId = webCameraId.getId();
            mRoadId = mCCTVLists.get(0).getRoadId();
            updateCurrentCCTVinfo(mCameraIdx);
            updateCCTVDisplay(this, webCameraId);
        } else if (isEvent) {
            mDisplayType = 122;
            updateCommonEventInfo();
        } else {
            updateInfo();
        }

        if (mIsShowDetourBtn) {
            mBtnAvoidArea.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The panel toggle item is offered only in CCTV or event mode; plain mode passes 0
        // instead.
        boolean showMenuItem = (mCCTVLists != null || mCityEvents != null);
        if (showMenuItem) {
            OptionMenuHelper.setMenuOptionsByMenuEvent(menu, 524288);
        } else {
            OptionMenuHelper.setMenuOptionsByMenuEvent(menu, 0);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base handling runs first and its result is ignored; this method always reports the
        // item as handled.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case 524288: {

                eventSwitchChange(item);
                break;
            }
            default:
                break;
        }
        return true;
    }

    public void eventSwitchChange(MenuItem item) {
        // The title shows the action the next tap will do: "show" after hiding the panel, "hide"
        // after showing it. The map is recentred afterwards because the shift depends on whether
        // the panel is visible.
        bShowEventGroup = !bShowEventGroup;
        if (bShowEventGroup) {
            item.setTitle(R.string.menu_show_info);
            mCurrentEventGroup.setVisibility(View.GONE);
        } else {
            item.setTitle(R.string.menu_hide_info);
            mCurrentEventGroup.setVisibility(View.VISIBLE);
        }
        shiftQuaterMapCenter();

    }

    @Override
    public String getPageViewName() {
        return getString(R.string.ga_page_view_route_list_map);
    }

    @Override
    public void findViews() {
        super.findViews();
        mImageIcon = (ImageView) findViewById(R.id.imageViewGuideTurn);
        mTextName = (TextView) findViewById(R.id.textViewGuideCurrentRoad);
        mTextDistance = (TextView) findViewById(R.id.textViewTurnDistance);

        mNormalGroup = (LinearLayout) findViewById(R.id.groupTop);
        mCCTVGroup = (LinearLayout) findViewById(R.id.groupCCTVTop);
        mAccidentGroup = (LinearLayout) findViewById(R.id.groupAccidentTop);
        mDetourGroup = (LinearLayout) findViewById(R.id.groupDetourBottom);

        mCctvImageView = (CctvImageView) findViewById(R.id.navi_cctv_image);
        mBtnAvoidArea = (Button) findViewById(R.id.btnAvoid);
        mTextCCTVTitle = (TextView) findViewById(R.id.cctvTitle);
        mTextCCTVRoadSpeed = (TextView) findViewById(R.id.cctvRoadSpeed);
        mTextCCTVName = (TextView) findViewById(R.id.cctvCameraName);
        mTextCCTVCount = (TextView) findViewById(R.id.tv_cctv_count);
        mBtnCCTVNext = (Button) findViewById(R.id.btn_cctv_next);
        mBtnCCTVBack = (Button) findViewById(R.id.btn_cctv_back);
        mBtnFullScreenCCTV = (Button) findViewById(R.id.btn_full_screen);


        mTextEventName = (TextView) findViewById(R.id.event_title);
        mTextEventRoadName = (TextView) findViewById(R.id.event_road_name);
        mTextEventMsg = (TextView) findViewById(R.id.event_msg);
        mEventIcon = (ImageView) findViewById(R.id.event_icon);
    }


    /**
     * Sizes a panel to half the screen: in landscape half the width at full height, in portrait
     * full width at half height; for example a 1920x1080 landscape screen gives 960 by
     * MATCH_PARENT.
     */
    private void resetGroupSize(LinearLayout mGroup) {
        Point mScreenSize = Utility.getScreenSize(UIRouteListMapActivity.this);
        FrameLayout.LayoutParams params;
        if (Utility.getScreenOreintation(UIRouteListMapActivity.this) == Configuration.ORIENTATION_LANDSCAPE) {
            params = new FrameLayout.LayoutParams(mScreenSize.x / 2, FrameLayout.LayoutParams.MATCH_PARENT);
        } else {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mScreenSize.y / 2);
        }
        setLayoutParamsIfChanged(mGroup, params);
    }

    /**
     * The panels are sized from global layout listeners; new params cause another layout pass, so
     * they are set only when they differ from the panel's.
     */
    static void setLayoutParamsIfChanged(View view, FrameLayout.LayoutParams params) {
        ViewGroup.LayoutParams old = view.getLayoutParams();
        // Non-Frame params are always replaced; otherwise only a change in width, height or
        // gravity triggers an update.
        if (!(old instanceof FrameLayout.LayoutParams) || old.width != params.width || old.height != params.height
                || ((FrameLayout.LayoutParams) old).gravity != params.gravity) {
            view.setLayoutParams(params);
        }
    }

    /**
     * Moves the map centre away from the half-screen panel: by half the width in landscape and
     * minus half the height in portrait, matching resetGroupSize. With no camera or event data, or
     * with the panel hidden, the shift is reset to zero.
     */
    private void shiftQuaterMapCenter() {

        boolean bShift = (mCCTVLists != null || mCityEvents != null);
        // While no panel has been chosen yet, only the presence of data decides the shift.
        if (mCurrentEventGroup != null) {
            bShift &= (mCurrentEventGroup.getVisibility() == View.VISIBLE) ? true : false;
        }

        if (bShift) {
            BaseActivity.debugLog(TAG, "shift Map Center");
            if (Utility.getScreenOreintation(UIRouteListMapActivity.this) == Configuration.ORIENTATION_LANDSCAPE) {
                CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0.5f, 0.0f);
            } else {
                CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0.0f, -0.5f);
            }
        } else {
            CitusApi.shiftScreenCenterByPrecentWitdhAndHeight(0.0f, 0.0f);
        }
    }

    /**
     * The parameter shadows the field of the same name. The camera's own speed is used when it is
     * at least 1; otherwise the speed comes from the route by road id, and if that is also below 1
     * the label is blanked. For example, speed 0 with a route speed of 45 shows "45km/h", and
     * index 1 of 5 cameras shows "2 / 5".
     */
    private void updateCurrentCCTVinfo(int mCameraIdx) {

        GetCCTVByRoadID cctvByRoadId = mCCTVLists.get(mCameraIdx);
        String cameraName = cctvByRoadId.getCameraName();
        int roadId = cctvByRoadId.getRoadId();
        int cctvSpeed = cctvByRoadId.getSpeed();

        if (cctvSpeed < 1) {
            cctvSpeed = PathManager.findRoadSpeedByRoadId(roadId);
        }

        if (cctvSpeed < 1) {
            mTextCCTVRoadSpeed.setText("");
        } else {
            mTextCCTVRoadSpeed.setText(cctvSpeed + "km/h");
        }

        mTextCCTVName.setText(cameraName);
        mTextCCTVCount.setText((mCameraIdx + 1) + " / " + mCCTVLists.size());

        Point citusCoordinate;
        // Both longitude and latitude must be non-zero to be used; if either is 0, the position
        // falls back to the road-id lookup in PathManager. Like event coordinates they arrive
        // scaled by one million.
        if (mCCTVLists.get(mCameraIdx).getLon() != 0 && mCCTVLists.get(mCameraIdx).getLat() != 0) {
            citusCoordinate = CitusApi.convertWgs84LonLatToMap(
                    mCCTVLists.get(mCameraIdx).getLon() / 1e6,
                    mCCTVLists.get(mCameraIdx).getLat() / 1e6
            );
        } else {
            citusCoordinate = PathManager.getCitusCoordinateByCompareRoadId(mCCTVLists.get(mCameraIdx).getRoadId());
        }
        mPosX = citusCoordinate.x;
        mPosY = citusCoordinate.y;

        // Centring runs before the shift so the shift applies to the new centre.
        moveToMapCenter();
        shiftQuaterMapCenter();
    }

    /**
     * Event coordinates arrive in millionths of a degree (121500000 gives 121.5) and are divided
     * as floats. If either one is 0, the position comes from the event's road id instead, so
     * mCityEvents must be non-null here.
     */
    private void updatePosXandPosYByEventWgs84(long lon, long lat) {

        if (lon != 0 && lat != 0) {
            float wgs84lon = (float) lon / 1000000f;
            float wgs84lat = (float) lat / 1000000f;

            Point pointResult = CitusApi.convertWgs84LonLatToMap(wgs84lon, wgs84lat);
            mPosX = pointResult.x;
            mPosY = pointResult.y;
        } else {
            Point lonLat = PathManager.getCitusCoordinateByCompareRoadId(mCityEvents.getRoadID());
            mPosX = lonLat.x;
            mPosY = lonLat.y;
        }

    }

    /**
     * Fills the event panel and sets mPosX, mPosY and mRoadId, but does not move the map itself;
     * centring uses those fields when moveToMapCenter or surfaceChanged runs.
     */
    private void updateCommonEventInfo() {
        if (mCityEvents != null) {
            mTextEventName.setText(mCityEvents.getType());
            mTextEventRoadName.setText(mCityEvents.getRoadName());
            mTextEventMsg.setText(mCityEvents.getContent());
            mEventIcon.setBackgroundResource(mCityEvents.getCityEventIconResId());

            updatePosXandPosYByEventWgs84(mCityEvents.getX(), mCityEvents.getY());

            mRoadId = mCityEvents.getRoadID();
        }
    }

    /**
     * Plain mode: the distance is shown exactly as the caller formatted it in the roadDistance
     * extra.
     */
    private void updateInfo() {

        String strDist = mDist;
        mTextName.setText(mRoadName);
        mTextDistance.setText(strDist);

        mImageIcon.setBackgroundResource(mGuideTurnImgID);
    }

    @Override
    public void getBundle(Bundle bundle) {
        mRoadName = bundle.getString("roadName", "");
        mDist = bundle.getString("roadDistance", "");
        mGuideTurnImgID = bundle.getInt("GuideTurnImgID", R.drawable.arrow01_05);
        mPosX = bundle.getInt("posx", 0);
        mPosY = bundle.getInt("posy", 0);
        mRoadId = bundle.getInt("roadid", 0);

        mCCTVLists = bundle.getParcelableArrayList("cctv_list");
        mIsShowDetourBtn = bundle.getBoolean("showRoute", false);
        mCityEvents = (DT_CityEvent) bundle.getParcelable("city_event");

        mBeforeRoutePlanClassForAvoidFail = (Class<? extends Activity>)
                bundle.getSerializable("ActivtyPageBeforeRoutePlan");
    }

    @Override
    public void moveToMapCenter() {
        // Road name and road id are passed along with the position.
        NaviEngine.Map.moveToMapCenter(mPosX, mPosY, mRoadName, mRoadId);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        // Screen size is set before zooming to the stored point, and the shift is reapplied
        // afterwards because it is a fraction of the new size.
        EngineApi.MVR_SetScreenSize(width, height);
        EngineApi.MVR_SetZoom(mPosX, mPosY);

        shiftQuaterMapCenter();
    }

    /**
     * Stops the old stream, shows the loading image and starts the async URL lookup for the chosen
     * camera. It does not update the labels or the map; the button handlers call
     * updateCurrentCCTVinfo for that.
     */
    void selectNextOrBackCamera(int mCameraIdx) {
        mCctvImageView.stopCctv();
        mCctvImageView.setBackgroundResource(R.drawable.cctv_loading);
        CameraId webCameraId = new CameraId(String.valueOf(mCCTVLists.get(mCameraIdx).getCameraId()));
        mRoadId = mCCTVLists.get(mCameraIdx).getRoadId();
        mCruuentCameraId = webCameraId.getId();
        updateCCTVDisplay(this, webCameraId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        debugLog(TAG, "onDestroy");

        // The stream is also stopped on destroy; this relies on findViews having set
        // mCctvImageView.
        mCctvImageView.stopCctv();
    }

    public void updateCCTVDisplay(final Context ctx, final CameraId cameraId) {

        // The camera URL is looked up on a new thread, and the view is updated back on the main
        // thread. If the lookup returns null or has no URL, nothing changes and the loading image
        // stays. A result that arrives after a newer lookup has started is ignored.
        final int requestSeq = ++mCctvRequestSeq;
        Runnable startShowCCTV = new Runnable() {

            @Override
            public void run() {

                // This lookup runs synchronously on the new thread, so it never blocks the main
                // thread.
                final CameraPlusJSONResult camera = WebAgent.getCameraUrlById(ctx, cameraId);
                if (camera != null && camera.getUrl() != null) {
                    UIRouteListMapActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (requestSeq == mCctvRequestSeq) {
                                updateCCTVDisplay(camera.getUrl());
                            }
                        }
                    });
                }
            }
        };
        // Each call starts a fresh thread with no cancellation; stale results are filtered only by
        // the sequence check.
        new Thread(startShowCCTV).start();
    }

    /**
     * A null or empty URL leaves the loading image in place and, in debug mode, writes a marker
     * into the camera counter. From the async path this branch is reached only with an empty URL,
     * since null is filtered there.
     */
    void updateCCTVDisplay(String cctvUrl) {
        debugLog(TAG, "updateCCTVDisplay:" + cctvUrl);
        if (cctvUrl != null && !cctvUrl.equals("")) {
            mCctvImageView.showCctvAndShowView(cctvUrl, R.drawable.cctv_loading, new MJPGDecoder.MjpegDecoderCallBack() {

                @Override
                public void onFirstFrame(String cctvUrl) {
                }

                @Override
                public void onEachFrame(final Bitmap bmp) {

                    BaseActivity.debugLog(TAG, "onTmcCallback,onEachFrame");
                    // Frames are decoded off the main thread, so each bitmap is posted to the UI
                    // thread before being set.
                    UIRouteListMapActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            try {
                                mCctvImageView.setImageBitmap(bmp);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onUrlError(boolean urlNotFound) {
                    // The same toast is shown whether or not the URL was reported as not found.
                    Toast.makeText(UIRouteListMapActivity.this, "url error", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            mCctvImageView.setImageResource(R.drawable.cctv_loading);
            if (DebugHelper.checkOpen()) {
                mTextCCTVCount.setText("URL NOT FOUND");
            }
        }
    }


    /**
     * Event extras are added only when the item is an event, and each one only when it is
     * non-null. Position, road name, the preformatted distance, turn icon, road id, the detour
     * flag and the return activity are always written.
     */
    public static Intent getIntent(Context context, RouteItem item, Class<? extends Activity> backCallingActivity,
                                   boolean bShowDetour, String dist) {
        Intent intent = new Intent(context, UIRouteListMapActivity.class);
        debugLog(TAG, "Is RouteItem Event:" + item.isEvent());
        if (item.isEvent()) {

            if (item.getAccidentProne() != null) {
                intent.putExtra("accident_item", item.getAccidentProne());
            }

            if (item.getCCTVLists() != null) {
                intent.putExtra("cctv_list", item.getCCTVLists());
            }

            if (item.getCityCms() != null) {
                intent.putExtra("city_cms", item.getCityCms());
            }

            if (item.getCityEvent() != null) {
                intent.putExtra("city_event", item.getCityEvent());
            }
        }

        intent.putExtra("posx", item.getX());
        intent.putExtra("posy", item.getY());
        intent.putExtra("roadName", item.getRoadName());
        intent.putExtra("roadDistance", dist);
        intent.putExtra("GuideTurnImgID", item.getTurnResId());
        intent.putExtra("roadid", item.getRoadId());
        intent.putExtra("showRoute", bShowDetour);

        intent.putExtra("ActivtyPageBeforeRoutePlan", backCallingActivity);

        return intent;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the shift is redone here; the panel sizes follow from their global layout
        // listeners.
        shiftQuaterMapCenter();
    }

    /**
     * Uses the same priority as updateDisplayInfo: cameras (121), then event (122), then plain
     * (120).
     */
    private void updateDisplyType() {

        if (mCCTVLists != null) {
            setActiveGroup(121);
        } else if (mCityEvents != null) {
            setActiveGroup(122);
        } else {
            setActiveGroup(120);
        }

    }

    @Override
    public void setActiveGroup(int GROUP_STATE) {

        int showNormalType = View.GONE;
        int showCCTVType = View.GONE;
        int showAccidentType = View.GONE;
        int showDetourBtn = View.VISIBLE;

        switch (GROUP_STATE) {
            case 120: {
                showNormalType = View.VISIBLE;
                mCurrentEventGroup = mNormalGroup;
                break;
            }
            case 121: {
                showCCTVType = View.VISIBLE;
                showDetourBtn = View.VISIBLE;
                mCurrentEventGroup = mCCTVGroup;
                break;
            }
            case 122: {
                showAccidentType = View.VISIBLE;
                showDetourBtn = View.VISIBLE;
                mCurrentEventGroup = mAccidentGroup;
                break;
            }
            default:
                break;
        }

        mNormalGroup.setVisibility(showNormalType);
        mCCTVGroup.setVisibility(showCCTVType);
        mAccidentGroup.setVisibility(showAccidentType);
        mDetourGroup.setVisibility(showDetourBtn);
    }

    @Override
    public void setListener() {
        super.setListener();
        mBtnAvoidArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An avoidance by road id is preferred; the map point is used only when no road id
                // is known.
                if (mRoadId != 0) {
                    AvoidanceManager.addAvoidance(UIRouteListMapActivity.this, new Avoidance(mRoadId));
                } else {
                    AvoidanceManager.addAvoidance(UIRouteListMapActivity.this, new Avoidance(mPosX, mPosY));
                }

                boolean IS_DEMO_MODE = NaviEngine.isDemoMode();

                new AvoidRoutingPlanTask(UIRouteListMapActivity.this) {
                    @Override
                    public void onRoutePlanResultSuccess() {
                        super.onRoutePlanResultSuccess();
                        // On a successful replan the caller receives RESULT_OK and this screen
                        // closes.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    protected boolean willClearTargetManagerAfterFail() {
                        // The target manager is kept after a failure only when the screen before
                        // route planning was UISetSimulate.
                        boolean bClearTM = !CallingUtiliy.checkCallingClassNameEqule(mBeforeRoutePlanClassForAvoidFail, UISetSimulate.class);

                        return bClearTM;
                    }

                    @Override
                    public DialogInterface.OnClickListener getOnDismissClick() {
                        return new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                boolean bFromNaviRouteList = CallingUtiliy.checkCallingClassNameEqule(mCallingActivity, RouteListActivity.class);
                                // When the caller was RouteListActivity the user goes to
                                // MapViewActivity; otherwise the user returns to the recorded
                                // pre-planning screen, and SINGLE_TOP reuses its existing instance
                                // instead of recreating it.
                                boolean bTopRouteListActivityIntent = !bFromNaviRouteList;

                                Class backActivityClass = getBackActivityClass(bFromNaviRouteList);
                                Intent goToActivityIntent = new Intent(UIRouteListMapActivity.this, backActivityClass);

                                goToActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                if (bTopRouteListActivityIntent) {
                                    goToActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                }

                                startActivity(goToActivityIntent);
                            }

                            Class getBackActivityClass(boolean bFromNaviRouteList) {

                                Class rClass = (bFromNaviRouteList) ?
                                        MapViewActivity.class : mBeforeRoutePlanClassForAvoidFail;
                                return rClass;
                            }
                        };

                    }

                }.executeOnExecutor(Executors.newCachedThreadPool(), IS_DEMO_MODE);
            }
        });

        mBtnCCTVNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With fewer than two cameras there is nothing to switch to.
                if (mCCTVLists == null || mCCTVLists.size() <= 1) {
                    return;
                }
                int maxSize = mCCTVLists.size();
                // Wraps from the last camera back to the first: with 3 cameras, index 2 goes to 0.
                if (mCameraIdx == maxSize - 1) {
                    mCameraIdx = 0;
                    selectNextOrBackCamera(mCameraIdx);
                    updateCurrentCCTVinfo(mCameraIdx);
                } else {
                    if (mCameraIdx < maxSize - 1) {
                        mCameraIdx++;
                        selectNextOrBackCamera(mCameraIdx);
                        updateCurrentCCTVinfo(mCameraIdx);
                    }
                }
            }
        });

        mBtnCCTVBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCCTVLists == null || mCCTVLists.size() <= 1) {
                    return;
                }

                int maxSize = mCCTVLists.size();
                // Wraps from the first camera to the last: with 3 cameras, index 0 goes to 2.
                if (mCameraIdx > 0) {
                    mCameraIdx--;
                    selectNextOrBackCamera(mCameraIdx);
                    updateCurrentCCTVinfo(mCameraIdx);
                } else if (mCameraIdx == 0) {
                    mCameraIdx = maxSize - 1;
                    selectNextOrBackCamera(mCameraIdx);
                    updateCurrentCCTVinfo(mCameraIdx);
                }
            }
        });

        mCctvImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Full screen opens only when the debug flag is on; otherwise a tap does nothing.
                if (bShowFullScreen) {
                    Intent i = UIFullScreenCCTVActivity.getIntent(UIRouteListMapActivity.this, mCruuentCameraId);
                    startActivity(i);
                }
            }
        });
        // These listeners run on every layout pass and recompute the sizes for the current
        // orientation; setLayoutParamsIfChanged keeps them from triggering an endless relayout.
        mAccidentGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                resetGroupSize(mAccidentGroup);
            }
        });

        mCCTVGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                resetGroupSize(mCCTVGroup);
            }
        });


        // The plain panel takes half the width in landscape and the full width in portrait, with
        // its height wrapped to content in both.
        mNormalGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Point mScreenSize = Utility.getScreenSize(UIRouteListMapActivity.this);
                FrameLayout.LayoutParams params;
                if (Utility.getScreenOreintation(UIRouteListMapActivity.this) == Configuration.ORIENTATION_LANDSCAPE) {
                    params = new FrameLayout.LayoutParams(mScreenSize.x / 2, FrameLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                setLayoutParamsIfChanged(mNormalGroup, params);
            }
        });


        // The detour bar sits bottom-right at half the width in landscape, and across the bottom
        // at full width in portrait.
        mDetourGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Point mScreenSize = Utility.getScreenSize(UIRouteListMapActivity.this);
                FrameLayout.LayoutParams params;
                if (Utility.getScreenOreintation(UIRouteListMapActivity.this) == Configuration.ORIENTATION_LANDSCAPE) {
                    params = new FrameLayout.LayoutParams(mScreenSize.x / 2, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    setLayoutParamsIfChanged(mDetourGroup, params);
                } else {
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM;
                    setLayoutParamsIfChanged(mDetourGroup, params);
                }
            }
        });

    }

    @Override
    public String getPoiId() {
        return null;
    }
}
