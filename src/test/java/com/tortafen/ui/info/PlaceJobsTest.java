/*
 * Robolectric tests of favourites, history, the home address, place details, photos, reviews and
 * coupons, using the Screens helpers (open, click, tap, type, press, dialog, next) that act on a
 * screen and return what it opened. place runs a phone number search and opens a named result, and
 * addFavourite and favourites are shared by several tests. Many checks compare rows by indexOf, so
 * they depend on the earlier steps of the same test having run in order. The backup test logs in a
 * member made through MemberJobsTest and changes member settings through SettingsManager.
 */
package com.tortafen.ui.info;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.tortafen.AppHost;
import com.tortafen.Steps;
import com.tortafen.Ui;
import com.tortafen.samsung.R;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.UIMap;
import com.tortafen.ui.login.MemberJobsTest;
import com.tortafen.ui.login.UILoginMain;
import com.tortafen.ui.navi.RouteActivity;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;


import static com.tortafen.ui.info.Screens.*;
import static com.tortafen.ui.info.SearchJobsTest.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Q9-Q12: favourites, history, home and office, and the place screens with their web extras and
 * coupons, on places of the engine stand-in's map set and the server stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlaceJobsTest {

    /** The place a phone search finds, opened from the phone screen. */
    static Activity place(Activity phoneScreen, String digits, String name) {
        // The typed digits filter the phone search, and the named row must be among its results;
        // clickText returns the screen the row opens.
        type(phoneScreen, R.id.edit_text, digits);
        return clickText(phoneScreen.findViewById(R.id.listView), name);
    }

    /** Adds the open place to the favourites under name (null keeps the offered one). */
    static void addFavourite(Activity place, String name) {
        place.findViewById(R.id.poi_bar_add_favorite).performClick();
        // The idle lets the name dialog appear before its text is set or confirmed.
        AppHost.idle(app(), 300);
        if (name != null) {
            ((EditText) dialog().findViewById(R.id.edit_text)).setText(name);
        }
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** The favourites list; on first use through its help page. */
    static Activity favourites(Activity main) {
        Activity screen = open(main, "我的收藏");
        // On first use the help page opens instead of the list, and its start button continues to
        // the list.
        return screen instanceof UIInfoFavHelp ? click(screen, R.id.first_start) : screen;
    }

    @Test
    public void q9FavouritesAddRenameSortRemove() {
        Activity main = main();
        Activity phone = open(main, "電話");
        addFavourite(place(phone, "02-2708", "國泰綜合醫院"), "醫院");
        // The first place is saved under a new name; the second keeps the name the dialog offers.
        addFavourite(place(phone, "02-2700", "台北福華大飯店"), null);
        Activity favourites = favourites(main);
        List<String> rows = texts(favourites.findViewById(R.id.listView));
        // Before sorting, the place added last is listed first.
        assertTrue(rows.indexOf("台北福華大飯店") < rows.indexOf("醫院"));
        favourites.onOptionsItemSelected(new RoboMenuItem(4));
        // The sort dialog's second choice, at position 1, once confirmed, reverses the order
        // checked above.
        dialog().getListView().performItemClick(null, 1, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        rows = texts(favourites.findViewById(R.id.listView));
        assertTrue(rows.indexOf("醫院") < rows.indexOf("台北福華大飯店"));
        // This menu item opens the manager screen, where a tapped row can be renamed.
        favourites.onOptionsItemSelected(new RoboMenuItem(64));
        Activity manager = next();
        tapText(manager.findViewById(R.id.listView), "醫院");
        ((EditText) dialog().findViewById(R.id.edit_text)).setText("看病");
        press(DialogInterface.BUTTON_POSITIVE);
        assertShows(manager, "看病");
        Activity saved = clickText(favourites(main).findViewById(R.id.listView), "看病");
        // The renamed favourite still opens its place with the original phone number.
        assertShows(saved, "看病", "02-27082121");
        // Pressing the favourite button on a saved place removes it, so only the other place is
        // left.
        saved.findViewById(R.id.poi_bar_add_favorite).performClick();
        rows = texts(favourites(main).findViewById(R.id.listView));
        assertFalse(rows.contains("看病"));
        assertTrue(rows.contains("台北福華大飯店"));
    }

    static void logIn(Activity login, String phone, String password) {
        assertTrue(login instanceof UILoginMain);
        type(login, R.id.et_phone_number, phone);
        type(login, R.id.edit_pw, password);
        tapText(login.getWindow().getDecorView(), "登入");
        // The long idle lets the login finish before the caller goes on.
        AppHost.idle(app(), 3000);
    }

    @Test
    public void q9BackupOnLoginAndRestoreForMembers() {
        String phone = MemberJobsTest.member(app(), "abc123");
        Activity main = main();
        Activity place = place(open(main, "電話"), "02", "國泰綜合醫院");
        addFavourite(place, "醫院");
        // The login the app offers on a first favourite backs the favourites up.
        dialogWith("立即登入").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        logIn(next(), phone, "abc123");
        // On another phone (here: logged out, the favourite removed), the backup comes back.
        MemberHelper.clearMemberData(place);
        place.findViewById(R.id.poi_bar_add_favorite).performClick();
        Activity favourites = favourites(main);
        assertShows(favourites, "尚無收藏");
        // The download button first asks for a login; after it the backed-up favourite is shown
        // again.
        logIn(click(favourites, R.id.btn_download_fav), phone, "abc123");
        assertShows(favourites(main), "醫院");

        // with the pass out of date and the server out of reach, the restore's wait ends
        SettingsManager.Member.setUserInfoLastUpdata(app(), "0");
        Activity again = favourites(main);
        Steps.serverOutOfReach(() -> {
            again.findViewById(R.id.btn_download_fav).performClick();
            // serverOutOfReach runs the block with the server unreachable; the progress dialog
            // must still close by itself.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            assertTrue(Ui.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
        });
    }

    @Test
    public void q10History() {
        Activity main = main();
        Activity phone = open(main, "電話");
        place(phone, "02-2708", "國泰綜合醫院");
        place(phone, "02-2700", "台北福華大飯店");
        Activity location = open(main, "座標搜尋");
        type(location, R.id.location_search_wgs84deg_e, "121.55");
        type(location, R.id.location_search_wgs84deg_n, "25.04");
        // A coordinate search is recorded in the history as well as the place searches.
        click(location, R.id.button_search);
        Activity history = open(main, "歷史紀錄");
        ListView list = history.findViewById(R.id.listView);
        List<String> rows = texts(list);
        // History lists the newest entry first: the coordinates, then the second place, then the
        // first.
        assertTrue(rows.indexOf("E 121.55, N 25.04") < rows.indexOf("台北福華大飯店"));
        assertTrue(rows.indexOf("台北福華大飯店") < rows.indexOf("國泰綜合醫院"));
        assertTrue(clickText(list, "國泰綜合醫院") instanceof UIInfoPOIInfo);
        // Opening the coordinate entry shows both values with six decimals.
        assertShows(clickText(list, "E 121.55, N 25.04"), "E 121.550000 ,N 25.040000");
        // Long-pressing row 0 marks the newest entry, so the confirmed menu action removes only
        // the coordinates.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        history.onOptionsItemSelected(new RoboMenuItem(268435456));
        press(DialogInterface.BUTTON_POSITIVE);
        rows = texts(list);
        assertFalse(rows.contains("E 121.55, N 25.04"));
        assertTrue(rows.contains("國泰綜合醫院"));
        // The same confirmed menu action, with no row long-pressed, leaves the history empty.
        history.onOptionsItemSelected(new RoboMenuItem(268435456));
        press(DialogInterface.BUTTON_POSITIVE);
        assertShows(history, "尚無歷史紀錄");
    }

    @Test
    public void q11HomeSetViewGo() {
        Activity home = home();
        home.findViewById(R.id.btn_gohome).performClick();
        // With no home set, the negative answer opens the screen that says so.
        Activity notSet = press(DialogInterface.BUTTON_NEGATIVE);
        assertShows(notSet, "尚未設定住家");
        Activity choose = click(notSet, R.id.btn_input_addr);
        Activity place = place(open(choose, "電話"), "02-2758", "國父紀念館");
        assertShows(place, "選擇目的地");
        // Going to a place picked from the chooser stores it as home and returns to the home
        // screen.
        assertTrue(click(place, R.id.poi_bar_goto) instanceof UIHome);
        Activity settings = tap(click(home, R.id.btn_setting), R.id.btn_setting_main);
        assertShows(settings, "國父紀念館");
        Activity info = tap(settings, R.id.btn_setting_home);
        assertShows(info, "臺北市信義區仁愛路四段505號");
        assertTrue(click(info, R.id.btn_view_map) instanceof UIMap);
        // Once home is set, the go-home button starts a route instead of asking.
        home.findViewById(R.id.btn_gohome).performClick();
        assertTrue(next() instanceof RouteActivity);
    }

    @Test
    public void q12PlaceInfoDetailPhotosReviews() {
        Activity place = place(menu("電話"), "02-81", "台北101");
        // The place screen shows its type, rating count, photo count and review count.
        assertShows(place, "地標", "32人評分", "照片(12張)", "評論(32則)");
        assertShows(click(place, R.id.poi_more), "營業時間", "09:00-22:00");
        Activity photos = click(place, R.id.btn_pic);
        GridView grid = photos.findViewById(R.id.gridview);
        assertEquals(12, grid.getAdapter().getCount());
        grid.getChildAt(1).performClick();
        // Tapping grid child 1 opens the viewer titled with position 2 of 12, because the viewer
        // counts from 1.
        assertEquals("照片 (2/12)", next().getTitle().toString());
        Activity reviews = click(place, R.id.btn_review);
        ListView list = reviews.findViewById(R.id.listView);
        // The review list holds one header row plus the reviews; waiting past 11 rows lets the
        // first page load, which then has 30 reviews.
        Ui.await(() -> list.getAdapter().getCount() > 1 + 10);
        assertTrue(texts(list.getChildAt(0)).containsAll(Arrays.asList("平均消費：", "616元")));
        assertEquals(1 + 30, list.getAdapter().getCount());
        // Scrolling to the last row loads the remaining 2 reviews, giving 1 + 32 rows.
        list.setSelection(list.getAdapter().getCount() - 1);
        AppHost.idle(app(), 500);
        Ui.await(() -> list.getAdapter().getCount() > 1 + 30);
        assertEquals(1 + 32, list.getAdapter().getCount());
    }

    @Test
    public void q12CouponsFromThePlaceAndTheList() {
        Activity place = place(menu("電話"), "02-2711", "星巴克忠孝門市");
        Activity coupon = click(place, R.id.poi_info_coupon_group);
        assertShows(coupon, "中杯飲料買一送一", "2024/01/01 ~ 2030/12/31");
        assertShows(clickText(coupon.getWindow().getDecorView(), "注意事項"), "好康注意事項");
        Activity list = click(home(), R.id.btn_coupon);
        // The coupon list also shows an expired coupon with its end date.
        assertShows(list, "已於 2023/12/31 到期");
        Activity fromList = clickText(list.getWindow().getDecorView(), "中杯飲料買一送一");
        // A coupon opened from the list names another branch, whose address is shown when it is
        // tapped.
        assertShows(clickText(fromList.getWindow().getDecorView(), "星巴克新生門市"), "臺北市大安區新生南路一段161號");
    }
}
