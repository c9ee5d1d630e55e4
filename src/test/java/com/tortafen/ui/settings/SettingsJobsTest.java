/*
 * Drives the settings screens from home by tapping row labels, then checks each change in up to
 * three places: the engine's getters, the page reopened from a new settings screen, and, for
 * members, the server API. The helpers form a chain: settings() leads from home to the settings
 * list, naviSettings() enters the navigation settings past any member reminder, and open() taps a
 * row and takes the next activity, which must be of the given class. The member tests register an
 * account through MemberJobsTest first, and the login and logout helpers expect a new settings
 * screen to follow.
 */
package com.tortafen.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;

import com.tortafen.AppHost;
import com.tortafen.Ui;
import com.tortafen.db.FavoriteDBAdapter;
import com.tortafen.model.json.FavoriteBackupInfo;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.info.UIInfoHomeOrCompany;
import com.tortafen.ui.info.UIInfoLocationOrGPSPhotoInfo;
import com.tortafen.ui.login.MemberJobsTest;
import com.tortafen.utility.MemberHelper;
import com.tortafen.web.WebAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings jobs (M7, M8) from home, where the licence gate lets the user in: each page's
 * change is stored, shown again when the page reopens and handed to the engine stand-in through
 * the bound EngineService; a member's settings, home and favourites go to the server stand-in and
 * come back after a login.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * The Robolectric application, used for string resources, member state and the local
     * favourites database.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.installMap(app);
    }

    /** Home → settings, the engine bound by home. */
    Activity settings() {
        // Home has to be started first; the settings list is reached only through its settings
        // button.
        Ui.tap(Ui.start(UIHome.class).findViewById(R.id.btn_setting));
        return Ui.next(UISettingsTotalActivity.class);
    }

    /** Settings → navigation settings, past the member reminder a non-member gets there. */
    Activity naviSettings(Activity settings) {
        Ui.tap(settings, "導航設定");
        Activity main = Ui.next(UIPrefSettingMain.class);
        // The reminder is answered only when no member is logged in and the latest dialog is still
        // showing, so a dialog left over from an earlier step is not answered by mistake.
        if (!MemberHelper.isLoginLocalMember(app) && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()) {
            Ui.answer(DialogInterface.BUTTON_NEGATIVE);
        }
        return main;
    }

    /**
     * Taps the row labelled row on from and returns the next started activity, which must be of
     * class page.
     */
    Activity open(Activity from, String row, Class<? extends Activity> page) {
        Ui.tap(from, row);
        return Ui.next(page);
    }

    /** Home → the current position page for picking home, where it can be saved or kept. */
    Activity currentPositionAsHome(Activity main) {
        Activity pick = open(main, "住家", UIInfoHomeOrCompany.class);
        // The button label is read from a string resource, so a changed translation still matches.
        return open(pick, app.getString(R.string.ui_btn_set_current_loc_to_home), UIInfoLocationOrGPSPhotoInfo.class);
    }

    /**
     * Opens and closes the adapter on every call, so polling it inside Ui.await leaves no adapter
     * open.
     */
    int favourites() {
        FavoriteDBAdapter favourites = new FavoriteDBAdapter(app);
        favourites.open();
        int count = favourites.getCount();
        favourites.close();
        return count;
    }

    @Test
    public void syncOfSettingsHomeAndFavouritesWithTheServer() {
        // Registers a member with this password; the returned phone is what later logins use.
        String phone = MemberJobsTest.member(app, "pass1234");
        settings();
        MemberJobsTest.logIn(phone, "pass1234");
        // After the login a new settings screen is expected, so it is taken with Ui.next.
        Activity main = naviSettings(Ui.next(UISettingsTotalActivity.class));
        Activity display = open(main, "地圖顯示", UIPrefSettingMapDisplaySetting.class);
        // Night colour, which the test later expects the engine to report as map colour mode 1.
        Ui.tap(open(display, "地圖顏色", UIPrefSettingMapDisplayColor.class), "夜間");
        Activity place = currentPositionAsHome(main);
        Ui.tap(place, "加入收藏");
        // Adding a favourite asks for confirmation; only the positive answer stores it.
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        Ui.tap(place, "選擇目的地");
        // Choosing the place as destination sets it as home and is followed by a new navigation
        // settings page.
        main = Ui.next(UIPrefSettingMain.class);
        // The upload is asynchronous: the test waits until both local change flags are cleared and
        // the server reports the one favourite added above.
        assertTrue(Ui.await(() -> !MemberHelper.isSettingsValuseChanged(app) && !MemberHelper.isHomeAndOfficeChanged(app)
                && WebAgent.Register.checkLastFavorites(app, new FavoriteBackupInfo("", 2, new String[]{""})).getServerFavCount() == 1));

        // After logout the local state is made to differ from the server's: defaults restored
        // (colour mode 2) and the favourite removed, so the next login has something to restore.
        MemberJobsTest.logOut(Ui.start(UISettingsTotalActivity.class), "Ann");
        main = naviSettings(Ui.next(UISettingsTotalActivity.class));
        Ui.tap(main, "恢復預設值");
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        // The place is still a favourite here, so its page offers cancelling it.
        Ui.tap(currentPositionAsHome(main), "取消收藏");
        assertEquals(0, favourites());
        assertEquals(2, EngineApi.Setting.SYS_GetMapColorMode());

        MemberJobsTest.logIn(phone, "pass1234");
        // Logging in again triggers the full sync, reported by this toast.
        Ui.assertToast(app.getString(R.string.sync_all_success));
        main = naviSettings(Ui.next(UISettingsTotalActivity.class));
        // The home saved before logout comes back from the server and shows as the current
        // position.
        assertTrue(Ui.shows(main, "目前位置"));
        display = open(main, "地圖顯示", UIPrefSettingMapDisplaySetting.class);
        assertTrue(Ui.checked(open(display, "地圖顏色", UIPrefSettingMapDisplayColor.class), "夜間"));
        // The night colour is restored both on the page and in the engine.
        assertEquals(1, EngineApi.Setting.SYS_GetMapColorMode());
        // The favourite arrives asynchronously after the toast, hence the wait.
        assertTrue(Ui.await(() -> favourites() == 1));
    }

    @Test
    public void favouritesKeptBeforeLoggingInAreUploadedAtLogin() {
        String phone = MemberJobsTest.member(app, "pass1234");
        Activity place = currentPositionAsHome(naviSettings(settings()));
        Ui.tap(place, "加入收藏");
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        // The favourite is stored locally without any member logged in.
        assertEquals(1, favourites());

        MemberJobsTest.logIn(phone, "pass1234");
        Ui.assertToast(app.getString(R.string.sync_all_success));
        // Logging in uploads the local favourite, so the server count becomes one.
        assertTrue(Ui.await(() -> WebAgent.Register.checkLastFavorites(app,
                new FavoriteBackupInfo("", 2, new String[]{""})).getServerFavCount() == 1));
    }

    @Test
    public void navigationHintPages() {
        // Each tap flips an option from its default; the engine getters below are expected to
        // reflect every change at once, without reopening a page.
        Activity hints = open(naviSettings(settings()), "導航提示", UIPrefSettingNaviHint.class);
        Ui.tap(open(hints, "即時路況", UIPrefSettingNaviCommonPage.class), "畫面與語音提示");
        Ui.tap(open(hints, "目的地導引線", UIPrefSettingNaviCommonPage.class), "畫面提示");
        Ui.tap(open(hints, "測速照相提醒", UIPrefSettingNaviForCamera.class), "固定式測速照相");
        Activity speed = open(hints, "超速提醒", UIPrefSettingNaviForSpeedLimit.class);
        Ui.tap(speed, "提示音");
        Ui.tap(speed, "超過速限5公里時提醒");

        // For example, after 超過速限5公里時提醒 is chosen the ring type getter must return 5.
        assertFalse(EngineApi.Setting.SYS_GetExtInfo(2, 0));
        assertEquals(0, EngineApi.Setting.SYS_GetGuideLine());
        assertEquals(0, kr.co.citus.engine.citus_api.CAMERA_IsSound(0));
        assertEquals(1, EngineApi.Setting.SYS_GetExtInfo2(4, 1));
        assertEquals(5, EngineApi.Setting.SYS_GetShowRoadLimitRuleRingType());
        // Reopening from a new settings screen reads the stored values back.
        hints = open(naviSettings(Ui.start(UISettingsTotalActivity.class)), "導航提示", UIPrefSettingNaviHint.class);
        assertFalse(Ui.checked(open(hints, "即時路況", UIPrefSettingNaviCommonPage.class), "畫面與語音提示"));
        assertFalse(Ui.checked(open(hints, "目的地導引線", UIPrefSettingNaviCommonPage.class), "畫面提示"));
        Activity camera = open(hints, "測速照相提醒", UIPrefSettingNaviForCamera.class);
        assertFalse(Ui.checked(camera, "固定式測速照相"));
        // Untouched options keep their defaults, which shows that only the tapped option changed.
        assertTrue(Ui.checked(camera, "移動式測速照相"));
        speed = open(hints, "超速提醒", UIPrefSettingNaviForSpeedLimit.class);
        assertTrue(Ui.checked(speed, "提示音") && Ui.checked(speed, "超過速限5公里時提醒"));
        // 語音提示 is expected off once 提示音 is chosen, so the two act as alternatives.
        assertFalse(Ui.checked(speed, "語音提示"));
    }

    @Test
    public void mapDisplayRoutingAndGpsPages() {
        Activity main = naviSettings(settings());
        Activity display = open(main, "地圖顯示", UIPrefSettingMapDisplaySetting.class);
        Ui.tap(display, "3D地標");
        Ui.tap(open(display, "地圖圖示", UIPrefSettingMapDisplayIconMenu.class), "餐飲");
        Ui.tap(open(display, "地圖顏色", UIPrefSettingMapDisplayColor.class), "日間");
        Ui.tap(open(main, "預設導航模式", UIPrefSettingDefaultRoutingMode.class), "最短路線");
        // Choices are made on sub-pages of both the display page and the main page, then checked
        // in the engine and on the reopened pages.
        Ui.tap(open(main, "GPS定位方式", UIPrefSettingGps.class), "進階定位（NMEA）");
        Ui.tap(main, "記錄GPS軌跡");

        assertFalse(EngineApi.Setting.MV3D_IsShowLandmark());
        assertFalse(kr.co.citus.engine.citus_api.MV3D_IsShowPoiCategory(10000));
        // Choosing 日間 is expected to give map colour mode 0.
        assertEquals(0, EngineApi.Setting.SYS_GetMapColorMode());
        main = naviSettings(Ui.start(UISettingsTotalActivity.class));
        assertTrue(Ui.checked(main, "記錄GPS軌跡"));
        display = open(main, "地圖顯示", UIPrefSettingMapDisplaySetting.class);
        assertFalse(Ui.checked(display, "3D地標"));
        Activity icons = open(display, "地圖圖示", UIPrefSettingMapDisplayIconMenu.class);
        assertFalse(Ui.checked(icons, "餐飲"));
        // 加油站 was not tapped and stays checked, so hiding 餐飲 affects that category alone.
        assertTrue(Ui.checked(icons, "加油站"));
        assertTrue(Ui.checked(open(display, "地圖顏色", UIPrefSettingMapDisplayColor.class), "日間"));
        assertTrue(Ui.checked(open(main, "預設導航模式", UIPrefSettingDefaultRoutingMode.class), "最短路線"));
        assertTrue(Ui.checked(open(main, "GPS定位方式", UIPrefSettingGps.class), "進階定位（NMEA）"));
    }

    @Test
    public void keyboardAndVoicePages() {
        Activity settings = settings();
        Ui.tap(open(settings, "鍵盤設定", UIPrefSettingKeyboard.class), "系統內建鍵盤");
        Activity voice = open(settings, "語音助理設定", UIPrefSettingVoiceSetting.class);
        // The starting state is read first because the test does not assume this option's default;
        // the tap flips it.
        boolean reroute = Ui.checked(voice, app.getString(R.string.pref_set_reouting_voice));
        Ui.tap(voice, app.getString(R.string.pref_set_reouting_voice));
        Ui.tap(voice, "來電時語音提示");

        assertEquals(!reroute, kr.co.citus.engine.citus_api.MM_IsPlayReRoutingVoice());
        settings = Ui.start(UISettingsTotalActivity.class);
        Activity keyboard = open(settings, "鍵盤設定", UIPrefSettingKeyboard.class);
        assertTrue(Ui.checked(keyboard, "系統內建鍵盤"));
        // The keyboard choices are exclusive: picking the built-in keyboard unchecks the other
        // one.
        assertFalse(Ui.checked(keyboard, "樂客鍵盤（支援快拼）"));
        voice = open(settings, "語音助理設定", UIPrefSettingVoiceSetting.class);
        assertEquals(!reroute, Ui.checked(voice, app.getString(R.string.pref_set_reouting_voice)));
        assertFalse(Ui.checked(voice, "來電時語音提示"));
    }

    @Test
    public void scooterRoutesLeaveOutTheHighwayRules() {
        Activity routing = open(naviSettings(settings()), "預設導航模式", UIPrefSettingDefaultRoutingMode.class);
        Ui.tap(routing, "國道一號優先");
        Ui.tap(routing, "汽車");
        // The neutral answer leaves the vehicle unchanged, so the highway option stays.
        Ui.answer(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(Ui.shows(routing, "國道一號優先"));

        Ui.tap(routing, "汽車");
        // The dialog's item at index 2 is the one the reopened page later shows as 機車.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        // Lets a second pass so the dialog closes and the page redraws before its rows are
        // checked.
        AppHost.idle(app, 1000);
        assertFalse(Ui.shows(routing, "國道一號優先"));
        // With the highway rule gone the routing mode falls back to the suggested route.
        assertTrue(Ui.checked(routing, "建議路線"));
        routing = open(naviSettings(Ui.start(UISettingsTotalActivity.class)), "預設導航模式",
                UIPrefSettingDefaultRoutingMode.class);
        // The scooter choice and the missing highway row both survive reopening the page.
        assertTrue(Ui.shows(routing, "機車") && !Ui.shows(routing, "國道一號優先"));
    }

    @Test
    public void carMarkStylesOfEachVehicle() {
        // This build's display page leaves out the car-mark row (it is an N5 version).
        settings();
        // settings() is called first so home has run; the car-mark page itself is started
        // directly.
        Activity marks = Ui.start(UIPrefSettingMapDisplayCarMark.class);
        Activity scooter = open(marks, "機車車標", UIPrefSettingMapChangeCarMark.class);
        assertEquals("機車車標", scooter.getTitle().toString());
        View right = scooter.findViewById(R.id.imageButton_right);
        Ui.tap(right);
        // The right arrow hides once the last style is reached.
        assertEquals(View.INVISIBLE, right.getVisibility());
        Ui.tap(scooter, "套用");
        assertTrue(Ui.dialogShows("已設定機車車標"));

        scooter = open(marks, "機車車標", UIPrefSettingMapChangeCarMark.class);
        // The left arrow is visible on reopening, so the applied style, not the first, was kept.
        assertEquals(View.VISIBLE, scooter.findViewById(R.id.ImageButton_left).getVisibility());
    }

    @Test
    public void resetToDefaultsOnlyWhenConfirmed() {
        Activity main = naviSettings(settings());
        Activity display = open(main, "地圖顯示", UIPrefSettingMapDisplaySetting.class);
        Ui.tap(open(display, "地圖顏色", UIPrefSettingMapDisplayColor.class), "夜間");
        Ui.tap(main, "恢復預設值");
        // Declining the reset keeps the night colour, mode 1.
        Ui.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, EngineApi.Setting.SYS_GetMapColorMode());

        Ui.tap(main, "恢復預設值");
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming restores mode 2, which the colour page shows as 自動.
        assertEquals(2, EngineApi.Setting.SYS_GetMapColorMode());
        assertTrue(Ui.checked(open(display, "地圖顏色", UIPrefSettingMapDisplayColor.class), "自動"));
    }

    @Test
    public void cameraHintIsOffOnlyWhenAllFourAreOff() {
        // The summary row for camera hints reads 開啟 while any of the four camera types is on.
        Activity hints = open(naviSettings(settings()), "導航提示", UIPrefSettingNaviHint.class);
        Activity camera = open(hints, "測速照相提醒", UIPrefSettingNaviForCamera.class);
        Ui.tap(camera, "固定式測速照相");
        Ui.tap(camera, "移動式測速照相");
        Ui.tap(camera, "行車距離照相");
        hints = open(naviSettings(Ui.start(UISettingsTotalActivity.class)), "導航提示", UIPrefSettingNaviHint.class);
        // Three of the four are off, yet the row still shows 開啟.
        assertTrue(Ui.shows(Ui.row(hints, "測速照相提醒"), "開啟"));

        Ui.tap(open(hints, "測速照相提醒", UIPrefSettingNaviForCamera.class), "闖紅燈測速照相");
        hints = open(naviSettings(Ui.start(UISettingsTotalActivity.class)), "導航提示", UIPrefSettingNaviHint.class);
        // Turning off the fourth changes the row to 關閉, and the engine then reports no sound for
        // camera type 3.
        assertTrue(Ui.shows(Ui.row(hints, "測速照相提醒"), "關閉"));
        assertEquals(0, kr.co.citus.engine.citus_api.CAMERA_IsSound(3));
    }
}
