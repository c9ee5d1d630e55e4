/*
 * Robolectric tests that walk from the home screen into the settings screens and read what each
 * one shows or asks the system to do. Every step performs a view's action and then builds whatever
 * activity the app asked for with AppHost.nextActivity, so the steps must follow the order in
 * which the app starts its screens. The version texts and the mail body depend on the map that
 * AppHost.installMap copies in; without that map the version screen shows its load-failure text.
 * The NMEA log test sets a static flag that the @After method resets.
 */
package com.tortafen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.tortafen.samsung.R;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.settings.UIAboutNaviKing;
import com.tortafen.ui.settings.UIAboutNaviKingDeclare;
import com.tortafen.ui.settings.UIAboutNaviKingVersionInfo;
import com.tortafen.ui.settings.UIContactCustomerService;
import com.tortafen.ui.demo.UiNonDeveloperDemoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * M9: from the settings, the version info, customer service, about and its declaration; the NMEA log switch.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * JUnit makes a new instance for each test, so each test reads the application Robolectric set
     * up for it.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logClosed() {
        // The flag is a static and Robolectric runs every test in one process, so a test that
        // opened the log would otherwise leave it open for the next one.
        FunctionManager.IS_NMEA_LOG_OPEN = false;
    }

    /** A tap on one of the settings' rows, which take touches rather than clicks. */
    Activity tap(Activity activity, int id) {
        // Returns the activity the row asked for, created and shown by AppHost, or null when the
        // tap started none.
        Ui.tap(activity.findViewById(id));
        return AppHost.nextActivity(app);
    }

    /**
     * Throws a NullPointerException when the screen has no view with that id, and a
     * ClassCastException when the view is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowVersionsCustomerServiceAboutAndTheDeclaration() {
        // The map must be in place before the home screen starts, because the version and mail
        // texts below are read from it.
        AppHost.installMap(app);
        Activity home = AppHost.start(new Intent(app, UIHome.class));
        // Runs the main looper for 1000 ms in ten 100 ms steps and hands started services their
        // intents, so the home screen finishes starting before its button is clicked.
        AppHost.idle(app, 1000);
        home.findViewById(R.id.btn_setting).performClick();
        Activity settings = AppHost.nextActivity(app);

        // The settings activity stays open, so the same object takes all three taps, and each call
        // returns only the screen that tap started.
        Activity versions = tap(settings, R.id.btn_about_naviking_version_info);
        assertEquals(UIAboutNaviKingVersionInfo.class, versions.getClass());
        assertEquals("2.125.2.540", text(versions, R.id.tv_apk_version));
        assertEquals("20240601", text(versions, R.id.tv_map_version));
        assertEquals("2.125.2.540 (1012)", text(versions, R.id.market_version));
        // Only checked to be non-empty, because its value comes from the engine rather than from
        // the app's own data.
        assertFalse(text(versions, R.id.engine_version).isEmpty());

        Activity service = tap(settings, R.id.btn_contact_us);
        assertEquals(UIContactCustomerService.class, service.getClass());
        Ui.find(service.getWindow().getDecorView(), app.getString(R.string.ui_tv_tortafen_e_mail)).performClick();
        // The mail row starts an activity whose intent carries the mail intent in EXTRA_INTENT, so
        // the recipient, subject and body are read from that inner intent.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("service@tortafen.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("<導航王 Android> 問題與建議", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Passes only when the body carries the map version of the installed map, the same one the
        // version screen shows.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("地圖資料庫: 20240601"));
        Ui.find(service.getWindow().getDecorView(), app.getString(R.string.ui_free_customer_service_phone_number)).performClick();
        // The phone row starts an activity whose data is the tel: URI of the number.
        assertEquals("tel:0800-123-456", shadowOf(app).getNextStartedActivity().getDataString());

        Activity about = tap(settings, R.id.btn_about_naviking);
        assertEquals(UIAboutNaviKing.class, about.getClass());
        about.findViewById(R.id.useDeclare).performClick();
        // The declaration screen is the next activity the about screen started.
        assertEquals(UIAboutNaviKingDeclare.class, AppHost.nextActivity(app).getClass());
        // The logo opens the test page only on the maker's own devices.
        about.findViewById(R.id.naviking_logo).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutMapDataTheVersionInfoSaysSo() {
        // No map is installed here, so the version screen cannot read a map version and shows the
        // failure string in its place.
        Activity versions = AppHost.start(new Intent(app, UIAboutNaviKingVersionInfo.class));
        assertEquals(app.getString(R.string.ui_tv_load_version_fail), text(versions, R.id.tv_map_version));
    }

    @Test
    public void nmeaLogSwitchOpensTheLog() {
        Activity demo = AppHost.start(new Intent(app, UiNonDeveloperDemoActivity.class));
        // The demo screen's switch is found by its visible text, not by an id.
        Ui.find(demo.getWindow().getDecorView(), "Nmea Log - Open").performClick();
        assertTrue(FunctionManager.IS_NMEA_LOG_OPEN);
        // Opening the log both sets the flag and shows this toast.
        assertEquals("Nmea Log Open!", ShadowToast.getTextOfLatestToast());
    }
}
