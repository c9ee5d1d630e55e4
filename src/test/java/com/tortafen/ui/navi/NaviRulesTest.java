/*
 * Checks the rules and error branches behind the map and navigation jobs, with the same
 * NaviTestBase helpers plus goTo, which opens a place's map and taps its go-to button. Each test
 * sets a GPS position where it needs one, leads the screens into one branch, then checks the
 * dialog, toast, stored setting or engine state that branch leaves. The branches are: no network,
 * a plan the engine refuses, an existing destination, no route, a moved map, no fix, no
 * destination and a traffic event.
 */
package com.tortafen.ui.navi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tortafen.AppHost;
import com.tortafen.Steps;
import com.tortafen.model.KwPosition;
import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.TargetManager;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.UIMap;
import com.tortafen.ui.info.BaseNaviActivity;
import com.tortafen.utility.SettingsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules, branches and error paths the map and navigation jobs rest on.
 */
public class NaviRulesTest extends NaviTestBase {

    @Test
    public void permissionCheckNeedsTheNetwork() {
        gps(START);
        Activity route = planTo(TAIPEI_101, "台北101");
        // With the network off, starting guidance opens the check screen, which fails with the
        // connect-fail dialog.
        Steps.network(false);
        route.findViewById(R.id.buttonStart).performClick();
        Activity check = next();
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dlg_title_connect_fail), shadowOf(failed).getTitle().toString());
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tick(100);
        // Back to the route it came from, which does not count down to the start again.
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), back.getComponent().getClassName());
        // The restarted RouteActivity carries BUNDLE_NOT_START_TIMER as true, and the check screen
        // is not finishing at this point.
        assertTrue(back.getBooleanExtra(RouteActivity.BUNDLE_NOT_START_TIMER, false));
        assertFalse(check.isFinishing());
    }

    @Test
    public void planningErrorsShowTheEnginesReason() {
        gps(START);
        // The engine refuses 隔壁 as too close, with a message dialog. The target list stays EMPTY
        // and no screen opens.
        goTo(new double[]{25.0422, 121.5341}, "隔壁");
        AlertDialog tooClose = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("出發地與目的地太過接近。", shadowOf(tooClose).getMessage().toString());
        assertEquals(TargetManager.TargetStatus.EMPTY, NaviEngine.getNaviTargetManger().getStatus());
        assertNull(next());

        // A point in the middle of a park gets the no-passable-road message instead.
        goTo(new double[]{25.0300, 121.5620}, "公園中央");
        assertEquals("請檢查目的地附近，是否有路可通行。",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void goToWithADestinationExtendsIt() {
        gps(START);
        planTo(TAIPEI_101, "台北101");
        int direct = EngineApi.RG_GetTotalDist(0);
        goTo(new double[]{25.0401, 121.5600}, "國父紀念館");
        // Item 0 of the choice dialog makes the new place the destination and moves 台北101 to the
        // first via point, so the total distance grows.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        tick(1500);
        TargetManager targets = NaviEngine.getNaviTargetManger();
        assertEquals("台北101", targets.getMid1Position().getTargetName());
        assertEquals("國父紀念館", targets.getDestPosition().getTargetName());
        assertTrue(EngineApi.RG_GetTotalDist(0) > direct);
    }

    @Test
    public void remainingPanelCyclesWhileGuiding() {
        gps(START);
        MapViewActivity map = (MapViewActivity) guide(planTo(TAIPEI_101, "台北101"));
        String[] titles = {"抵達時間", "剩餘時間", "現在時間", "剩餘距離"};
        // Each tap steps the panel to the next title in this order. A fifth tap leaves mode 1
        // stored in settings.
        for (String title : titles) {
            map.findViewById(R.id.groupRemain).performClick();
            assertEquals(title, text(map, R.id.textViewRemainTitle));
        }
        map.findViewById(R.id.groupRemain).performClick();
        assertEquals(1, SettingsManager.getNaviTripInfoPanelMode(app));

        // Without a route a tap changes nothing.
        NaviEngine.stopRouting();
        // After stopRouting, the tap leaves mode 1 stored.
        map.findViewById(R.id.groupRemain).performClick();
        assertEquals(1, SettingsManager.getNaviTripInfoPanelMode(app));
    }

    @Test
    public void backOnAMovedMapReturnsToTheCar() {
        gps(START);
        home.findViewById(R.id.btn_map).performClick();
        Activity map = next();
        tick(1500);
        View surface = map.findViewById(R.id.map_view);
        // Drags 100 px in both directions to move the map off the car. The first back only returns
        // to the car and hides layerMove; the second finishes the map and starts UIHome.
        touch(surface, MotionEvent.ACTION_DOWN, 100, 100);
        touch(surface, MotionEvent.ACTION_MOVE, 200, 200);
        touch(surface, MotionEvent.ACTION_UP, 200, 200);
        tick(1500);
        map.onBackPressed();
        tick(1500);
        assertFalse(map.isFinishing());
        assertEquals(View.GONE, map.findViewById(R.id.layerMove).getVisibility());

        map.onBackPressed();
        assertTrue(map.isFinishing());
        assertEquals(UIHome.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void compassShowsTheSatelliteWithoutAFix() {
        home.findViewById(R.id.btn_map).performClick();
        Activity map = next();
        // No fix for longer than the engine keeps the last one active.
        tick(12000);
        ImageView compass = (ImageView) map.findViewById(R.id.imageViewCompass);
        // The compass's tag holds the drawable it shows: the satellite icon without a fix, and the
        // compass once gps(START) gives one.
        assertEquals(R.drawable.icon_sat, compass.getTag());
        gps(START);
        tick(1500);
        assertEquals(R.drawable.map_vbtn_compass, compass.getTag());
    }

    @Test
    public void simulationNeedsADestination() {
        Activity simulate = AppHost.start(new Intent(app, UISetSimulate.class));
        // Starting the simulation with no destination set gives the literal no-destination toast
        // and opens no screen.
        shadowOf(simulate).clickMenuItem(32768);
        assertEquals("沒有設定目的地點", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void trafficEventDetourAvoidsItsRoad() {
        gps(START);
        final Activity map = guide(planTo(TrafficJobsTest.SUN_YAT_SEN, "國父紀念館"));
        // Waits for the traffic event panel, then taps its detour button. No road on the replanned
        // path may have absolute id 105.
        waitFor(() -> map.findViewById(R.id.navi_tmc_event_panel).getVisibility() == View.VISIBLE);
        map.findViewById(R.id.navi_tmc_event_button_detour).performClick();
        tick(3000);
        for (int roadId : com.tortafen.navi.PathManager.getRawPathRoadIdArray()) {
            assertTrue(Math.abs(roadId) != 105);
        }
    }

    /** A place's map screen and its go-to button. */
    void goTo(double[] place, String name) {
        Activity map = AppHost.start(BaseNaviActivity.IntentAgent.getIntentByWGS84(home, UIMap.class,
                new KwPosition(place[0], place[1]), name));
        // Callers read the dialog or target state this tap leaves, as
        // planningErrorsShowTheEnginesReason and goToWithADestinationExtendsIt do.
        map.findViewById(R.id.poi_bar_goto).performClick();
        tick(1500);
    }
}
