/*
 * Holds the guidance map screen's views and switches its panels for the state the screen is in.
 * findViews looks every view up once into mViewHolder and builds the map pick helper on the POI
 * panel, so it must run before setActiveGroup, showExtraPanels or showSidePanels, which all go
 * through the holder. Every touch is shown to mScaleDetector before normal dispatch, and pinch
 * factors reach subclasses through checkOnScale. The picked place survives a rebuild through the
 * non-configuration instance and getDataIfRotate. rerouteIfCarMarkChanged plans the route again
 * once after mReRouteIfCarMarkChanged is set.
 */
package com.tortafen.ui.navi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortafen.model.RouteItem;
import com.tortafen.navi.UploadTMCThread;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.SwitchActiveGroupInterface;
import com.tortafen.ui.info.BaseMapActivity;
import com.tortafen.ui.widget.LargeSpeedAlertView;
import com.tortafen.ui.widget.MultiLanesWidget;
import com.tortafen.ui.widget.SpeedAlertView;
import com.tortafen.utility.MapPickHelper;
import com.tortafen.utility.adapter.RouteListAdapter;

import java.util.ArrayList;
import java.util.Timer;

import kr.co.citus.engine.struct.MAP_PICK_INFO;

/**
 * Base of the guidance map screen: the views of map_activity, the state the screen keeps between
 * engine ticks, and which panels are shown in each state (setActiveGroup). Groups: 101 map moved
 * away from the car, 102 map follows the car, 103 no guidance (idle, arrived, planning failed),
 * 104 a crossing image is due, 105 the 2D crossing image, 106 the junction image, 110 a road
 * camera, 111 a traffic event, 112 and 113 the next-turn list shown or hidden.
 */
public abstract class BaseNavigationActivity extends BaseMapActivity implements SwitchActiveGroupInterface {

    /**
     * Null until findViews runs; every panel method below reads views through it and would throw a
     * NullPointerException before then.
     */
    protected ViewHolder mViewHolder;

    /**
     * 0 bird view, 1 driving view, 2 heading up, 3 north up, 4 mix view.
     */
    protected int mViewMode;
    protected int mRemainInfoType;
    protected int mOldAngle = 0;

    protected boolean mIsCctvOpen;
    protected boolean mIsTmcEventOpen;
    protected boolean mIsShowingLargeExtra = false;
    protected boolean mTbtToggle = false;
    protected boolean mDemoControlTranslated = false;
    protected boolean isCctvDecoderWorking = false;
    protected boolean mIsHighwayMode = false;
    /**
     * Read and cleared by rerouteIfCarMarkChanged, so one setting gives at most one new plan.
     */
    protected boolean mReRouteIfCarMarkChanged = false;

    protected ArrayList<RouteItem> mTBTDataArray;
    protected RouteItem mFirstRouteItem;
    protected RouteListAdapter mRoutingPathListAdapter;
    /**
     * Not started or cancelled anywhere in this class.
     */
    protected Timer mNextTurnScrollTimer;
    protected UploadTMCThread.NowRoadInfo m_NowRoad;

    /**
     * Sees every touch of the screen; BaseMapActivity's own detector already zooms the engine, so
     * this one only lets the screen follow a pinch with its view mode (checkOnScale).
     */
    protected ScaleGestureDetector mScaleDetector;

    /**
     * One lookup of each view of the layout, so later code reads fields instead of calling
     * findViewById again. An id missing from the layout leaves its field null, and a view of
     * another type makes its cast throw ClassCastException.
     */
    public static class ViewHolder {
        public SurfaceView mMapView;
        public View mGroupTop;
        public View mGroupBottom;
        public View mGroupRemain;
        public View mNaviExtraInfoPanel;
        public View mNaviExtraInfoLargePanel;
        public ListView mNextTurnListView;
        public ImageView mViewExtInfo;
        public ImageView mViewEntryInfo;
        /**
         * The two bitmaps are not looked up by the constructor and stay null until assigned
         * elsewhere.
         */
        public Bitmap mBitmapExtView;
        public Bitmap mBitmapEntryView;
        public ProgressBar mProgressNearCrossExt;
        public ProgressBar mProgressNearCrossEntry;
        public View mCctvPanelGroup;
        public ImageView mCctvImageView;
        public TextView mTextCctvName;
        public TextView mTextCctvSpeed;
        public View mBtnCctvDetour;
        public View mTmcEventPanel;
        public LargeSpeedAlertView mLargeSpeedAlertView;
        public SpeedAlertView mLayCam;
        public FrameLayout mSignBoardPanel;
        public MultiLanesWidget mMultiLanes;
        public ImageView mViewUnderPass;
        public View mTopTurnImageView;
        public TextView mTopTurnDistView;
        public TextView mTopTurnRnameView;
        public TextView mTvCurrentRoadView;
        public TextView mTvCurrentAdminCityNameView;
        public TextView mTvCurrentRoadMileageNumber;
        public View mCurrentRoadPanel;
        public View mIconRoadSetView;
        public TextView mTvArriveInfoTitle;
        public TextView mTvArriveInfoData;
        public ImageView mRemainImage;
        public View mSpeedDigitView100;
        public View mSpeedDigitView10;
        public View mSpeedDigitView1;
        public ImageView mViewCompass;
        public ImageView mViewCompassMove;
        public ImageView mBtnCurrentViewMode;
        public View mViewModeSelector;
        public View mViewModeSelectorBG;
        public View mButtonZoomIn;
        public View mButtonZoomOut;
        public View mBtnGoCurrent;
        public SeekBar mSeekBar;
        public SeekBar mProgressDemo;
        public View mGroupDemoControl;
        public View mButtonDemoPause;
        public View mButtonDemoControlShow;
        public View mScaleView;
        public View mLayerMove;
        public View mMapMovePoiInfoPanel;
        public View mViewRightTopCustomButton;

        /**
         * Must run after the activity's layout is set; before that findViewById finds nothing and
         * every field is null. The constructor is package-private, so only classes of this package
         * build a holder.
         */
        ViewHolder(Activity activity) {
            mMapView = (SurfaceView) activity.findViewById(R.id.map_view);
            mGroupTop = activity.findViewById(R.id.groupTop);
            mGroupBottom = activity.findViewById(R.id.groupBottom);
            mGroupRemain = activity.findViewById(R.id.groupRemain);
            mNaviExtraInfoPanel = activity.findViewById(R.id.navi_extra_info_panel);
            mNaviExtraInfoLargePanel = activity.findViewById(R.id.navi_extra_info_panel_large);
            mNextTurnListView = (ListView) activity.findViewById(R.id.nextTurnListView);
            mViewExtInfo = (ImageView) activity.findViewById(R.id.imageViewExtInfo);
            mViewEntryInfo = (ImageView) activity.findViewById(R.id.imageViewEntryInfo);
            // Each distance bar goes with its panel: the first with the 2D crossing panel, the
            // second with the junction panel, as showExtraPanels toggles them.
            mProgressNearCrossExt = (ProgressBar) activity.findViewById(R.id.progressNearCross);
            mProgressNearCrossEntry = (ProgressBar) activity.findViewById(R.id.progressNearCross2);
            mCctvPanelGroup = activity.findViewById(R.id.navi_cctv_panel);
            mCctvImageView = (ImageView) activity.findViewById(R.id.navi_cctv_image);
            mTextCctvName = (TextView) activity.findViewById(R.id.navi_cctv_name);
            mTextCctvSpeed = (TextView) activity.findViewById(R.id.navi_cctv_speed);
            mBtnCctvDetour = activity.findViewById(R.id.navi_cctv_detour_btn);
            mTmcEventPanel = activity.findViewById(R.id.navi_tmc_event_panel);
            mLargeSpeedAlertView = (LargeSpeedAlertView) activity.findViewById(R.id.largeOverSpeedCameraHint);
            mLayCam = (SpeedAlertView) activity.findViewById(R.id.layCam);
            mSignBoardPanel = (FrameLayout) activity.findViewById(R.id.navi_signboard_panel);
            mMultiLanes = (MultiLanesWidget) activity.findViewById(R.id.multi_lane_widget);
            mViewUnderPass = (ImageView) activity.findViewById(R.id.imgUnderPass);
            mTopTurnImageView = activity.findViewById(R.id.imageViewGuideTurn);
            mTopTurnDistView = (TextView) activity.findViewById(R.id.textViewTurnDistance);
            mTopTurnRnameView = (TextView) activity.findViewById(R.id.textViewGuideCurrentRoad);
            mTvCurrentRoadView = (TextView) activity.findViewById(R.id.textViewCurrentRoad);
            mTvCurrentAdminCityNameView = (TextView) activity.findViewById(R.id.txtAdminName);
            mTvCurrentRoadMileageNumber = (TextView) activity.findViewById(R.id.textViewCurrentRoadMileageNumber);
            mCurrentRoadPanel = activity.findViewById(R.id.navi_current_road_panel);
            mIconRoadSetView = activity.findViewById(R.id.iconRoadSet);
            mTvArriveInfoTitle = (TextView) activity.findViewById(R.id.textViewRemainTitle);
            mTvArriveInfoData = (TextView) activity.findViewById(R.id.textViewRemainDist);
            mRemainImage = (ImageView) activity.findViewById(R.id.remainImage);
            mSpeedDigitView100 = activity.findViewById(R.id.imageViewDigit1);
            mSpeedDigitView10 = activity.findViewById(R.id.imageViewDigit2);
            mSpeedDigitView1 = activity.findViewById(R.id.imageViewDigit3);
            mViewCompass = (ImageView) activity.findViewById(R.id.imageViewCompass);
            mViewCompassMove = (ImageView) activity.findViewById(R.id.imageViewCompassMove);
            mBtnCurrentViewMode = (ImageView) activity.findViewById(R.id.btnCurrentViewMode);
            mViewModeSelector = activity.findViewById(R.id.viewModeSelector);
            mViewModeSelectorBG = activity.findViewById(R.id.imageViewModeSelectorBG);
            mButtonZoomIn = activity.findViewById(R.id.buttonZoomIn);
            mButtonZoomOut = activity.findViewById(R.id.buttonZoomOut);
            mBtnGoCurrent = activity.findViewById(R.id.buttonGoCurrent);
            mSeekBar = (SeekBar) activity.findViewById(R.id.verticalSeekBarLaydown);
            mProgressDemo = (SeekBar) activity.findViewById(R.id.seekBarDemo);
            mGroupDemoControl = activity.findViewById(R.id.groupDemoControl);
            mButtonDemoPause = activity.findViewById(R.id.imageButtonDemoPause);
            mButtonDemoControlShow = activity.findViewById(R.id.imageButtonShowDemo);
            mScaleView = activity.findViewById(R.id.vwScale);
            mLayerMove = activity.findViewById(R.id.layerMove);
            mMapMovePoiInfoPanel = activity.findViewById(R.id.layout_poi_bar);
            mViewRightTopCustomButton = activity.findViewById(R.id.imageViewCustomButton);
        }
    }

    /**
     * Hands each pinch step's factor to checkOnScale and returns the base listener's false. With
     * false the detector keeps its earlier span, so the factor is measured from the gesture's
     * start rather than from the last event; spans 100, 120 and 150 give factors 1.2 and then 1.5.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            checkOnScale(detector.getScaleFactor());
            return super.onScale(detector);
        }
    }

    /**
     * super.findViews runs first so the base map views exist before the holder is built. The POI
     * panel is cast to ViewGroup for the helper, so it must be a ViewGroup in the layout.
     */
    @Override
    public void findViews() {
        super.findViews();
        mViewHolder = new ViewHolder(this);
        mMapPickerHelper = MapPickHelper.createByViewGroup(getApplicationContext(), (ViewGroup) mViewHolder.mMapMovePoiInfoPanel);
    }

    /**
     * The detector only watches; its result is ignored and the event still goes through normal
     * dispatch, so the map and buttons get every touch as well.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // mScaleDetector is never assigned in this class, so until it is set touches pass without
        // scale checks.
        if (mScaleDetector != null) {
            mScaleDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * A scale above 1 is a pinch that zooms in.
     */
    protected void checkOnScale(float scale) {
    }

    /**
     * Does nothing here; the guidance screen's zoom rules live in overrides.
     */
    protected void checkIsCanZoom() {
    }

    /**
     * Each group only sets the views it names and leaves every other view as it was, so the result
     * depends on the calls before it. For example 101 then 102 hides the move layer and the scale
     * view but leaves the top group hidden, as 101 set it. An unknown index changes nothing.
     */
    @Override
    public void setActiveGroup(int groupIndex) {
        ViewHolder v = mViewHolder;
        switch (groupIndex) {
            case 101:
                // Moving the map away from the car shows the move layer and hides the top group
                // and all extra and side panels.
                v.mLayerMove.setVisibility(View.VISIBLE);
                v.mGroupTop.setVisibility(View.GONE);
                showExtraPanels(View.GONE, View.GONE);
                showSidePanels(View.GONE, View.GONE, View.GONE);
                break;
            case 102:
                // Going back to following the car hides only the move layer and scale view; panels
                // keep what earlier calls set.
                v.mLayerMove.setVisibility(View.GONE);
                v.mScaleView.setVisibility(View.GONE);
                break;
            case 103:
                // Without guidance the top group and all extra and side panels are hidden, but the
                // move layer is left alone.
                v.mGroupTop.setVisibility(View.GONE);
                showExtraPanels(View.GONE, View.GONE);
                showSidePanels(View.GONE, View.GONE, View.GONE);
                break;
            case 104:
                // A crossing image is due: side panels make room, and the extra panels keep their
                // state until 105 or 106 picks one.
                showSidePanels(View.GONE, View.GONE, View.GONE);
                break;
            case 105:
                // Only one of the two crossing images is visible at a time.
                showExtraPanels(View.VISIBLE, View.GONE);
                break;
            case 106:
                showExtraPanels(View.GONE, View.VISIBLE);
                break;
            case 110:
                // A camera or a traffic event hides both crossing images and shows only its own
                // side panel.
                showExtraPanels(View.GONE, View.GONE);
                showSidePanels(View.VISIBLE, View.GONE, View.GONE);
                break;
            case 111:
                showExtraPanels(View.GONE, View.GONE);
                showSidePanels(View.GONE, View.VISIBLE, View.GONE);
                break;
            case 112:
            case 113:
                showExtraPanels(View.GONE, View.GONE);
                // 112 shows the next-turn list and 113 hides it; both hide the crossing images,
                // the camera and the traffic event panel.
                showSidePanels(View.GONE, View.GONE, groupIndex == 112 ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The 2D crossing panel and the junction panel, each with its image and distance bar.
     */
    void showExtraPanels(int crossing, int junction) {
        // Arguments are View visibility values; the panel, its image and its distance bar always
        // get the same value.
        ViewHolder v = mViewHolder;
        v.mNaviExtraInfoPanel.setVisibility(crossing);
        v.mViewExtInfo.setVisibility(crossing);
        v.mProgressNearCrossExt.setVisibility(crossing);
        v.mNaviExtraInfoLargePanel.setVisibility(junction);
        v.mViewEntryInfo.setVisibility(junction);
        v.mProgressNearCrossEntry.setVisibility(junction);
    }

    /**
     * Arguments are View visibility values; the camera image follows its panel, and each of the
     * three side views gets its own value.
     */
    void showSidePanels(int cctv, int tmcEvent, int nextTurnList) {
        ViewHolder v = mViewHolder;
        v.mCctvPanelGroup.setVisibility(cctv);
        v.mCctvImageView.setVisibility(cctv);
        v.mTmcEventPanel.setVisibility(tmcEvent);
        v.mNextTurnListView.setVisibility(nextTurnList);
    }

    /**
     * The map follows the car on this screen; it is not moved to a place.
     */
    @Override
    public void moveToMapCenter() {
    }

    /**
     * Touching the map does nothing extra on this screen.
     */
    @Override
    protected void onMapTouchDown() {
    }

    /**
     * This screen has no place of its own to report.
     */
    @Override
    public String getPoiId() {
        return null;
    }

    /**
     * Keeps the picked place when the screen is rebuilt, for example on rotation.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // May hand back null when nothing was picked; getDataIfRotate reads this back after the
        // rebuild.
        return mMapPickInfo;
    }

    /**
     * A null or other retained object fails the instanceof check and leaves mMapPickInfo
     * unchanged.
     */
    void getDataIfRotate() {
        Object retained = getLastCustomNonConfigurationInstance();
        if (retained instanceof MAP_PICK_INFO) {
            mMapPickInfo = (MAP_PICK_INFO) retained;
        }
    }

    /**
     * After the car mark's vehicle changed during guidance, the route is planned again to the same
     * targets for the new vehicle.
     */
    void rerouteIfCarMarkChanged() {
        // Runs only when the flag is set and EngineApi.RG_IsAble() returns true; otherwise the
        // flag stays set and a later call tries again.
        if (mReRouteIfCarMarkChanged && EngineApi.RG_IsAble()) {
            // Cleared before naviTo, so calling this again while the new plan is made does not
            // plan a second time.
            mReRouteIfCarMarkChanged = false;
            naviTo();
        }
    }
}
