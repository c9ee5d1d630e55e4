/*
 * These tests check what the search screens do with input they cannot use: a missing keyword, a
 * bare road name, a short lane number, a single road, bad or foreign coordinates, a foreign photo,
 * an unused phone prefix and a blank favourite name. They reach each screen through the Screens
 * helpers and SearchJobsTest.search, like the search job tests. Most cases expect no new screen
 * plus either a toast or an on-screen message, which they check with staysAfterClick and
 * ShadowToast.
 */
package com.tortafen.ui.info;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabHost;

import com.tortafen.AppHost;
import com.tortafen.navi.SettingEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.UiInfoPoiSearchList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.tortafen.ui.info.Screens.*;
import static com.tortafen.ui.info.SearchJobsTest.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the search jobs rest on: what a search needs typed, which answer goes where, and what
 * the screens say to input they cannot use.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SearchRulesTest {

    /**
     * Stores the system keyboard setting before the screen opens, then reaches the search screen
     * past its demo.
     */
    static Activity systemKeyboardSearch(boolean poi) {
        SettingEngine.KeyboardImeTypeSetting.setKeyboardImeType(app(), SettingEngine.KeyboardImeTypeSetting.KEYBOARD_SYSTEM);
        return SearchJobsTest.search(poi);
    }

    @Test
    public void aKeywordIsNeededAndOneWithoutPlacesSaysSo() {
        Activity search = systemKeyboardSearch(true);
        // An empty keyword opens nothing and sets an error on the field instead.
        assertTrue(staysAfterClick(search, R.id.btn_search));
        assertEquals("查無搜尋結果", ((EditText) search.findViewById(R.id.editText)).getError().toString());
        type(search, R.id.editText, "博物館");
        Activity list = click(search, R.id.btn_search);
        assertTrue(list instanceof UiInfoPoiSearchList);
        // A keyword that matches no place still opens the list, and the list shows the no-data
        // text.
        assertShows(list, "查無資料");
    }

    @Test
    public void aRoadAsksForRoadOrNumberAndAnAddressWithDigitsListsHouses() {
        Activity search = systemKeyboardSearch(false);
        type(search, R.id.editText, "和平東路二段");
        // The button is clicked directly because a dialog comes up, not a screen. click() would
        // call next(), which idles 500 ms and then up to 80 rounds of 100 ms, about 8.5 s, before
        // giving up.
        search.findViewById(R.id.btn_search).performClick();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("查詢  和平東路二段"));
        // Choosing the road entry from the dialog opens the road's screen.
        dialog().getListView().performItemClick(null, UiInfoPoiSearch.ADDRESS_ROAD, 0);
        assertShows(next(), "臺北市大安區和平東路二段");
        // A road name followed by digits goes straight to a house list, with no dialog.
        type(search, R.id.editText, "和平東路二段96");
        Activity list = click(search, R.id.btn_search);
        assertShows(list, "和平東路二段96號", "和平東路二段96巷7號");
    }

    @Test
    public void aRoadMustMatchAndALaneSearchWaitsForANumber() {
        Activity search = SearchJobsTest.search(false);
        keys(search.findViewById(R.id.quickKeyboardWidget), "ㄅ");
        // A single initial that starts no road name shows no-data.
        assertShows(search, "查無資料");
        keys(search.findViewById(R.id.quickKeyboardWidget), "#switch_back", "ㄒ", "ㄧ");
        tapText(search.findViewById(R.id.suggestWordGridView), "信義路四段");
        dialog().getListView().performItemClick(null, UiInfoPoiSearch.ADDRESS_LANE_NUMBER, 0);
        Activity lane = next();
        View searchButton = lane.findViewById(R.id.btn_lane_number_search);
        keys(lane.findViewById(R.id.lane_number_KeyboardWidget), "7", "#switch_back");
        // After 7 and the switch_back key, the lane search button is still disabled.
        assertFalse(searchButton.isEnabled());
        keys(lane.findViewById(R.id.lane_number_KeyboardWidget), "7", "7", "7");
        assertTrue(searchButton.isEnabled());
        // The three sevens enable the button, but that lane finds nothing.
        assertShows(click(lane, R.id.btn_lane_number_search), "查無資料");
    }

    @Test
    public void aCrossingNeedsTwoRoadsThatMeet() {
        Activity cross = menu("交叉路口");
        View results = cross.findViewById(R.id.exp_listview);
        type(cross, R.id.edit_text, "信義路");
        // With one road typed, the result list stays hidden and the hint asks for two names split
        // by a space.
        assertFalse(results.isShown());
        assertShows(cross, "請輸入兩條路名，以空白分隔");
        type(cross, R.id.edit_text, "信義路  復興南路");
        // Two spaces between the names do not show results either.
        assertFalse(results.isShown());
        type(cross, R.id.edit_text, "忠孝東路 和平東路");
        // Two roads that do not cross give no-data.
        assertShows(cross, "查無資料");
        type(cross, R.id.edit_text, "信義路 杭州南路");
        assertTrue(texts(results).contains("信義路二段/杭州南路一段"));
    }

    @Test
    public void coordinatesMustBeReadableAndInTaiwan() {
        Activity location = menu("座標搜尋");
        type(location, R.id.location_search_wgs84deg_e, "121.5x");
        type(location, R.id.location_search_wgs84deg_n, "25.03");
        // An unreadable number opens nothing and gives the data-error toast, while coordinates
        // outside range give their own toast.
        assertTrue(staysAfterClick(location, R.id.button_search));
        assertEquals("資料有誤，請檢查輸入內容", ShadowToast.getTextOfLatestToast());
        type(location, R.id.location_search_wgs84deg_e, "139.69");
        type(location, R.id.location_search_wgs84deg_n, "35.68");
        assertTrue(staysAfterClick(location, R.id.button_search));
        assertEquals("座標超出範圍", ShadowToast.getTextOfLatestToast());
        ((TabHost) location.findViewById(R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
        int[] fields = {R.id.location_search_wgs84deg_min_sec__deg_e, R.id.location_search_wgs84deg_min_sec__min_e,
                R.id.location_search_wgs84deg_min_sec__sec_e, R.id.location_search_wgs84deg_min_sec__deg_n,
                R.id.location_search_wgs84deg_min_sec__min_n, R.id.location_search_wgs84deg_min_sec__sec_n};
        // 60 minutes is refused as a data error even though 121°60' is the same as 122°.
        String[] minutesOf60 = {"121", "60", "0", "25", "2", "0"};
        for (int i = 0; i < fields.length; i++) {
            type(location, fields[i], minutesOf60[i]);
        }
        // The toast record is cleared so the text read next comes from this click alone.
        ShadowToast.reset();
        assertTrue(staysAfterClick(location, R.id.button_search));
        assertEquals("資料有誤，請檢查輸入內容", ShadowToast.getTextOfLatestToast());
        ((TabHost) location.findViewById(R.id.tabhost)).getTabWidget().getChildAt(3).performClick();
        assertTrue(next() instanceof UIInfoLocationFirstPoleID);
        for (String pole : new String[] {"", "Z7040EC12"}) {
            type(location, R.id.location_search_pole_id, pole);
            ShadowToast.reset();
            assertTrue(staysAfterClick(location, R.id.button_search));
            // The pole id is the assertion message, so a failure names which input got through.
            assertEquals(pole, "資料有誤，請檢查輸入內容", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void onlyPhotosWithAPositionAreListedAndOnlyTaiwanOnesOpen() throws Exception {
        SearchJobsTest.gpsPhoto("TOKYO.jpg", "35/1,41/1,0/1", "139/1,41/1,0/1");
        // The second photo is deleted right after it is written, so only the first stays in the
        // folder.
        SearchJobsTest.gpsPhoto("NOGPS.jpg", "0/1,0/1,0/1", "0/1,0/1,0/1").delete();
        Activity photos = menu("GPS照片");
        GridView grid = photos.findViewById(R.id.gridview);
        AppHost.idle(app(), 1000);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppHost.idle(app(), 500);
        // Tapping the photo outside range opens no screen and explains why in a toast.
        assertNull(org.robolectric.Shadows.shadowOf(app()).peekNextStartedActivity());
        assertEquals("照片座標超出範圍", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhoneWithoutPlacesSaysSo() {
        Activity phone = menu("電話");
        type(phone, R.id.edit_text, "0800");
        // An unused prefix shows the no-data group and hides the list.
        assertTrue(phone.findViewById(R.id.group_no_data).isShown());
        assertFalse(phone.findViewById(R.id.listView).isShown());
    }

    @Test
    public void aFavouriteNeedsANameAndKeepsItsNameWhenRenamedBlank() {
        Activity main = main();
        Activity place = PlaceJobsTest.place(open(main, "電話"), "02-2708", "國泰綜合醫院");
        // A name of only spaces is refused, so the favourites list is still empty.
        PlaceJobsTest.addFavourite(place, "  ");
        assertEquals("不允許輸入空白的最愛名稱", ShadowToast.getTextOfLatestToast());
        assertShows(PlaceJobsTest.favourites(main), "尚無收藏");
        PlaceJobsTest.addFavourite(place, "醫院");
        Activity favourites = PlaceJobsTest.favourites(main);
        // Selects the options item with id 64, which must open the favourites manager.
        favourites.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(64));
        Activity manager = next();
        tapText(manager.findViewById(R.id.listView), "醫院");
        ((EditText) dialog().findViewById(R.id.edit_text)).setText("");
        // Clearing a name and confirming is refused with the same toast, and the old name stays.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("不允許輸入空白的最愛名稱", ShadowToast.getTextOfLatestToast());
        assertShows(manager, "醫院");
    }
}
