package com.tortafen.ui.navi;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tortafen.AppHost;
import com.tortafen.model.json.GetRoadInfo;
import com.tortafen.model.tmc.CMS;
import com.tortafen.samsung.R;
import com.tortafen.ui.info.UiKmptCameraViewer;
import com.tortafen.ui.info.UiKmptRouteList;
import com.tortafen.web.WebAgent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Traffic: events and cameras along the route from the traffic server stand-in, the live camera
 * streams, the speed upload, and the highway camera screens.
 */
public class TrafficJobsTest extends NaviTestBase {

    /** 國父紀念館, on 忠孝東路五段: the way there passes the jam on 忠孝東路四段 and a camera on 三段. */
    static final double[] SUN_YAT_SEN = {25.0401, 121.5600};

    @Test
    public void trafficAlongTheRoute() {
        gps(START);
        final Activity map = guide(planTo(SUN_YAT_SEN, "國父紀念館"));
        waitFor(() -> map.findViewById(R.id.navi_tmc_event_panel).getVisibility() == View.VISIBLE);
        assertEquals("阻塞", text(map, R.id.navi_tmc_event_title));
        assertEquals("忠孝東路四段", text(map, R.id.navi_tmc_event_road_name));

        // Half a minute later the event gives way to the camera ahead, live.
        tick(30000);
        final ImageView camera = (ImageView) map.findViewById(R.id.navi_cctv_image);
        waitFor(() -> map.findViewById(R.id.navi_cctv_panel).getVisibility() == View.VISIBLE && isFrame(camera.getDrawable()));
        assertEquals("忠孝東路三段(復興南路口)", text(map, R.id.navi_cctv_name));

        ((MapViewActivity) map).onClickMenu(null);
        next().findViewById(R.id.btn_route_path).performClick();
        String rows = texts(next());
        assertTrue(rows.contains("阻塞 忠孝東路四段車多壅塞"));
        assertTrue(rows.contains("忠孝東路三段(復興南路口)"));
    }

    @Test
    public void speedUploadCountsOnTheServer() {
        gps(START);
        guide(planTo(TAIPEI_101, "台北101"));
        // Two minutes of one-second samples at 36 km/h on 忠孝東路三段 (road 102) make a batch.
        for (int second = 0; second < 125; second++) {
            AppHost.gps(app, START[0], START[1], 10f);
            tick(1000);
        }
        CMS traffic = WebAgent.Tmc.getRoadInfo(app, new GetRoadInfo(new int[]{102}, null, null, null));
        assertEquals(36, traffic.getRoadSpeed().get(102).getSpeed());
    }

    @Test
    public void fullScreenCamera() {
        // Opened from the route list's map in debug builds only.
        Activity screen = AppHost.start(UIFullScreenCCTVActivity.getIntent(home, "1001"));
        final ImageView camera = (ImageView) screen.findViewById(R.id.cctv_image);
        waitFor(() -> isFrame(camera.getDrawable()));
    }

    @Test
    public void highwayCameras() {
        home.findViewById(R.id.btn_kmpt).performClick();
        Activity highways = next();
        tick(1500);
        GridView grid = (GridView) highways.findViewById(R.id.gridView);
        shadowOf(grid).performItemClick(0);
        Activity nodes = next();
        assertTrue(nodes instanceof UiKmptRouteList);
        final ListView list = (ListView) nodes.findViewById(R.id.listView);
        waitFor(() -> list.getCount() > 0);
        assertTrue(texts(nodes).contains("汐止系統"));

        // The first interchange that has a camera.
        for (int row = 0; ; row++) {
            View camera = list.getAdapter().getView(row, null, list).findViewById(R.id.btnShowPositiveCamera);
            if (camera.getVisibility() == View.VISIBLE) {
                camera.performClick();
                break;
            }
        }
        Activity viewer = next();
        assertTrue(viewer instanceof UiKmptCameraViewer);
        final ImageView frame = (ImageView) viewer.findViewById(R.id.cctv_image);
        waitFor(() -> isFrame(frame.getDrawable()));
        assertTrue(text(viewer, R.id.txtCameraName).startsWith("國道1號"));
    }

    /** A frame of the server's MJPEG stream, as the decoder scales it (480 x 360). */
    static boolean isFrame(Drawable drawable) {
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                && ((BitmapDrawable) drawable).getBitmap().getWidth() == 480;
    }
}
