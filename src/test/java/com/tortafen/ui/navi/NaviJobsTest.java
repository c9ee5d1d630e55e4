/*
 * Runs the map and navigation jobs end to end. Each test starts from a GPS position and works
 * through the screens with helpers inherited from NaviTestBase, such as gps, planTo, guide, drive,
 * tick and next. Results are checked both on what the screens show and against the engine itself,
 * through EngineApi, CitusApi, PathManager and NaviEngine: total distance, zoom, route sequence
 * number, the path's road ids and the target list. Where a screen returns a result, the test hands
 * it back with Robolectric's receiveResult, as addRoute does for the route rule page.
 */
package com.tortafen.ui.navi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.content.Context;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortafen.AppHost;
import com.tortafen.model.KwPosition;
import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.PathManager;
import com.tortafen.navi.SettingEngine;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.UIMap;
import com.tortafen.ui.UIParkingMap;
import com.tortafen.ui.UiGPSStatus;
import com.tortafen.ui.info.BaseInfoActivity;
import com.tortafen.ui.info.BaseNaviActivity;
import com.tortafen.ui.info.UIInfoPOIInfo;
import com.tortafen.ui.settings.UIPrefSettingMain;
import com.tortafen.utility.DataDirectoryHelper;
import com.tortafen.widget.GPSSatellitesView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map and navigation jobs: browse the map, plan a route, the route list's map, guidance by GPS,
 * the simulated drive, the parking map, GPS status and the highway facilities list.
 */
public class NaviJobsTest extends NaviTestBase {

    @Test
    public void browseMap() {
        gps(TAIPEI_101);
        home.findViewById(R.id.btn_map).performClick();
        Activity map = next();
        tick(1500);

        // The assertion reads a smaller MV_GetZoomInfo value after zoom-in as the closer view.
        long zoom = CitusApi.MV_GetZoomInfo();
        map.findViewById(R.id.buttonZoomIn).performClick();
        assertTrue(CitusApi.MV_GetZoomInfo() < zoom);

        map.findViewById(R.id.btnCurrentViewMode).performClick();
        tick(1000);
        ViewGroup modes = (ViewGroup) map.findViewById(R.id.viewModeSelector);
        assertEquals(View.VISIBLE, modes.getVisibility());
        // The fourth mode button (index 3) must set map view mode 3 and switch the mode button's
        // image to the north-up drawable.
        modes.getChildAt(3).performClick();
        tick(1000);
        assertEquals(3, SettingEngine.getMapViewMode(app));
        assertEquals(R.drawable.xml_btn_northup, shadowOf(((android.widget.ImageView) map.findViewById(R.id.btnCurrentViewMode))
                .getDrawable()).getCreatedFromResId());

        // North up the car stands at 4/10 of the screen's height; the map follows the finger.
        View surface = map.findViewById(R.id.map_view);
        // Drags 50 px right and 30 px down, from (180,256) to (230,286), which shows layerMove. A
        // tap at the new point must then open the POI bar for 台北101.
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
        // The plan from START must show 4.0km among the route screen's texts.
        assertTrue(texts(route).contains("4.0km"));

        addRoute(route, R.id.radio_button_routing2);
        // The added rule shows a second route button, with 最短路線 as its rule name.
        assertEquals(View.VISIBLE, route.findViewById(R.id.buttonRoute2).getVisibility());
        assertEquals("最短路線", text(route, R.id.route_mode));

        // The total distance of route 0 is kept to show that adding the via point changes the
        // plan.
        int direct = EngineApi.RG_GetTotalDist(0);
        Activity place = AppHost.start(BaseNaviActivity.IntentAgent.getIntentByWGS84(home, UIMap.class,
                new KwPosition(25.0401, 121.5600), "國父紀念館"));
        // With a route already set, go-to asks how to use the place. Item 2 makes 國父紀念館 the first
        // via point, as the getMid1Position check shows.
        place.findViewById(R.id.poi_bar_goto).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choose).clickOnItem(2);
        tick(1500);
        // A plan made while a route is guided goes back to the map.
        assertTrue(next() instanceof MapViewActivity);
        assertNotEquals(direct, EngineApi.RG_GetTotalDist(0));
        assertEquals("國父紀念館", NaviEngine.getNaviTargetManger().getMid1Position().getTargetName());
    }

    /** The route overview's add button, a rule on the page it opens, then that page's plan action. */
    void addRoute(Activity route, int rule) {
        route.findViewById(R.id.buttonRouteAdd).performClick();
        Activity mode = next();
        mode.findViewById(rule).findViewById(R.id.linearLayout_parent).performClick();
        shadowOf(mode).clickMenuItem(1024);
        tick(1500);
        // Robolectric does not pass a finished activity's result to its caller by itself, so the
        // rule page's result code and intent are handed to the route overview here.
        shadowOf(route).receiveResult(new Intent(route, mode.getClass()), shadowOf(mode).getResultCode(),
                shadowOf(mode).getResultIntent());
    }

    @Test
    public void routeRulesPlanAsTheyAreNamed() {
        gps(START);
        Activity route = planTo(XIZHI, "汐止");
        // Each rule has its own name and toll to 汐止: the suggested route costs $13, the rule named
        // 國道三號優先 $12, and avoiding highways $0.
        assertEquals("建議路線", text(route, R.id.route_mode));
        assertEquals("$13", text(route, R.id.textViewTotalCost));

        addRoute(route, R.id.radio_button_routing4);
        assertEquals("國道三號優先", text(route, R.id.route_mode));
        assertEquals("$12", text(route, R.id.textViewTotalCost));
        addRoute(route, R.id.radio_button_routing5);
        assertEquals("避開高速公路", text(route, R.id.route_mode));
        assertEquals("$0", text(route, R.id.textViewTotalCost));
    }

    @Test
    public void routeListMapAvoidsARoad() {
        gps(START);
        Activity map = guide(planTo(TAIPEI_101, "台北101"));
        map.findViewById(R.id.groupTop).performClick();
        ((MapViewActivity) map).onClickMenu(null);
        // The menu page's route-path button opens the turn-by-turn list.
        next().findViewById(R.id.btn_route_path).performClick();
        Activity list = next();
        tick(500);
        assertTrue(texts(list).contains("復興南路一段"));

        ListView rows = (ListView) list.findViewById(R.id.listViewTbt);
        int row = rowOf(rows, "復興南路一段");
        // Road ids are compared by absolute value, so a negative id counts as the same road.
        int avoided = Math.abs(((com.tortafen.model.RouteItem) rows.getItemAtPosition(row)).getRoadId());
        shadowOf(rows).performItemClick(row);
        Activity roadMap = next();
        tick(500);
        assertEquals("復興南路一段", text(roadMap, R.id.textViewGuideCurrentRoad));
        assertEquals(View.VISIBLE, roadMap.findViewById(R.id.btnAvoid).getVisibility());
        // Avoid closes the road map. After it leaves, the RESULT_OK handed to the list makes the
        // app replan and return to the map.
        roadMap.findViewById(R.id.btnAvoid).performClick();
        tick(1500);
        assertTrue(roadMap.isFinishing());
        leave(roadMap);
        shadowOf(list).receiveResult(new Intent(list, UIRouteListMapActivity.class), Activity.RESULT_OK, null);
        Activity again = next();
        assertTrue(again instanceof MapViewActivity);
        tick(1500);
        // No road on the new raw path may share the avoided road's absolute id.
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

        // After driving from START to N12, the turn and remaining distances must both have
        // changed, and the camera and lane groups must show.
        drive(map, 14, START, N12);
        assertNotEquals(turnDistance, text(map, R.id.textViewTurnDistance));
        assertNotEquals(remaining, text(map, R.id.textViewRemainDist));
        assertEquals(View.VISIBLE, map.findViewById(R.id.layCam).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.lands_group).getVisibility());

        drive(map, 20, N12, new double[]{25.0418, 121.5400});
        // The next leg must switch the speed digit to its alert background.
        assertEquals(R.drawable.navi_speed_digit_alert_2,
                shadowOf(map.findViewById(R.id.imageViewDigit3).getBackground()).getCreatedFromResId());

        // The route sequence number changes when the engine plans anew. The last point, offRoute,
        // leaves the planned path, so the number must differ and the current road becomes 光復南路.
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

        // Arriving at END_101 ends guidance: the turn panel is hidden and RG_IsAble is false.
        drive(map, 14, offRoute, N25, N35, END_101);
        assertEquals(View.GONE, map.findViewById(R.id.groupTop).getVisibility());
        assertFalse(EngineApi.RG_IsAble());
    }

    @Test
    public void guidanceShowsExpresswaySigns() {        gps(new double[]{25.0420, 121.5360});
        // Plans to 和平東路二段 and drives south along longitude 121.5383. The signboard must then show
        // both road names, left and right.
        Activity map = guide(planTo(new double[]{25.0261, 121.5410}, "和平東路二段"));
        drive(map, 14, new double[]{25.0420, 121.5360}, N12, new double[]{25.0425, 121.5383},
                new double[]{25.0336, 121.5383}, new double[]{25.0270, 121.5383});
        assertEquals(View.VISIBLE, map.findViewById(R.id.navi_signboard_panel).getVisibility());
        assertEquals("和平東路二段", text(map, R.id.signboard_left_text));
        assertEquals("建國南路二段", text(map, R.id.signboard_right_text));
    }


    @Test
    public void simulatedDrive() {
        gps(START);
        // Opens the POI info for ubcode TP0001, which the simulator page must show as its
        // destination, 台北101.
        Activity info = AppHost.start(BaseNaviActivity.IntentAgent.getIntentByUbcode(home, UIInfoPOIInfo.class, "TP0001"));
        shadowOf(info).clickMenuItem(8);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(BaseInfoActivity.MORE_DIALOG_SIMULATOR);
        Activity simulate = next();
        assertTrue(simulate instanceof UISetSimulate);
        assertEquals("台北101", text(simulate, R.id.btn_set_dest));
        shadowOf(simulate).clickMenuItem(32768);
        tick(1500);
        MapViewActivity map = (MapViewActivity) guide(next());
        assertEquals(View.VISIBLE, map.findViewById(R.id.groupDemoControl).getVisibility());
        SeekBar progress = (SeekBar) map.findViewById(R.id.seekBarDemo);

        // Progress gained over 2000 ms at normal speed is the baseline. After onClickDemoFast the
        // same span must gain more, and while paused it must gain nothing.
        int at = progress.getProgress();
        tick(2000);
        int slow = progress.getProgress() - at;
        assertTrue(slow > 0);
        map.onClickDemoFast(null);
        at = progress.getProgress();
        tick(2000);
        assertTrue(progress.getProgress() - at > slow);

        map.findViewById(R.id.imageButtonDemoPause).performClick();
        at = progress.getProgress();
        tick(2000);
        assertEquals(at, progress.getProgress());
        // Stopping the demo ends routing and hides the demo controls.
        map.onClickDemoStop(null);
        tick(1500);
        assertFalse(EngineApi.RG_IsAble());
        assertEquals(View.GONE, map.findViewById(R.id.groupDemoControl).getVisibility());
    }

    @Test
    public void parkingMap() {
        gps(N12);
        home.findViewById(R.id.btn_map).performClick();
        MapViewActivity map = (MapViewActivity) next();
        tick(1000);
        map.onClickMenu(null);
        next().findViewById(R.id.btn_parking).performClick();
        Activity lots = next();
        tick(1500);
        // The map of the lots, which this variant leaves out of the list's menu.
        shadowOf(lots).clickMenuItem(16);
        Activity parking = next();
        assertTrue(parking instanceof UIParkingMap);
        tick(1500);
        // The first lot shown near N12 must be 建國高架橋下停車場.
        assertEquals("建國高架橋下停車場", text(parking, R.id.item_poi_name));
        // The lot's stalls and fee come from the server.
        final Activity lot = parking;
        // The test waits on the fee text, because it appears only once the server has answered.
        waitFor(() -> texts(lot).contains("每小時20元"));
    }

    @Test
    public void gpsStatusAndLog() {
        Activity settings = AppHost.start(new Intent(app, UIPrefSettingMain.class));
        // Turns on GPS logging in settings before the map opens, so the log holds the fixes that
        // follow.
        settings.findViewById(R.id.btn_recored_gps_log).findViewById(R.id.linearLayout_parent).performClick();
        home.findViewById(R.id.btn_map).performClick();
        Activity map = next();
        gps(START);
        tick(1500);
        map.findViewById(R.id.imageViewCompass).performClick();
        Activity status = next();
        assertTrue(status instanceof UiGPSStatus);
        GnssStatus.Builder inView = new GnssStatus.Builder();
        // Adds GPS satellites with svid 3, 6, 9 and 12: C/N0 from 33 to 42, elevation 40, azimuth
        // from 90 to 360. Only the first three are used in the fix, since 12 < 12 is false.
        for (int prn = 3; prn <= 12; prn += 3) {
            inView.addSatellite(GnssStatus.CONSTELLATION_GPS, prn, 30 + prn, 40, prn * 30, true, true, prn < 12, false, 0, false, 0);
        }
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateGnssStatus(inView.build());
        gps(N12);
        ViewGroup sky = (ViewGroup) status.findViewById(R.id.ui_gps_satellites_layout);
        // The satellites view is taken as the last child of the sky layout.
        final GPSSatellitesView satellites = (GPSSatellitesView) sky.getChildAt(sky.getChildCount() - 1);
        final TextView where = (TextView) status.findViewById(R.id.ui_gps_coordinates_tv);
        // Waits until the view holds all four satellites and the coordinates show 25.0419, the
        // latitude given by gps(N12).
        waitFor(() -> satellites.iSatellites != null && satellites.iSatellites.size() == 4
                && where.getText().toString().contains("25.0419"));

        File[] logs = new File(DataDirectoryHelper.getDebugLogPath(app)).listFiles();
        // Exactly one file is expected in the debug log folder.
        assertEquals(1, logs.length);
        assertTrue(read(logs[0]).contains("$GPRMC,"));
        // NMEA writes degrees and decimal minutes: 2502.5140 is 25 plus 2.514/60 = 25.0419
        // degrees, and 12132.2680 is 121 plus 32.268/60 ≈ 121.5378 degrees.
        assertTrue(read(logs[0]).contains(",2502.5140,N,12132.2680,E,"));
    }

    @Test
    public void highwayFacilitiesList() {
        gps(START);
        guide(planTo(TAIPEI_101, "台北101"));
        // Opened straight by intent while guidance runs. The list must name the first road and the
        // destination row.
        Activity facilities = AppHost.start(new Intent(app, UIHighwayFacilitiesList.class));
        tick(500);
        String rows = texts(facilities);
        assertTrue(rows.contains("復興南路一段") && rows.contains("目的地"));
    }

    /**
     * Reads the whole file as UTF-8. An IOException becomes an unchecked IllegalStateException, so
     * the tests need no throws clause.
     */
    static String read(File file) {
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
