/*
 * Robolectric tests of the home screen: each starts UIHome through AppHost, lets the update check
 * finish, then asserts which screen each button opens, which badges show and how Back closes the
 * app. The home() helper is shared, so every test except the last waits on the same
 * ClientUpdateHelper check. freshStart runs first and resets the coupon flag that this check sets.
 * The double-Back test builds its own controller instead, because it must pause and resume the
 * same instance.
 */
package com.tortafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.download.DownloadTest;
import com.tortafen.samsung.R;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.info.UIInfoCouponList;
import com.tortafen.ui.info.UIInfoHomeOrCompany;
import com.tortafen.ui.info.UIInfoMain;
import com.tortafen.ui.navi.MapViewActivity;
import com.tortafen.ui.settings.UISettingsTotalActivity;
import com.tortafen.ui.trip.UiTripMain;
import com.tortafen.utility.ClientUpdateHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S2: the home screen's buttons, its update and coupon badges and the double Back that closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. ClientUpdateHelper is called on the class, not an instance, so the
     * coupon flag would otherwise carry over from an earlier test. Installing the map is what lets
     * the badge test expect the installed map to be the newest.
     */
    @Before
    public void freshStart() {
        // What OpeningActivity clears on each start.
        ClientUpdateHelper.Coupon.setNewCouponData(false);
        AppHost.installMap(app);
    }

    /**
     * Starts home and lets it settle for 1.5 s. It then polls in 100 ms steps, at most 50 times (5
     * s more), until the update check has run. For example, a check that finishes after three
     * polls returns after about 1.8 s in all.
     */
    Activity home() {
        Activity home = AppHost.start(new Intent(app, UIHome.class));
        AppHost.idle(app, 1500);
        // With the network off the loop exits before its first wait, and the network test relies
        // on that to see the check never run.
        for (int wait = 0; wait < 50 && !ClientUpdateHelper.hasBeenCheck() && UtilityApi.isNetworkWorking(app); wait++) {
            AppHost.idle(app, 100);
        }
        return home;
    }

    @Test
    public void eachButtonReachesItsScreen() {
        Activity home = home();
        // Going home first offers the member login (once); skipping it goes on to set home.
        home.findViewById(R.id.btn_gohome).performClick();
        // The negative button of the login offer skips it; only after that does the set-home
        // screen start.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle(app, 100);
        assertEquals(UIInfoHomeOrCompany.class, AppHost.nextActivity(app).getClass());
        // The two arrays are paired by index, so a new button needs its screen at the same
        // position in screens.
        int[] buttons = {R.id.btn_search, R.id.btn_map, R.id.btn_setting, R.id.btn_coupon, R.id.btn_trip, R.id.btn_gowork};
        Class<?>[] screens = {UIInfoMain.class, MapViewActivity.class, UISettingsTotalActivity.class,
                UIInfoCouponList.class, UiTripMain.class, UIInfoHomeOrCompany.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // nextActivity takes the next started intent off the queue, so each click's screen
            // must be read before the next click, or the pairs shift.
            Activity screen = AppHost.nextActivity(app);
            assertEquals(screens[i], screen.getClass());
            // Checks that the screen did not close itself on start, so it is not a screen that
            // turns back at once.
            assertFalse(screen.isFinishing());
        }
        // This build (N5 without voice) hides voice control and the highway cameras.
        assertEquals(View.GONE, home.findViewById(R.id.btn_vr_control).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btn_kmpt_outer).getVisibility());
        // The test-report link (its button shows only in test builds) opens the report page.
        home.findViewById(R.id.btn_test_report).performClick();
        // getNextStartedActivity reads the intent without starting anything; its data string must
        // be the link resource itself.
        assertEquals(app.getString(R.string.test_report_link), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void badgesShowWhatTheUpdateCheckFound() {
        // The badges depend on the server answers that the update check in home() has already
        // received.
        Activity home = home();
        // The server lists a newer app and coupons newer than the last look; the installed map is its newest.
        assertEquals(View.VISIBLE, home.findViewById(R.id.baget_icon).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.coupon_icon).getVisibility());
        assertTrue(ClientUpdateHelper.hasNewAppVersion());
        assertFalse(ClientUpdateHelper.hasNewDatabaseVersion());
        home.findViewById(R.id.btn_setting).performClick();
        // only the app is newer; its own entry is hidden in this build
        assertEquals(R.drawable.icon_arrow, DownloadTest.rightIcon(AppHost.nextActivity(app), R.id.btn_download_screen));
    }

    @Test
    public void withoutNetworkNoCheckAndNoBadges() {
        // Turned off before home(), so the polling loop ends at once and both badges stay hidden.
        Steps.network(false);
        Activity home = home();
        assertEquals(View.GONE, home.findViewById(R.id.baget_icon).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.coupon_icon).getVisibility());
        assertFalse(ClientUpdateHelper.hasBeenCheck());
    }

    @Test
    public void backTwiceClosesTheAppAndLeavingInBetweenStartsOver() {
        // setup() runs the controller through to resumed, and the same controller is later paused
        // and resumed.
        ActivityController<UIHome> controller = Robolectric.buildActivity(UIHome.class, new Intent(app, UIHome.class)).setup();
        UIHome home = controller.get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back only warns with a toast and starts nothing.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(app.getString(R.string.press_again_back_key_to_leave_app), ShadowToast.getTextOfLatestToast());
        // A pause and resume between presses resets the first Back, so the next press warns again
        // instead of closing; the null intent below shows nothing was started.
        controller.pause().resume();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull(shadowOf(app).getNextStartedActivity());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Two Backs in a row with no pause start CloseActivity. The 1 s idle gives it time to kill
        // the process.
        assertEquals(CloseActivity.class, AppHost.nextActivity(app).getClass());
        AppHost.idle(app, 1000);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
