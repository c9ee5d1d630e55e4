/*
 * Robolectric tests that open the app with a place from another app and check where the home
 * screen navigates. OpeningActivity reads the intent into the static MyApplication.mCallerData and
 * then starts the licence screen. navigate() checks that it did, moves the caller data into UIHome
 * by hand, starts the home screen and lets 3000 ms pass. A started RouteActivity, with a route
 * whose total distance is above zero, is taken as success, and the destination is then read from
 * the navigation target manager. @Before clears every static holder of caller data and targets,
 * since all tests share one process.
 */
package com.tortafen;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.tortafen.model.KwPosition;
import com.tortafen.model.TargetPoint;
import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.UI30DaysTrial;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.navi.RouteActivity;
import com.tortafen.utility.navi.GeoSchemeDecoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S3: another app opens this one with a place (the caller scheme, a geo: URI or a shared address), and the
 * home screen navigates there. OpeningActivity reads the place before its licence check; past the gate
 * it hands the caller data to UIHome (startActivityForNaviKing), which is what these tests do once the
 * gate has refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CallerTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStart() {
        MyApplication.mCallerData = null;
        UIHome.clearCallerData();
        GeoSchemeDecoder.clear();
        NaviEngine.getNaviTargetManger().clearAllPosition();
        // The map is installed because both finding an address and planning a route need map data.
        AppHost.installMap(app);
    }

    /** Opens the app with intent, then the home screen with what OpeningActivity read; null when nothing is navigated to. */
    TargetPoint navigate(Intent intent) {
        // setClass keeps the caller's action, data, type and extras and only changes the target to
        // OpeningActivity.
        AppHost.start(intent.setClass(app, OpeningActivity.class));
        // The licence screen being next shows the gate refused, which is the point where these
        // tests take over the handover.
        assertEquals(UI30DaysTrial.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        UIHome.setCallerData(MyApplication.mCallerData);
        // Cleared after the handover, so that a later start cannot read the same place twice.
        MyApplication.mCallerData = null;
        AppHost.start(new Intent(app, UIHome.class));
        AppHost.idle(app, 3000);
        Intent next = shadowOf(app).getNextStartedActivity();
        // When the home screen starts nothing, nothing was navigated to and the caller gets null.
        if (next == null) {
            return null;
        }
        assertEquals(RouteActivity.class.getName(), next.getComponent().getClassName());
        // A planned route has a positive total distance; a destination without a route would fail
        // here.
        assertTrue(EngineApi.RG_GetTotalDist(0) > 0);
        return NaviEngine.getNaviTargetManger().getDestPosition();
    }

    /**
     * The tolerance is 0.0005 degrees: an expected 25.0401, for example, accepts any latitude from
     * 25.0396 to 25.0406.
     */
    static void assertAt(double lat, double lon, TargetPoint target) {
        KwPosition position = target.toKwPosition();
        assertEquals(lat, position.getLat(), 0.0005);
        assertEquals(lon, position.getLon(), 0.0005);
    }

    @Test
    public void callerSchemeNavigatesToItsNamedPoint() {
        TargetPoint target = navigate(new Intent(Intent.ACTION_VIEW,
                Uri.parse("naviking3d://navi?lat=25.0401&lon=121.5600&name=%E5%9C%8B%E7%88%B6%E7%B4%80%E5%BF%B5%E9%A4%A8")));
        assertAt(25.0401, 121.5600, target);
        assertEquals("國父紀念館", target.getTargetName());
    }

    @Test
    public void geoUriNavigatesToItsPosition() {
        // The geo: URI's own position is 0,0, and the place is taken from its q parameter.
        assertAt(25.0340, 121.5645, navigate(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=25.0340,121.5645"))));
    }

    @Test
    public void sharedAddressIsFoundOnTheMapAndNavigated() {
        // The address is in the subject, and the text holds only a link; the place is found by
        // searching the installed map for the address.
        TargetPoint target = navigate(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "臺北市大安區忠孝東路四段45號").putExtra(Intent.EXTRA_TEXT, "https://maps.example/p/1"));
        assertAt(25.0420, 121.5433, target);
    }

    @Test
    public void aCallerSchemeWithoutPositionIsDropped() {
        // An empty lat makes the whole request be dropped even though lon is present, so no route
        // is started.
        assertNull(navigate(new Intent(Intent.ACTION_VIEW, Uri.parse("naviking3d://navi?lat=&lon=121.56&name=x"))));
        assertNull(NaviEngine.getNaviTargetManger().getDestPosition());
    }

    @Test
    public void aSharedAddressFoundNowhereIsReportedAndForgotten() {
        // An address that the map cannot find leads to no route being started.
        assertNull(navigate(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "臺北市大安區無此路99號").putExtra(Intent.EXTRA_TEXT, "https://maps.example/p/2")));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.route_plan_fail), shadowOf(dialog).getTitle());
        // The unfound address does not stay in the decoder, so it cannot be tried again on a later
        // start.
        assertTrue(GeoSchemeDecoder.isEmpty());
    }
}
