package com.tortafen.ui.navi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tortafen.AppHost;
import com.tortafen.model.KwPosition;
import com.tortafen.navi.CctvManager;
import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.PathManager;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.UIMap;
import com.tortafen.ui.info.BaseNaviActivity;
import com.tortafen.utility.MJPGDecoder;
import com.tortafen.utility.tmc.TmcEventManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertTrue;

/**
 * Behind the licence gate, on the engine stand-in's Taipei roads: home, places given by position,
 * GPS fixes fed to the app's location listeners, and the app's own ways between the screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class NaviTestBase {

    /** On 忠孝東路三段, driving east. */
    static final double[] START = {25.0422, 121.5340};
    static final double[] TAIPEI_101 = {25.0340, 121.5645};
    /** Crossings of the map set: 忠孝東路 with 建國, 復興; 仁愛路 with 復興, 敦化, 光復; 信義路 with 敦化, 光復. */
    static final double[] N12 = {25.0419, 121.5378}, N13 = {25.0416, 121.5437}, N23 = {25.0378, 121.5437},
            N24 = {25.0376, 121.5490}, N25 = {25.0375, 121.5575}, N34 = {25.0334, 121.5490}, N35 = {25.0333, 121.5575};
    /** 汐止 on 忠孝東路六段: fastest by freeway 1 (toll $13), then by freeway 3 ($12) or the street. */
    static final double[] XIZHI = {25.0648, 121.6488};
    /** 台北101 on 信義路五段. */
    static final double[] END_101 = {25.03311, 121.5645};

    Application app;
    Activity home;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.installMap(app);
        // What a new process starts without: the JVM keeps the app's statics between tests.
        PathManager.clearPath();
        PathManager.setCurrentSequenceNumber(-1);
        MapViewActivity.TMC_CCTV.stopTmcThread();
        MapViewActivity.mTmcInfoThread = null;
        if (MapViewActivity.mCctvDecoder != null) {
            MapViewActivity.mCctvDecoder.sendCommandMsg(MJPGDecoder.MSG_QUIT);
            MapViewActivity.mCctvDecoder = null;
        }
        if (MapViewActivity.mUploadTmcThread != null) {
            ReflectionHelpers.<Handler>getField(MapViewActivity.mUploadTmcThread, "mHandler").getLooper().quit();
            MapViewActivity.mUploadTmcThread = null;
        }
        MapViewActivity.resetDemoPause();
        CctvManager.forceStopCCTV();
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(CctvManager.class, "mCctvShownTime").clear();
        TmcEventManager.reset();
        ReflectionHelpers.setStaticField(BaseActivity.class, "mSimiulateNaviAction", 0);
        home = AppHost.start(new Intent(app, UIHome.class));
        tick(1000);
        NaviEngine.getNaviTargetManger().clearAllPosition();
        NaviEngine.getSimulatetargetManager().clearAllPosition();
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

    /** The route overview's start: the navigation permission check, which opens the map. */
    Activity guide(Activity route) {
        route.findViewById(R.id.buttonStart).performClick();
        Activity check = next();
        assertTrue(check instanceof UIVerifyNaviPermission);
        Activity map = next();
        assertTrue(map instanceof MapViewActivity);
        assertTrue(check.isFinishing());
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

    /** Lets time pass until the screen shows what is asked (threads on the wall clock, too). */
    void waitFor(java.util.concurrent.Callable<Boolean> shown) {
        try {
            for (int i = 0; i < 50 && !shown.call(); i++) {
                Thread.sleep(100);
                tick(200);
            }
            assertTrue(shown.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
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
