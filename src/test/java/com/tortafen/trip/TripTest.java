/*
 * Robolectric tests that drive the trip screens through taps, menu items and dialog answers, where
 * each helper returns the activity its last action started through next(). A second group of
 * helpers reads and writes plans on the server with post calls, so a test can compare the server's
 * stops with what the phone shows and saves. Calls must come in order: signUp gives the pass,
 * myTrips logs that member in, and edit or newTrip reaches the attractions screen. twoStopsLessOne
 * and newTrip leave the pass, and twoStopsLessOne also the plan id, in mPass and mPlanId for the
 * test that called them.
 */
package com.tortafen.trip;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.tortafen.AppHost;
import com.tortafen.Ui;
import com.tortafen.navi.SettingEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.info.UIInfoPOIInfo;
import com.tortafen.ui.navi.RouteActivity;
import com.tortafen.ui.trip.UITripAttractions;
import com.tortafen.ui.trip.UITripEachDayDetailInfo;
import com.tortafen.ui.trip.UITripMap;
import com.tortafen.ui.trip.UITripPreview;
import com.tortafen.ui.trip.UiTripMain;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.TripManager;
import com.tortafen.utility.widget.MyTeachingDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.tortafen.AppHost.texts;
import static com.tortafen.Steps.dialog;
import static com.tortafen.Steps.logIn;
import static com.tortafen.Steps.network;
import static com.tortafen.Steps.next;
import static com.tortafen.Steps.nextIntent;
import static com.tortafen.Steps.post;
import static com.tortafen.Steps.signUp;
import static com.tortafen.Steps.tapRow;
import static com.tortafen.Steps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trip planner: suggested trips, the member's trips kept in step with the trip server's
 * stand-in, creating a trip, its attractions per day, saving, copying, sharing and deleting, and
 * the preview with its day pages and day map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TripTest {

    /** Menu items of the trip screens (their ids are their menu modes). */
    static final int TO_ATTRACTIONS = 8388608, SAVE = 67108864, SHARE = 1048576,
            DELETE = 16777216, DAY_MAP = 33554432;

    /**
     * Set anew before each test by setUp and read by the helpers that build intents, idle the
     * looper or read the trip database.
     */
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before any screen starts, so every test opens home with the map already installed.
        AppHost.installMap(app);
    }

    /** The trip screen, opened from home. */
    Activity trips() {
        // Home is started fresh on each call and its trip button is clicked; next() then yields
        // the activity that click started.
        AppHost.start(new Intent(app, UIHome.class)).findViewById(R.id.btn_trip).performClick();
        Activity trips = next();
        // Callers get the screen only once the trip group is visible, not while it is still
        // hidden.
        Ui.await(() -> trips.findViewById(R.id.groupViewHasTrip).getVisibility() == View.VISIBLE);
        return trips;
    }

    /** The member's trips, after logging in from their page. */
    Activity myTrips(String phone, String password) {
        // Page 1 of the pager is the member's page, which holds the login button.
        Activity trips = trips();
        ((ViewPager) trips.findViewById(R.id.pager)).setCurrentItem(1);
        trips.findViewById(R.id.buttonLogin).performClick();
        // logIn fills in the login screen and returns the activity it leads to, which must be the
        // trip main screen again.
        Activity mine = logIn(next(), phone, password);
        assertTrue(mine instanceof UiTripMain);
        // The not-logged-in group being gone shows that the member's view has replaced the login
        // prompt.
        Ui.await(() -> mine.findViewById(R.id.groupViewNotLogin).getVisibility() == View.GONE);
        return mine;
    }

    /** A plan the member made on another phone: its id. Each stop is {day, ubcode, name}. */
    static String serverPlan(String pass, String name, int days, String[]... stops) throws Exception {
        JSONArray points = new JSONArray();
        for (String[] stop : stops) {
            // The order is read before the point is added, so the first stop gets 1 and the second
            // gets 2; every stop gets the same lat and lon.
            points.put(new JSONObject().put("day", Integer.parseInt(stop[0])).put("uk", stop[1]).put("name", stop[2])
                    .put("order", points.length() + 1).put("lat", 25033964).put("lon", 121564472));
        }
        // The plan id is sent empty, and the id that is returned is read from the first entry of
        // output_data.
        return post(pass, "UploadPlan", new JSONObject().put("planid", "").put("planname", name).put("days", days)
                .put("status", 1).put("points", points)).getJSONArray("output_data").getJSONObject(0).getString("planid");
    }

    /** The stop names of a plan on the server, in order. */
    static List<String> serverStops(String pass, String id) throws Exception {
        List<String> names = new ArrayList<>();
        JSONArray plans = post(pass, "GetPlanDetail", new JSONObject().put("planid", id)).getJSONArray("output_data");
        // A plan the server no longer holds yields an empty output_data, and this gives an empty
        // list instead of an exception.
        JSONArray pois = plans.length() == 0 ? new JSONArray() : plans.getJSONObject(0).getJSONArray("pois");
        for (int i = 0; i < pois.length(); i++) {
            // Each stop becomes "day:name", for example "1:台北101", so a test can check both the
            // day and the order in one list.
            names.add(pois.getJSONObject(i).getInt("day") + ":" + pois.getJSONObject(i).getString("poiname"));
        }
        return names;
    }

    static int planCount(String pass) throws Exception {
        // Counts the entries of output_data, which is the number of plans the server holds for
        // this pass.
        return post(pass, "GetPlanList", new JSONObject()).getJSONArray("output_data").length();
    }

    /** The attractions screen of the member's plan name, from its preview. */
    static Activity edit(Activity preview) {
        // On a member's own plan this button opens the create screen, whose attractions menu item
        // then leads on.
        preview.findViewById(R.id.btn_add_or_edit).performClick();
        Activity create = next();
        shadowOf(create).clickMenuItem(TO_ATTRACTIONS);
        Activity attractions = next();
        closeTips();
        return attractions;
    }

    /** Closes the tips the attractions screen shows on its first use. */
    static void closeTips() {
        // Only the teaching dialog is dismissed, so a later visit without tips, or any other
        // dialog, is left as it is.
        if (ShadowDialog.getLatestDialog() instanceof MyTeachingDialog) {
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /** Removes the first attraction of the tab shown. */
    static void removeFirst(Activity attractions) {
        ((TabHost) attractions.findViewById(R.id.tabhost)).getCurrentView().findViewById(R.id.imagebutton_delete)
                .performClick();
        // Confirms the delete question that the delete button raises.
        Ui.answer(BUTTON_POSITIVE);
    }

    static boolean isPhoto(ImageView picture) {
        // Assumes the image holds a BitmapDrawable; another drawable type would throw here.
        Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // True for a 4:3 picture: 640x480 gives 640*3 = 1920 = 480*4. A square 100x100 placeholder
        // gives 300 against 400, which is false.
        return bitmap.getWidth() * 3 == bitmap.getHeight() * 4;
    }

    static List<String> shownStops(Activity attractions) {
        // Only the current tab's view is read, so stops of other days are left out.
        return texts(((TabHost) attractions.findViewById(R.id.tabhost)).getCurrentView());
    }

    @Test
    public void suggestedTripsOpenTheirPreview() {
        Activity trips = trips();
        GridView suggested = (GridView) trips.findViewById(R.id.gridView);
        // Both sample trips must be listed in the suggested grid before one is tapped.
        assertTrue(texts(suggested).containsAll(List.of("台北信義一日遊", "大安美食購物兩日遊")));
        tapRow(suggested, "台北信義一日遊");
        Activity preview = next();
        List<String> shown = texts(preview);
        // The preview shows the trip's name, its day count, its description and its day rows, with
        // the stops of day 1 joined by " > ".
        assertTrue(shown.toString(), shown.containsAll(List.of("台北信義一日遊", "共 1 天", "加入我的行程",
                "從中正紀念堂走到台北101，吃一頓小籠包，逛公園看夜景。", "第 1 天")));
        assertTrue(shown.contains("中正紀念堂 > 鼎泰豐信義店 > 大安森林公園 > 國父紀念館 > 台北101"));

        // a plan no longer stored sends its preview back to the trips
        Activity gone = AppHost.controller(UITripPreview.getIntentWithPlanId(preview, "gone", 1)).create().get();
        assertEquals(UiTripMain.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(gone.isFinishing());
    }

    @Test
    public void aPreviewOpensItsDayPagesItsDayMapAndARouteToAStop() {
        tapRow(trips().findViewById(R.id.gridView), "大安美食購物兩日遊");
        Activity preview = next();
        tapRow(preview.findViewById(R.id.listView), "第 2 天");
        Activity day = next();
        assertTrue(day instanceof UITripEachDayDetailInfo);
        ViewPager pages = (ViewPager) day.findViewById(R.id.pager);
        // Tapping the row for day 2 opens the day pager on index 1, since the index counts from
        // zero.
        assertEquals(1, pages.getCurrentItem());
        View dayTwo = pages.getChildAt(0);
        // Pager children need not follow page order, so the loop looks for the child holding a
        // day-two stop; if none holds it, the last child checked is kept.
        for (int i = 0; !texts(dayTwo).contains("SOGO百貨忠孝館") && i < pages.getChildCount(); i++) {
            dayTwo = pages.getChildAt(i);
        }
        dayTwo = dayTwo.findViewById(R.id.gridView);
        assertTrue(texts(dayTwo).containsAll(List.of("SOGO百貨忠孝館", "台北福華大飯店", "台北101")));
        // each stop's picture comes from the server (4:3, the placeholder is square)
        ImageView picture = (ImageView) ((ViewGroup) dayTwo).getChildAt(0).findViewById(R.id.poi_picture);
        // Ui.await returns the condition's last result, so this fails if the picture never turns
        // from the square placeholder into a photo.
        assertTrue(Ui.await(() -> isPhoto(picture)));
        Ui.tap(dayTwo, "台北福華大飯店");
        Activity poi = next();
        assertTrue(poi instanceof UIInfoPOIInfo);
        // The stop screen gets trip_day 1 for the second day, again counting from zero.
        assertEquals(1, poi.getIntent().getIntExtra("trip_day", -1));
        // The day map lists only this day's stops, which is checked through one of them.
        shadowOf(day).clickMenuItem(DAY_MAP);
        Activity map = next();
        assertTrue(map instanceof UITripMap);
        assertTrue(texts(map).contains("SOGO百貨忠孝館"));
        ((ViewGroup) dayTwo).getChildAt(0).findViewById(R.id.btn_goto).performClick();
        Activity route = next();
        assertTrue(route instanceof RouteActivity);
    }

    @Test
    public void myTripsShowTheMembersPlansOnceLoggedIn() throws Exception {
        String pass = signUp("0922333444", "pw1234");
        // The plan is made before login, so the trips listed after login must come from the
        // server.
        serverPlan(pass, "週末散步", 1, new String[] {"1", "TP0001", "台北101"});
        Activity mine = myTrips("0922333444", "pw1234");
        // The grid shows both the plan's name and its day count.
        assertTrue(texts(mine.findViewById(R.id.myTripGridView)).containsAll(List.of("週末散步", "1 天")));
        tapRow(mine.findViewById(R.id.myTripGridView), "週末散步");
        assertTrue(texts(next()).containsAll(List.of("編輯我的行程", "台北101")));

        // a plan's shortcut still offers its attractions once the system has rebuilt the screen
        ActivityController<? extends Activity> trips = AppHost.controller(new Intent(app, UiTripMain.class)).setup();
        ((ViewPager) trips.get().findViewById(R.id.pager)).setCurrentItem(1);
        // recreate() rebuilds the activity as the system would, and the idle gives the rebuilt
        // list time to load.
        Activity rebuilt = trips.recreate().get();
        AppHost.idle(app, 500);
        ((GridView) rebuilt.findViewById(R.id.myTripGridView)).getChildAt(0).findViewById(R.id.imageViewShortCut).performClick();
        // The shortcut opens a dialog that lists the plan's days as expandable groups.
        ExpandableListView days = (ExpandableListView) Ui.dialog().findViewById(R.id.tripExpendableList);
        days.expandGroup(0);
        AppHost.idle(app, 500);
        // After group 0 is expanded, child 1 is the first stop, since child 0 is the group row.
        assertEquals("台北101", texts(days.getChildAt(1)).get(0));
        days.performItemClick(days.getChildAt(1), 1, days.getItemIdAtPosition(1));
        AppHost.idle(app, 500);
        // Choosing a stop closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Set by twoStopsLessOne and newTrip (newTrip sets only mPass) and copied into locals by the
     * tests.
     */
    String mPass, mPlanId;

    /** The member's two-stop plan "兩站" (made on another phone), its first stop removed on the phone. */
    Activity twoStopsLessOne(String phone) throws Exception {
        mPass = signUp(phone, "qwe123");
        mPlanId = serverPlan(mPass, "兩站", 1, new String[] {"1", "TP0001", "台北101"},
                new String[] {"1", "TP0002", "國父紀念館"});
        tapRow(myTrips(phone, "qwe123").findViewById(R.id.myTripGridView), "兩站");
        Activity attractions = edit(next());
        // The first stop is removed only on the phone; nothing is saved until a test picks SAVE.
        removeFirst(attractions);
        return attractions;
    }

    @Test
    public void aPlanSavedOfflineIsUploadedAtTheNextStart() throws Exception {
        Activity attractions = twoStopsLessOne("0944555666");
        String pass = mPass, id = mPlanId;
        // With the network off, saving cannot upload, so the plan is kept for a later upload.
        network(false);
        shadowOf(attractions).clickMenuItem(SAVE);
        // The screen after saving already shows the remaining stop, yet the server still has both
        // stops.
        assertTrue(texts(next()).contains("國父紀念館"));
        assertEquals(List.of("1:台北101", "1:國父紀念館"), serverStops(pass, id));
        network(true);
        // A fresh app start with the network back uploads the pending plan, and reopening my trips
        // lets it finish.
        AppHost.startNaviKing(app);
        myTripsAgain();
        assertEquals(List.of("1:國父紀念館"), serverStops(pass, id));
    }

    /** My trips, reopened from home by a logged-in member. */
    void myTripsAgain() {
        // No login is needed here, because the member is still logged in from earlier.
        Activity trips = trips();
        ((ViewPager) trips.findViewById(R.id.pager)).setCurrentItem(1);
        Ui.await(() -> trips.findViewById(R.id.myTripGridView).isShown());
    }

    /** A new trip of the member, named, on its attractions screen. */
    Activity newTrip(String phone, String name) throws Exception {
        mPass = signUp(phone, "trip88");
        myTrips(phone, "trip88").findViewById(R.id.buttonAddNewTrip).performClick();
        Activity create = next();
        // A new trip starts with 1 day, and the day text must not show the unfilled "%d" pattern.
        assertEquals("1 天", ((android.widget.TextView) create.findViewById(R.id.textView_trip_day)).getText().toString());
        assertFalse(texts(create).contains("%d 天"));
        ((EditText) create.findViewById(R.id.editText_trip_name)).setText(name);
        shadowOf(create).clickMenuItem(TO_ATTRACTIONS);
        Activity attractions = next();
        closeTips();
        return attractions;
    }

    @Test
    public void aNewTripStartsOnItsFirstDay() throws Exception {
        Activity attractions = newTrip("0966777881", "大安散步");
        assertTrue(attractions instanceof UITripAttractions);
        assertTrue(texts(attractions).containsAll(List.of("第1天", "這一天還沒有景點", "請至少加入一個景點")));
        // The new trip is stored in the member's trip database before any attraction is added.
        assertEquals(1, TripManager.TripDataBase.getMemberTripData(app).size());
    }

    @Test
    public void aNewTripLeftWithoutAttractionsIsDropped() throws Exception {
        Activity attractions = newTrip("0966777882", "空的行程");
        shadowOf(attractions).clickMenuItem(SAVE);
        // Saving a trip without attractions raises this message instead of saving.
        assertEquals("至少需要一個景點", ((android.widget.TextView) dialog().findViewById(android.R.id.message)).getText());
        Ui.answer(BUTTON_NEGATIVE);
        // The negative answer leaves for the trip main screen, and the empty trip is removed from
        // the database.
        assertTrue(next() instanceof UiTripMain);
        assertEquals(0, TripManager.TripDataBase.getMemberTripData(app).size());
    }

    @Test
    public void anAttractionFoundBySearchJoinsTheDayAndTheSavedTripReachesTheServer() throws Exception {
        Activity attractions = newTrip("0966777883", "大安散步");
        attractions.findViewById(R.id.button_new_attraction).performClick();
        Activity search = next();
        // the member chose the phone's own keyboard in the keyboard settings
        SettingEngine.KeyboardImeTypeSetting.setKeyboardImeType(app, SettingEngine.KeyboardImeTypeSetting.KEYBOARD_SYSTEM);
        ((View) search.findViewById(R.id.btn_keyword_search).getParent()).performClick();
        Activity guide = next();
        Ui.tap(guide, "開始");
        Activity keyword = next();
        ((EditText) keyword.findViewById(R.id.editText)).setText("台北101");
        keyword.findViewById(R.id.btn_search).performClick();
        Activity found = next();
        tapRow(found.findViewById(R.id.listView), "台北101");
        // In trip context the place screen's go button adds the place to the current day and
        // returns to the attractions screen.
        next().findViewById(R.id.poi_bar_goto).performClick();
        Activity back = next();
        assertTrue(back instanceof UITripAttractions);
        assertEquals(List.of("台北101"), shownStops(back));
        shadowOf(back).clickMenuItem(SAVE);
        Activity mine = next();
        assertTrue(texts(mine.findViewById(R.id.myTripGridView)).contains("大安散步"));
        // The online save uploads straight away, so the server holds exactly one plan for this
        // member.
        assertEquals(1, planCount(mPass));
    }

    @Test
    public void anEditedTripIsUploadedThenSharedAndDeleted() throws Exception {
        Activity attractions = twoStopsLessOne("0977888999");
        String pass = mPass, id = mPlanId;
        // The network is on here, so the save uploads at once and opens the preview.
        shadowOf(attractions).clickMenuItem(SAVE);
        Activity preview = next();
        assertEquals(List.of("1:國父紀念館"), serverStops(pass, id));
        shadowOf(preview).clickMenuItem(SHARE);
        // Sharing starts a chooser, and the intent it wraps in EXTRA_INTENT carries the subject
        // and the text.
        Intent share = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("兩站", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text holds the share address built from the plan id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(server.AppServer.url("/planshare/" + id)));
        // Another plan waits for its upload; its id ends with the deleted one's.
        SettingsManager.Trip.setMemberNeedUploadIds(app, "1" + id + ",");
        shadowOf(preview).clickMenuItem(DELETE);
        Ui.answer(BUTTON_POSITIVE);
        // Deleting finishes the preview only after the confirmation, which is why the test waits.
        Ui.await(preview::isFinishing);
        assertEquals("行程已刪除", ShadowToast.getTextOfLatestToast());
        assertEquals(0, planCount(pass));
        assertEquals("1" + id + ",", SettingsManager.Trip.getMemberNeedUploadIds(app));
    }

    @Test
    public void aCopiedTwoDayTripIsTheMembersOwnAndEachDayIsEditedAlone() throws Exception {
        String pass = signUp("0933111222", "copy99");
        Activity mine = myTrips("0933111222", "copy99");
        ((ViewPager) mine.findViewById(R.id.pager)).setCurrentItem(0);
        tapRow(mine.findViewById(R.id.gridView), "大安美食購物兩日遊");
        Activity suggested = next();
        suggested.findViewById(R.id.btn_add_or_edit).performClick();
        // Adding a suggested trip asks for confirmation, naming the trip.
        assertTrue(Ui.dialogShows("已將「大安美食購物兩日遊」加入我的行程"));
        Ui.answer(BUTTON_POSITIVE);
        // The confirmed copy is uploaded as the member's own plan.
        assertEquals(1, planCount(pass));
        myTripsAgain();
        List<com.tortafen.model.PlanMainData> plans = TripManager.TripDataBase.getMemberTripData(app);
        // After my trips is reopened, the local trip database holds exactly the one copy.
        assertEquals(1, plans.size());
        Activity preview = AppHost.start(UITripPreview.getIntentWithPlanId(suggested, plans.get(0).mPlanId, 2));
        Activity attractions = edit(preview);
        ((TabHost) attractions.findViewById(R.id.tabhost)).setCurrentTab(1);
        // Tab 1 is the second day; the idle lets its content be built before the first stop is
        // removed.
        AppHost.idle(app, 300);
        removeFirst(attractions);
        // Day two held three stops, and removing the first leaves the remaining two in order.
        assertEquals(List.of("台北福華大飯店", "台北101"), shownStops(attractions));
        shadowOf(attractions).clickMenuItem(SAVE);
        next();
        // Day one reaches the server unchanged, and only day two has lost its first stop.
        assertEquals(List.of("1:鼎泰豐信義店", "1:永康牛肉麵", "1:星巴克忠孝門市", "2:台北福華大飯店", "2:台北101"),
                serverStops(pass, plans.get(0).mPlanId));
    }
}
