package com.tortafen.ui.navi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tortafen.AppHost;
import com.tortafen.model.KwPosition;
import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.PathManager;
import com.tortafen.navi.SettingEngine;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.UIMap;
import com.tortafen.ui.info.BaseNaviActivity;
import com.tortafen.utility.auther.AuthManager;
import com.tortafen.utility.tmc.TmcEventManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map and navigation jobs from behind the licence gate, on the engine stand-in's Taipei roads:
 * places given by position, GPS fixes fed to the app's location listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NaviJobsTest {

    /** On 忠孝東路三段, driving east. */
    static final double[] START = {25.0422, 121.5340};
    static final double[] TAIPEI_101 = {25.0340, 121.5645};
    /** Crossings of the map set: 忠孝東路 with 建國, 復興; 仁愛路 with 復興, 敦化, 光復; 信義路 with 敦化, 光復. */
    static final double[] N12 = {25.0419, 121.5378}, N13 = {25.0416, 121.5437}, N23 = {25.0378, 121.5437},
            N24 = {25.0376, 121.5490}, N25 = {25.0375, 121.5575}, N34 = {25.0334, 121.5490}, N35 = {25.0333, 121.5575};
    /** 台北101 on 信義路五段. */
    static final double[] END_101 = {25.03311, 121.5645};

    Application app;
    Activity home;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.installMap(app);
        // What a new process starts without: the JVM keeps the app's statics between tests.
        NaviEngine.getNaviTargetManger().clearAllPosition();
        NaviEngine.getSimulatetargetManager().clearAllPosition();
        PathManager.clearPath();
        PathManager.setCurrentSequenceNumber(-1);
        MapViewActivity.TMC_CCTV.stopTmcThread();
        MapViewActivity.mTmcInfoThread = null;
        MapViewActivity.mUploadTmcThread = null;
        MapViewActivity.resetDemoPause();
        TmcEventManager.reset();
        ReflectionHelpers.setStaticField(BaseActivity.class, "mSimiulateNaviAction", 0);
        home = AppHost.start(new Intent(app, UIHome.class));
        tick(1000);
    }

    @Test
    public void browseMap() {
        gps(TAIPEI_101);
        home.findViewById(R.id.btn_map).performClick();
        Activity map = next();
        tick(1500);

        long zoom = CitusApi.MV_GetZoomInfo();
        map.findViewById(R.id.buttonZoomIn).performClick();
        assertTrue(CitusApi.MV_GetZoomInfo() < zoom);

        map.findViewById(R.id.btnCurrentViewMode).performClick();
        tick(1000);
        ViewGroup modes = (ViewGroup) map.findViewById(R.id.viewModeSelector);
        assertEquals(View.VISIBLE, modes.getVisibility());
        modes.getChildAt(3).performClick();
        tick(1000);
        assertEquals(3, SettingEngine.getMapViewMode(app));
        assertEquals(R.drawable.xml_btn_northup, shadowOf(((android.widget.ImageView) map.findViewById(R.id.btnCurrentViewMode))
                .getDrawable()).getCreatedFromResId());

        // North up the car stands at 4/10 of the screen's height; the map follows the finger.
        View surface = map.findViewById(R.id.map_view);
        touch(surface, MotionEvent.ACTION_DOWN, 180, 256);
        touch(surface, MotionEvent.ACTION_MOVE, 230, 286);
        touch(surface, MotionEvent.ACTION_UP, 230, 286);
        tick(1500);
        assertEquals(View.VISIBLE, map.findViewById(R.id.layerMove).getVisibility());
        touch(surface, MotionEvent.ACTION_DOWN, 230, 286);
        touch(surface, MotionEvent.ACTION_UP, 230, 286);
        tick(1500);
        assertEquals(View.VISIBLE, map.findViewById(R.id.layout_poi_bar).getVisibility());
        assertEquals("台北101", text(map, R.id.item_poi_name));
    }

    @Test
    public void planRouteWithOptionsAndVia() {
        gps(START);
        Activity route = planTo(TAIPEI_101, "台北101");
        assertTrue(texts(route).contains("4.0km"));

        route.findViewById(R.id.buttonRouteAdd).performClick();
        Activity mode = next();
        mode.findViewById(R.id.radio_button_routing2).findViewById(R.id.linearLayout_parent).performClick();
        shadowOf(mode).clickMenuItem(1024);
        tick(1500);
        shadowOf(route).receiveResult(new Intent(route, mode.getClass()), shadowOf(mode).getResultCode(),
                shadowOf(mode).getResultIntent());
        assertEquals(View.VISIBLE, route.findViewById(R.id.buttonRoute2).getVisibility());
        assertEquals("最短路線", text(route, R.id.route_mode));

        int direct = EngineApi.RG_GetTotalDist(0);
        Activity place = AppHost.start(BaseNaviActivity.IntentAgent.getIntentByWGS84(home, UIMap.class,
                new KwPosition(25.0401, 121.5600), "國父紀念館"));
        place.findViewById(R.id.poi_bar_goto).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choose).clickOnItem(2);
        tick(1500);
        // A plan made while a route is guided goes back to the map.
        assertTrue(next() instanceof MapViewActivity);
        assertNotEquals(direct, EngineApi.RG_GetTotalDist(0));
        assertEquals("國父紀念館", NaviEngine.getNaviTargetManger().getMid1Position().getTargetName());
    }

    @Test
    public void routeListMapAvoidsARoad() {
        gps(START);
        Activity map = guide(planTo(TAIPEI_101, "台北101"));
        map.findViewById(R.id.groupTop).performClick();
        ((MapViewActivity) map).onClickMenu(null);
        next().findViewById(R.id.btn_route_path).performClick();
        Activity list = next();
        tick(500);
        assertTrue(texts(list).contains("復興南路一段"));

        ListView rows = (ListView) list.findViewById(R.id.listViewTbt);
        int row = rowOf(rows, "復興南路一段");
        int avoided = Math.abs(((com.tortafen.model.RouteItem) rows.getItemAtPosition(row)).getRoadId());
        shadowOf(rows).performItemClick(row);
        Activity roadMap = next();
        tick(500);
        assertEquals("復興南路一段", text(roadMap, R.id.textViewGuideCurrentRoad));
        assertEquals(View.VISIBLE, roadMap.findViewById(R.id.btnAvoid).getVisibility());
        roadMap.findViewById(R.id.btnAvoid).performClick();
        tick(1500);
        assertTrue(roadMap.isFinishing());
        leave(roadMap);
        shadowOf(list).receiveResult(new Intent(list, UIRouteListMapActivity.class), Activity.RESULT_OK, null);
        Activity again = next();
        assertTrue(again instanceof MapViewActivity);
        tick(1500);
        for (int roadId : PathManager.getRawPathRoadIdArray()) {
            assertNotEquals(avoided, Math.abs(roadId));
        }
    }

    @Test
    public void guidanceFollowsTheCar() {
        gps(START);
        Activity map = guide(planTo(TAIPEI_101, "台北101"));
        assertEquals("復興南路一段", text(map, R.id.textViewGuideCurrentRoad));
        String turnDistance = text(map, R.id.textViewTurnDistance), remaining = text(map, R.id.textViewRemainDist);

        drive(map, 14, START, N12);
        assertNotEquals(turnDistance, text(map, R.id.textViewTurnDistance));
        assertNotEquals(remaining, text(map, R.id.textViewRemainDist));
        assertEquals(View.VISIBLE, map.findViewById(R.id.layCam).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.lands_group).getVisibility());

        drive(map, 20, N12, new double[]{25.0418, 121.5400});
        assertEquals(R.drawable.navi_speed_digit_alert_2,
                shadowOf(map.findViewById(R.id.imageViewDigit3).getBackground()).getCreatedFromResId());

        int route = EngineApi.RG_GetSequenceNo();
        double[] offRoute = {25.03755, 121.5540};
        drive(map, 14, new double[]{25.0418, 121.5400}, N13, N23, N24, offRoute);
        assertNotEquals(route, EngineApi.RG_GetSequenceNo());
        assertEquals("光復南路", text(map, R.id.textViewGuideCurrentRoad));

        // No camera is left ahead: the turn panel's tap shows the turns after the coming one.
        map.findViewById(R.id.groupTop).performClick();
        tick(1000);
        assertEquals(View.VISIBLE, map.findViewById(R.id.nextTurnListView).getVisibility());
        assertTrue(texts(map.findViewById(R.id.nextTurnListView)).contains("信義路五段"));

        drive(map, 14, offRoute, N25, N35, END_101);
        assertEquals(View.GONE, map.findViewById(R.id.groupTop).getVisibility());
        assertFalse(EngineApi.RG_IsAble());
    }

    @Test
    public void guidanceShowsExpresswaySigns() {        gps(new double[]{25.0420, 121.5360});
        Activity map = guide(planTo(new double[]{25.0261, 121.5410}, "和平東路二段"));
        drive(map, 14, new double[]{25.0420, 121.5360}, N12, new double[]{25.0425, 121.5383},
                new double[]{25.0336, 121.5383}, new double[]{25.0270, 121.5383});
        assertEquals(View.VISIBLE, map.findViewById(R.id.navi_signboard_panel).getVisibility());
        assertEquals("和平東路二段", text(map, R.id.signboard_left_text));
        assertEquals("建國南路二段", text(map, R.id.signboard_right_text));
    }

    // ---- the app's own ways between the screens

    /** A place on its map screen, then its go-to button: the route overview. */
    Activity planTo(double[] place, String name) {
        Activity map = AppHost.start(BaseNaviActivity.IntentAgent.getIntentByWGS84(home, UIMap.class,
                new KwPosition(place[0], place[1]), name));
        map.findViewById(R.id.poi_bar_goto).performClick();
        tick(1500);
        Activity route = next();
        assertTrue(route instanceof RouteActivity);
        return route;
    }

    /**
     * Guidance as the permission check starts it once the licence lets the user in (this variant's
     * check refuses, see NaviRulesTest): the chosen route on the map.
     */
    Activity guide(Activity route) {
        route.findViewById(R.id.buttonStart).performClick();
        Activity check = next();
        assertTrue(check instanceof UIVerifyNaviPermission);
        AuthManager.starNavi(check, check.getIntent().getBooleanExtra("SimulateMode", false),
                check.getIntent().getIntExtra("CurrentRouteMode", 0));
        Activity map = next();
        assertTrue(map instanceof MapViewActivity);
        tick(1500);
        return map;
    }

    // ---- the host's part

    Activity next() {
        return AppHost.nextActivity(app);
    }

    void tick(long millis) {
        AppHost.idle(app, millis);
    }

    void gps(double[] at) {
        AppHost.gps(app, at[0], at[1], 14f);
    }

    /** Fixes every 100 m or so along the crossings given, a second apart, at speed m/s. */
    void drive(Activity map, float speed, double[]... points) {
        for (int k = 0; k + 1 < points.length; k++) {
            double[] a = points[k], b = points[k + 1];
            int steps = Math.max(1, (int) (Math.hypot((b[0] - a[0]) * 111000, (b[1] - a[1]) * 101000) / 100));
            for (int i = 1; i <= steps; i++) {
                AppHost.gps(app, a[0] + (b[0] - a[0]) * i / steps, a[1] + (b[1] - a[1]) * i / steps, speed);
                tick(1000);
            }
        }
    }

    /** The user leaves a screen: it pauses (a map screen gives the map back to the car). */
    static void leave(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
    }

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                all.append(((TextView) view).getText()).append('|');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    all.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return all.toString();
    }

    static int rowOf(ListView list, String road) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof com.tortafen.model.RouteItem
                    && road.equals(String.valueOf(((com.tortafen.model.RouteItem) item).getRoadName()))) {
                return i;
            }
        }
        throw new AssertionError(road + " is not in the list");
    }
}
