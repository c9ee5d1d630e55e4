/*
 * Each test drives the search menu, as a user would, through one kind of search: keyword, address,
 * nearby category, crossing, phone, coordinates, GPS photo or contact. Each then checks the place
 * screen the search reaches. Every test starts afresh from the home screen through the Screens
 * helpers, so tests share no screen state. Most tests end on assertGoPlansRoute, which passes only
 * when the place's Go button opens a RouteActivity. The photo test writes a geotagged JPEG before
 * it opens the photo grid. The contacts test registers PhoneBook before it opens the contacts
 * list.
 */
package com.tortafen.ui.info;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.tortafen.AppHost;
import com.tortafen.navi.SettingEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.UiInfoPoiSearchList;
import com.tortafen.ui.navi.RouteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import static com.tortafen.ui.info.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Q1-Q8: each search answers from the engine stand-in's Taipei map set (and the server stand-in for
 * the web extras), and goes on to the place's screen and its Go, a route the engine plans.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SearchJobsTest {

    /** The keyword (or address) search, past its first-use demo. */
    static Activity search(boolean poi) {
        Activity main = click(home(), R.id.btn_search);
        ((View) main.findViewById(poi ? R.id.btn_keyword_search : R.id.btn_search_address).getParent()).performClick();
        // The first-use demo must come up and show the picture for the chosen mode before its
        // start button leads on to the search screen.
        Activity demo = next();
        assertTrue(demo instanceof UIInfoSearchDemo);
        ImageView picture = (ImageView) demo.findViewById(poi ? R.id.imgDemo01 : R.id.imgDemo02);
        assertTrue(picture.getVisibility() == View.VISIBLE && picture.getDrawable() != null);
        return clickText(demo.getWindow().getDecorView(), "開始");
    }

    static void assertShows(Activity screen, String... texts) {
        List<String> shown = texts(screen);
        assertTrue(shown + " lacks " + Arrays.toString(texts), shown.containsAll(Arrays.asList(texts)));
    }

    static void assertGoPlansRoute(Activity place) {
        Activity go = click(place, R.id.poi_bar_goto);
        assertTrue(go + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), go instanceof RouteActivity);
    }

    @Test
    public void q1KeywordByQuickPinToMoreGroupsAndBrandBranch() {
        Activity search = search(true);
        View keyboard = search.findViewById(R.id.quickKeyboardWidget);
        View suggestions = search.findViewById(R.id.suggestWordGridView);
        keys(keyboard, "ㄐ");
        // The "..." suggestion opens the full result list instead of a single place.
        Activity more = clickText(suggestions, "...");
        assertTrue(more instanceof UiInfoPoiSearchList);
        assertTrue(texts(more).contains("捷運大安站"));
        // A leading '#' presses the key by its tag; after switch_back, two more initials narrow
        // the suggestions to the brand's group.
        keys(keyboard, "#switch_back", "ㄒ", "ㄅ");
        Activity brand = clickText(suggestions, "星巴克");
        assertTrue(brand instanceof UIInfoSearchByGroupId);
        assertShows(brand, "星巴克信義門市", "星巴克忠孝門市", "星巴克新生門市");
        Activity place = clickText(brand.findViewById(R.id.listView), "星巴克忠孝門市");
        assertShows(place, "星巴克忠孝門市", "02-27110011", "臺北市大安區忠孝東路四段101號");
        assertGoPlansRoute(place);
    }

    @Test
    public void q1KeywordByZhuyinToResultList() {
        Activity search = search(true);
        View keyboard = search.findViewById(R.id.quickKeyboardWidget);
        View candidates = search.findViewById(R.id.zhuInGridView);
        // The switch_input key changes the keyboard to full zhuyin. The three sounds then offer
        // characters, and tapping two of them in order builds the keyword.
        keys(keyboard, "#switch_input", "ㄒ", "ㄧ", "ㄣ");
        tapText(candidates, "信");
        tapText(candidates, "義");
        Activity list = click(search, R.id.btn_search);
        // The result list takes the typed keyword as its title.
        assertEquals("信義", list.getTitle().toString());
        Activity place = clickText(list.findViewById(R.id.listView), "信義廣場地下停車場");
        assertShows(place, "信義廣場地下停車場", "臺北市信義區松壽路1號");
    }

    @Test
    public void q1KeywordBySystemKeyboardInOneTown() {
        // The IME setting is stored before search() opens the screen, so the screen opens with the
        // plain text field.
        SettingEngine.KeyboardImeTypeSetting.setKeyboardImeType(app(), SettingEngine.KeyboardImeTypeSetting.KEYBOARD_SYSTEM);
        Activity search = search(true);
        type(search, R.id.editText, "捷運");
        Activity cities = click(search, R.id.btn_city_switch);
        Activity towns = clickText(cities.getWindow().getDecorView(), "臺北市");
        tapText(towns.getWindow().getDecorView(), "信義區");
        // Results are handed back innermost first, town screen to city screen, then city screen to
        // search, which is the order the screens were stacked.
        finishTo(towns, cities);
        finishTo(cities, search);
        // The chosen city and town show as one text on two lines.
        assertShows(search, "臺北市\n信義區");
        Activity list = click(search, R.id.btn_search);
        List<String> rows = texts(list.findViewById(R.id.listView));
        // Limiting the search to one town drops matches from other towns, so the station outside
        // it must be absent.
        assertTrue(rows.containsAll(Arrays.asList("捷運國父紀念館站", "捷運台北101/世貿站")));
        assertFalse(rows.contains("捷運大安站"));
    }

    @Test
    public void q2AddressWithLaneAndNumber() {
        Activity search = search(false);
        keys(search.findViewById(R.id.quickKeyboardWidget), "ㄏ", "ㄆ");
        tapText(search.findViewById(R.id.suggestWordGridView), "和平東路二段");
        dialog().getListView().performItemClick(null, UiInfoPoiSearch.ADDRESS_LANE_NUMBER, 0);
        Activity lane = next();
        assertShows(lane, "和平東路二段");
        keys(lane.findViewById(R.id.lane_number_KeyboardWidget), "9", "6");
        Activity list = click(lane, R.id.btn_lane_number_search);
        Activity address = clickText(list.findViewById(R.id.listView), "和平東路二段96巷7號");
        assertTrue(address instanceof UIInfoAddressInfo);
        assertShows(address, "臺北市大安區和平東路二段96巷7號");
        assertGoPlansRoute(address);
    }

    @Test
    public void q3AroundByCategoryInThreeLevels() {
        Activity around = menu("周邊");
        Activity food = clickText(around.getWindow().getDecorView(), "美食");
        tapText(food.getWindow().getDecorView(), "咖啡簡餐");
        List<String> rows = texts(food.findViewById(R.id.listView));
        // The first branch must be listed above the second one.
        assertTrue(rows.indexOf("星巴克信義門市") < rows.indexOf("星巴克忠孝門市"));
        assertShows(clickText(food.findViewById(R.id.listView), "星巴克忠孝門市"), "咖啡廳");
        // The longer category path goes through three screens, from "more" to a kind and then to a
        // subkind, before the results appear.
        Activity kind1 = clickText(around.getWindow().getDecorView(), "更多");
        Activity kind2 = clickText(kind1.getWindow().getDecorView(), "景點");
        Activity result = clickText(kind2.getWindow().getDecorView(), "觀光景點");
        assertShows(result, "台北101", "大安森林公園");
        // Tapping a subfilter on the result screen narrows the list in place, with no new screen.
        tapText(result.getWindow().getDecorView(), "公園");
        rows = texts(result.findViewById(R.id.listView));
        assertTrue(rows.contains("大安森林公園"));
        assertFalse(rows.contains("台北101"));
    }

    @Test
    public void q4IntersectionByQuickPin() {
        Activity cross = menu("交叉路口");
        // The space key separates the initials of the two roads, the same rule the crossing field
        // applies to typed text.
        keys(cross.findViewById(R.id.crossRoadKeyboardWidget), "ㄒ", "ㄧ", "#keyboard_function_space", "ㄈ");
        Activity address = clickText(cross.findViewById(R.id.exp_listview), "信義路三段/復興南路一段");
        assertTrue(address instanceof UIInfoAddressInfo);
        assertGoPlansRoute(address);
    }

    @Test
    public void q5Phone() {
        Activity phone = menu("電話");
        type(phone, R.id.edit_text, "0227");
        List<String> rows = texts(phone.findViewById(R.id.listView));
        // Rows matching the number prefix come in a set order, and a place whose number lacks the
        // prefix is left out.
        assertTrue(rows.indexOf("全家便利商店復興店") < rows.indexOf("國泰綜合醫院"));
        assertFalse(rows.contains("台北101"));
        assertShows(clickText(phone.findViewById(R.id.listView), "國泰綜合醫院"), "02-27082121");
    }

    @Test
    public void q6CoordinatesAndPoleId() {
        Activity location = menu("座標搜尋");
        type(location, R.id.location_search_wgs84deg_e, "121.5645");
        type(location, R.id.location_search_wgs84deg_n, "25.0340");
        Activity point = click(location, R.id.button_search);
        // Coordinates are shown with six decimals, east first.
        assertShows(point, "臺北市信義區", "E 121.564500 ,N 25.034000");
        assertFalse(texts(point).contains("優惠"));
        TabHost tabs = location.findViewById(R.id.tabhost);
        tabs.getTabWidget().getChildAt(1).performClick();
        // Degrees, minutes and seconds that name the same point as the decimal search: 121 + 33/60
        // + 52.2/3600 = 121.5645 and 25 + 2/60 + 2.4/3600 = 25.034.
        String[] dms = {"121", "33", "52.2", "25", "2", "2.4"};
        int[] fields = {R.id.location_search_wgs84deg_min_sec__deg_e, R.id.location_search_wgs84deg_min_sec__min_e,
                R.id.location_search_wgs84deg_min_sec__sec_e, R.id.location_search_wgs84deg_min_sec__deg_n,
                R.id.location_search_wgs84deg_min_sec__min_n, R.id.location_search_wgs84deg_min_sec__sec_n};
        for (int i = 0; i < fields.length; i++) {
            type(location, fields[i], dms[i]);
        }
        assertShows(click(location, R.id.button_search), "E 121.564500 ,N 25.034000");
        // Tab 2 takes TWD67 x and y. These values land at a slightly different point, 121.560220,
        // 25.040644.
        tabs.getTabWidget().getChildAt(2).performClick();
        type(location, R.id.location_search_twd67_x, "305700");
        type(location, R.id.location_search_twd67_y, "2770600");
        assertShows(click(location, R.id.button_search), "臺北市信義區", "E 121.560220 ,N 25.040644");
        tabs.getTabWidget().getChildAt(3).performClick();
        // The pole id tab first opens a screen of its own, and the id is then typed into the
        // location screen's field.
        assertTrue(next() instanceof UIInfoLocationFirstPoleID);
        type(location, R.id.location_search_pole_id, "B7040 EC12");
        assertShows(click(location, R.id.button_search), "B7040 EC12", "臺北市信義區");
        // Go is tried on the first point screen, the one opened by the decimal search.
        assertGoPlansRoute(point);
    }

    @Test
    public void q7GpsPhoto() throws Exception {
        File photo = gpsPhoto("IMG_0101.jpg", "25/1,2/1,240/100", "121/1,33/1,5220/100");
        Activity photos = menu("GPS照片");
        GridView grid = photos.findViewById(R.id.gridview);
        AppHost.idle(app(), 1000);
        // The grid must list just the one photo written above.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity place = next();
        // The EXIF rationals work out to the same point as in q6, and the test expects 121.564499
        // for the longitude here.
        assertShows(place, photo.getName(), "臺北市信義區", "E 121.564499 ,N 25.034000");
        assertGoPlansRoute(place);
    }

    /** A camera JPEG in DCIM/Camera with its GPS position in EXIF (degrees, minutes, seconds as rationals). */
    static File gpsPhoto(String name, String lat, String lon) throws Exception {
        // mkdirs returns false when the folder already exists, which is fine here.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A plain 32 by 24 bitmap is saved as a JPEG first, because ExifInterface writes its
            // tags into an existing JPEG file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, lat);
        // The references are fixed to N and E, so this helper only makes northern, eastern
        // positions.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, lon);
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.saveAttributes();
        return file;
    }

    @Test
    public void q8ContactsWithAddresses() {
        // Registering under the contacts authority makes the app's contact queries reach
        // PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Activity contacts = menu("聯絡人");
        List<String> rows = texts(contacts.findViewById(R.id.listView));
        assertTrue(rows.contains("王小明"));
        // A contact with a phone but no address is not listed.
        assertFalse(rows.contains("陳大文"));
        Activity contact = clickText(contacts.findViewById(R.id.listView), "王小明");
        assertTrue(contact instanceof UIInfoContactInfo);
        assertShows(contact, "臺北市大安區仁愛路四段280號", "0912-345-678");
        assertGoPlansRoute(contact);
    }

    /** The phone's contacts: one with a phone and an address, one with a phone only. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the contacts data URI is answered; any other URI gets a null cursor.
            if (!uri.equals(ContactsContract.Data.CONTENT_URI)) {
                return null;
            }
            // MatrixCursor.addRow throws when a row's length differs from the column count, so the
            // rows below fit only a four-column projection, in the order contact id, name, data
            // kind, value.
            MatrixCursor cursor = new MatrixCursor(projection);
            String phone = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
            cursor.addRow(new Object[] {7L, "王小明", phone, "0912-345-678"});
            // Both rows carry id 7, which ties the phone and the address to one contact.
            cursor.addRow(new Object[] {7L, "王小明", ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                    "臺北市大安區仁愛路四段280號"});
            cursor.addRow(new Object[] {8L, "陳大文", phone, "0922-000-111"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: insert returns null, and delete and update return 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
