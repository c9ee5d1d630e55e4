/*
 * Shows up to three planned routes and starts guidance on the chosen one. getBundle reads whether
 * to count down and whether to simulate, findViews and setListener wire three route buttons, an
 * add button and a start button, and onCreate selects the current plan and may start the
 * countdown. selectRoute tells the engine which plan is chosen, redraws it and fills the totals.
 * The countdown posts a tick each second on mHandler and calls startNavi at zero; a route or add
 * button, a map touch, onPause or startNavi itself stops it. The chosen index is static, so it
 * outlives this screen.
 */
package com.tortafen.ui.navi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortafen.navi.SettingEngine;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.info.BaseMapActivity;
import com.tortafen.ui.settings.UIPrefSettingDefaultRoutingMode;
import com.tortafen.ui.widget.CountDownView;
import com.tortafen.utility.FormalString;

/**
 * Overview of a planned route: up to three plans, each with its own options, drawn on the map
 * with distance, time and toll of the chosen one. Guidance starts with the start button, or by
 * itself when a countdown ends that any touch stops; starting goes through the navigation
 * permission check.
 */
public class RouteActivity extends BaseMapActivity {

    /**
     * The plan the user chose (0..2); its options are the ones guidance uses.
     */
    public static int mUserSelectedRouteIndex = 0;

    /**
     * Extra keys read by getBundle.
     */
    static final String BUNDLE_NOT_START_TIMER = "routeNotStartTimer";
    static final String BUNDLE_SIMULATE = "routeSimulate";
    static final int REQUEST_CODE_ADD_ROUTE = 1001;
    /**
     * Matches the three route buttons and the three icon rows in selectRoute; raising it needs
     * both to grow.
     */
    static final int MAX_ROUTE_COUNT = 3;
    static final int START_COUNT_DOWN_SECONDS = 10;

    View[] mButtonRoutes;
    View mButtonRouteAdd;
    View mButtonStart;
    TextView mTextTotalDistance;
    TextView mTextTotalTime;
    TextView mTextTotalCost;
    TextView mTextRouteMode;
    ImageView mVehicleIcon;
    CountDownView mCountDownView;

    /**
     * True when the intent asked not to count down; see setNotStartTimer.
     */
    boolean mNotStartTimer;
    /**
     * Kept for the plan's overview when it is opened again without the extra, e.g. coming back
     * from the permission check.
     */
    static boolean mIsSimulate = false;
    /**
     * Seconds still to show; counted down by mCountDownRunnable.
     */
    int mCountDownValue;
    /**
     * Created with the activity, so it is bound to the main thread's looper and the countdown
     * ticks run on the UI thread.
     */
    final Handler mHandler = new Handler();

    /**
     * The overview of a just planned route, to be driven as a simulation when isSimulate.
     */
    public static Intent getIntent(Context context, boolean isSimulate) {
        // The extra sets mIsSimulate in getBundle.
        return new Intent(context, RouteActivity.class).putExtra(BUNDLE_SIMULATE, isSimulate);
    }

    /**
     * Coming back to the overview with this intent does not count down to the start again.
     */
    public static void setNotStartTimer(Intent intent) {
        // getBundle turns this extra into mNotStartTimer.
        intent.putExtra(BUNDLE_NOT_START_TIMER, true);
    }

    /**
     * selectRoute relies on the views being found and the bundle read by the time super.onCreate
     * returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh open that will count down goes back to plan 0; a rebuild from saved state
        // or a return with the no-timer extra keeps the static index.
        if (!mNotStartTimer && savedInstanceState == null) {
            mUserSelectedRouteIndex = 0;
        }
        selectRoute(mUserSelectedRouteIndex);
        // The countdown restarts on every create without the extra, including a rebuild after
        // rotation.
        if (!mNotStartTimer) {
            startCountDown();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_route;
    }

    @Override
    public void getBundle(Bundle bundle) {
        // A null bundle means the countdown runs.
        mNotStartTimer = bundle != null && bundle.getBoolean(BUNDLE_NOT_START_TIMER, false);
        // Only an intent that carries the key overwrites the static value, so a return without it
        // keeps the previous mode.
        if (bundle != null && bundle.containsKey(BUNDLE_SIMULATE)) {
            mIsSimulate = bundle.getBoolean(BUNDLE_SIMULATE);
        }
    }

    @Override
    public void findViews() {
        super.findViews();
        // Index order matches the engine's plan index used by selectRoute.
        mButtonRoutes = new View[]{findViewById(R.id.buttonRoute1), findViewById(R.id.buttonRoute2), findViewById(R.id.buttonRoute3)};
        mButtonRouteAdd = findViewById(R.id.buttonRouteAdd);
        mButtonStart = findViewById(R.id.buttonStart);
        mTextTotalDistance = (TextView) findViewById(R.id.textViewTotalDistance);
        mTextTotalTime = (TextView) findViewById(R.id.textViewTotalTime);
        mTextTotalCost = (TextView) findViewById(R.id.textViewTotalCost);
        mTextRouteMode = (TextView) findViewById(R.id.route_mode);
        mVehicleIcon = (ImageView) findViewById(R.id.vehicle_icon);
    }

    @Override
    public void setListener() {
        super.setListener();
        for (int i = 0; i < MAX_ROUTE_COUNT; i++) {
            // A final copy, so each listener keeps its own index.
            final int routeIndex = i;
            mButtonRoutes[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopCountDown();
                    selectRoute(routeIndex);
                }
            });
        }
        mButtonRouteAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopCountDown();
                // The settings screen gets the current plan count; its answer comes back through
                // onActivityResult.
                Intent intent = UIPrefSettingDefaultRoutingMode.getIntent(RouteActivity.this, getRouteCount());
                startActivityForResult(intent, REQUEST_CODE_ADD_ROUTE);
            }
        });
        mButtonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNavi();
            }
        });
    }

    /**
     * Plans exist from index 0 up; a plan the engine has no distance for does not exist.
     */
    int getRouteCount() {
        // Plans are counted from index 0 up to the first one with no distance. Distances 12000,
        // 9000 and 0 give 2; a zero at index 0 gives 0 and hides every route button.
        int count = 0;
        while (count < MAX_ROUTE_COUNT && EngineApi.RG_GetTotalDist(count) > 0) {
            count++;
        }
        return count;
    }

    void selectRoute(int routeIndex) {
        mUserSelectedRouteIndex = routeIndex;
        // The engine's index is set before drawing and before the totals below, of which time and
        // fare are read without an index.
        EngineApi.RG_SetIndex(routeIndex);
        EngineApi.UI_showRouteInfo(routeIndex);
        EngineApi.MV3D_DrawRouteAll();

        int routeCount = getRouteCount();
        int[][] routeIcons = {{R.drawable.icon_route_01_off, R.drawable.icon_route_01_on},
                {R.drawable.icon_route_02_off, R.drawable.icon_route_02_on},
                {R.drawable.icon_route_03_off, R.drawable.icon_route_03_on}};
        for (int i = 0; i < MAX_ROUTE_COUNT; i++) {
            // Buttons beyond the plan count are hidden; the chosen one gets the second, "on" icon
            // of its row.
            mButtonRoutes[i].setVisibility(i < routeCount ? View.VISIBLE : View.GONE);
            mButtonRoutes[i].setBackgroundResource(routeIcons[i][i == routeIndex ? 1 : 0]);
        }
        // Adding a plan is offered only while fewer than three exist.
        mButtonRouteAdd.setVisibility(routeCount < MAX_ROUTE_COUNT ? View.VISIBLE : View.GONE);

        int seconds = EngineApi.RG_GetTotalTime();
        mTextTotalDistance.setText(FormalString.convertEngineDistanceToKwDistance(EngineApi.RG_GetTotalDist(routeIndex)));
        // Hours and minutes only: 5430 seconds give 1 hour and 90 % 60 = 30 minutes, shown as
        // "01:30"; leftover seconds are dropped and hours above 99 take more digits.
        mTextTotalTime.setText(String.format("%02d:%02d", seconds / 3600, seconds / 60 % 60));
        mTextTotalCost.setText("$" + EngineApi.RG_GetTotalFare());
        mTextRouteMode.setText(SettingEngine.RouteOption.getRouteModeString(this, routeIndex));
        mVehicleIcon.setImageResource(SettingEngine.RouteOption.getVehicleIconId(this, routeIndex));
        // Zooms so the whole chosen route is in view.
        moveToMapCenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful answer with data reselects; an answer without the new index keeps the
        // current plan.
        if (requestCode == REQUEST_CODE_ADD_ROUTE && resultCode == RESULT_OK && data != null) {
            selectRoute(data.getIntExtra(UIPrefSettingDefaultRoutingMode.BUNDLE_NEW_ROUTE_INDEX, mUserSelectedRouteIndex));
        }
    }

    /**
     * Each call adds a new view to the start button's parent; stopCountDown only hides it.
     */
    void startCountDown() {
        mCountDownView = CountDownView.createByScreenSize(this);
        ((ViewGroup) mButtonStart.getParent()).addView(mCountDownView);
        mCountDownValue = START_COUNT_DOWN_SECONDS;
        // post runs the first tick at once, so 10 shows immediately.
        mHandler.post(mCountDownRunnable);
    }

    final Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows 10 down to 1 a second apart, then the tick after 1, at ten seconds, starts
            // guidance instead of showing 0.
            if (mCountDownValue <= 0) {
                startNavi();
            } else {
                mCountDownView.updateDisplayValue(mCountDownValue--);
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    void stopCountDown() {
        // Removes a pending tick so guidance cannot start by itself afterwards.
        mHandler.removeCallbacks(mCountDownRunnable);
        // Null before the first countdown, when mNotStartTimer was set.
        if (mCountDownView != null) {
            mCountDownView.setVisibility(View.GONE);
        }
    }

    void startNavi() {
        // Stopped first so a press during the countdown does not also start guidance from a later
        // tick.
        stopCountDown();
        Intent intent = UIVerifyNaviPermission.getIntentByRoutingInfo(this, UIVerifyNaviPermission.class,
                mIsSimulate, mUserSelectedRouteIndex);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        // Leaving the screen cancels the automatic start; nothing here restarts it on resume.
        stopCountDown();
        super.onPause();
    }

    /**
     * The whole route in view.
     */
    @Override
    public void moveToMapCenter() {
        EngineApi.MVR_SetZoomRouteAll();
    }

    /**
     * Any touch of the map stops the countdown; the user keeps looking at the route.
     */
    @Override
    protected void onMapTouchDown() {
        stopCountDown();
    }

    @Override
    public String getPoiId() {
        return null;
    }
}
