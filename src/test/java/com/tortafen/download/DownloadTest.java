/*
 * Robolectric tests for the update check and its badges, map downloads, voice data downloads, the
 * app package download, the old data check and the what's-new pages. They run against the server
 * package's DownloadActions, whose busy flag makes the server refuse. installOldMap writes OLD_MAP
 * into the installed map's VERSION file so that the server's map, read by serverMap from the
 * engine data file, is the newer one. firstStartDownload and normalDownload go through the start
 * and speed dialogs in order. tearDown clears the busy flag, which lives outside the test instance
 * and would otherwise carry into later tests.
 */
package com.tortafen.download;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tortafen.AppHost;
import com.tortafen.Ui;
import com.tortafen.OpeningActivity;
import com.tortafen.jni.DBLib;
import com.tortafen.n5.ShadowPaidStore;
import com.tortafen.n5.VrDataDirectory;
import com.tortafen.n5.vr.VRHelper;
import com.tortafen.samsung.R;
import com.tortafen.ui.UIApkDownloadActivity;
import com.tortafen.ui.UIDBDownloadActivity;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.info.UIInfoVerUpdate;
import com.tortafen.ui.settings.UIAboutNaviKingVersionInfo;
import com.tortafen.ui.settings.UISettingsTotalActivity;
import com.tortafen.utility.DataDirectoryHelper;
import com.tortafen.utility.SettingsManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.DownloadActions;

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
import static com.tortafen.Steps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check and its badges, the map and voice data downloads from the download server's
 * stand-in, the app package download, the old data check and the what's-new pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DownloadTest {

    /**
     * Version written into the installed map; the server's map, from serverMap, must compare as
     * newer.
     */
    static final String OLD_MAP = "20231201";

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Clears the busy flag that some tests set, so later tests see a server that answers.
        DownloadActions.setBusy(false);
    }

    /** The map the server offers: the engine stand-in's data set. */
    static String serverMap() throws Exception {
        // trim drops a trailing newline so the text matches what the screens show.
        return new String(Files.readAllBytes(Paths.get("stubs/kr/co/citus/engine/data/MAP/VERSION")),
                StandardCharsets.UTF_8).trim();
    }

    /** The phone holds a map older than the server's; its folder. */
    String installOldMap() throws Exception {
        AppHost.installMap(app);
        String map = DataDirectoryHelper.getEngineDBPath(app);
        // Only the VERSION file is changed, so the installed map otherwise stays as
        // AppHost.installMap left it.
        Files.write(Paths.get(map, "MAP", "VERSION"), OLD_MAP.getBytes(StandardCharsets.UTF_8));
        return map;
    }

    public static int rightIcon(Activity settings, int entry) {
        ImageView icon = (ImageView) settings.findViewById(entry).findViewById(R.id.imageView_right_icon);
        // Returns the resource id the icon's drawable was created from, which lets a badge be
        // compared with a drawable constant.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    static String message() {
        // Reads the message of the latest dialog returned by Steps.dialog.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The first start without a map: its download screen, opened from the start's own dialog. */
    Activity firstStartDownload() {
        AppHost.startNaviKing(app);
        // With no map installed, the start asks for a map download first.
        assertEquals("請先下載圖資", message());
        Ui.answer(BUTTON_POSITIVE);
        Activity download = next();
        // The start button is disabled until the screen has its data, so callers get a screen
        // ready to click.
        Ui.await(() -> download.findViewById(R.id.buttonStart).isEnabled());
        return download;
    }

    static void normalDownload() {
        // Item 0 is checked, not item 1, which VideoAdsTest checks to reach the ad.
        dialog().getListView().setItemChecked(0, true);
        Ui.answer(BUTTON_POSITIVE);
    }

    @Test
    public void anOlderMapAndAnOlderAppRaiseTheBadges() throws Exception {
        installOldMap();
        Activity home = AppHost.start(new Intent(app, UIHome.class));
        // Waits for the update badge, which shows once the update check finds the newer map or
        // app.
        assertTrue(Ui.await(() -> home.findViewById(R.id.baget_icon).getVisibility() == View.VISIBLE));
        // the server has coupons newer than the last look at them
        assertEquals(View.VISIBLE, home.findViewById(R.id.coupon_icon).getVisibility());
        home.findViewById(R.id.btn_setting).performClick();
        // The download entry in settings carries the badge_n_1 icon.
        assertEquals(R.drawable.badge_n_1, rightIcon(next(), R.id.btn_download_screen));
    }

    @Test
    public void aNewerMapIsDownloadedForAMemberAndInstalledAtTheNextStart() throws Exception {
        String map = installOldMap();
        // The member exists but is not logged in, so starting the update asks for a login.
        signUp("0912345678", "abc123");
        Activity home = AppHost.start(new Intent(app, UIHome.class));
        home.findViewById(R.id.btn_setting).performClick();
        Ui.tap(next().findViewById(R.id.btn_download_screen));
        Activity download = next();
        Ui.await(() -> download.findViewById(R.id.buttonStart).isEnabled());
        assertTrue(texts(download).contains(serverMap()));
        download.findViewById(R.id.buttonStart).performClick();
        assertEquals("更新圖資前請先登入會員", message());
        Ui.answer(BUTTON_POSITIVE);
        // Logging in returns to the download screen, which must become ready again before start is
        // clicked.
        Activity again = logIn(next(), "0912345678", "abc123");
        Ui.await(() -> again.findViewById(R.id.buttonStart).isEnabled());
        again.findViewById(R.id.buttonStart).performClick();
        normalDownload();
        // Waits for the dialog that offers a restart now.
        Ui.await(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("立即重新啟動"));
        assertEquals("圖資下載完成，重新啟動後生效", message());
        assertEquals(100, ((android.widget.ProgressBar) again.findViewById(R.id.progressBar)).getProgress());
        // the map in use stays until the next start
        assertEquals(OLD_MAP, DBLib.GetMapVersion(map + "MAP"));
        Ui.answer(BUTTON_POSITIVE);
        // Confirming the restart opens OpeningActivity.
        assertEquals(OpeningActivity.class.getName(), nextIntent().getComponent().getClassName());

        AppHost.startNaviKing(app);
        // The next start installs the waiting map and says so in a toast.
        assertEquals("圖資資料更新", ShadowToast.getTextOfLatestToast());
        Activity version = AppHost.start(new Intent(app, UIAboutNaviKingVersionInfo.class));
        assertEquals(serverMap(), ((TextView) version.findViewById(R.id.tv_map_version)).getText().toString());
        // the version page's update opens the download screen as the settings do
        version.findViewById(R.id.btn_update).performClick();
        Intent update = nextIntent();
        // The version page's update carries the same two extras, 4 and 2, that getIntentWithFlag
        // takes elsewhere in these tests.
        assertEquals(4, update.getIntExtra("downloadType", 0));
        assertEquals(2, update.getIntExtra("fromWhere", 0));
    }

    @Test
    public void aKeptPartOfTheMapIsCompletedFromWhereItStopped() throws Exception {
        // Asks the server for updates as a device holding OLD_MAP would, then takes the first
        // MapUpdate entry.
        JSONObject newer = post("", "CheckClientUpdate", new JSONObject().put("NaviKingUpdate",
                new JSONArray().put(new JSONObject().put("MapVersion", OLD_MAP)))).getJSONArray("output_data")
                .getJSONObject(0).getJSONArray("MapUpdate").getJSONObject(0);
        String url = newer.getString("LowSpeedUrl");
        HttpURLConnection part = (HttpURLConnection) new URL(url).openConnection();
        // Requests only the first 1000 bytes, so a partial file of the map is left in the temp
        // folder.
        part.setRequestProperty("Range", "bytes=0-999");
        File temp = new File(DataDirectoryHelper.UnzipFolder.getTempFolderPath(app));
        temp.mkdirs();
        try (InputStream in = part.getInputStream()) {
            // The part is saved under the URL's last path segment: for ".../MAP.zip" that is
            // "MAP.zip".
            Files.copy(in, new File(temp, url.substring(url.lastIndexOf('/') + 1)).toPath());
        }
        firstStartDownload().findViewById(R.id.buttonStart).performClick();
        normalDownload();
        // The normal download finishes the kept file, and the new map is installed before
        // OpeningActivity.
        assertEquals(OpeningActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals(serverMap(), DBLib.GetMapVersion(DataDirectoryHelper.getEngineDBPath(app) + "MAP"));
    }

    @Test
    public void withoutAMapTheFirstStartDownloadsOneAndInstallsItAtOnce() throws Exception {
        firstStartDownload().findViewById(R.id.buttonStart).performClick();
        normalDownload();
        assertEquals(OpeningActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals(serverMap(), DBLib.GetMapVersion(DataDirectoryHelper.getEngineDBPath(app) + "MAP"));
    }

    @Test
    public void aBusyServerIsTriedAgainLaterAndStopAsksOnceWhetherToKeepTheFile() {
        // The server refuses downloads from the start of this test.
        DownloadActions.setBusy(true);
        Activity download = firstStartDownload();
        download.findViewById(R.id.buttonStart).performClick();
        normalDownload();
        // The screen shows the busy message with a retry countdown in seconds.
        Ui.await(() -> texts(download).stream().anyMatch(t -> t.matches("伺服器忙碌中，\\d+ 秒後重試")));
        // Notification 42 shows the same busy text with a stop action.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(42);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("伺服器忙碌中"));
        assertEquals("停止", notification.actions[0].title.toString());
        // Counts the dialogs shown so far, so the waits below can detect exactly one new one.
        int shown = ShadowDialog.getShownDialogs().size();
        // Clicking start again during the retry wait stops the download.
        download.findViewById(R.id.buttonStart).performClick();
        Ui.await(() -> ShadowDialog.getShownDialogs().size() > shown);
        // Exactly one dialog is added: the question whether to keep the partial file.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("發現未完成的下載檔案，是否繼續？", message());
        Ui.answer(BUTTON_NEGATIVE);
        // Answering no removes the temp folder with its partial file.
        assertFalse(new File(DataDirectoryHelper.UnzipFolder.getTempFolderPath(app)).exists());
    }

    @Test
    @Config(shadows = ShadowPaidStore.class)
    public void boughtVoiceDataIsDownloadedWithTheDataAndInstalledAtOnce() throws Exception {
        AppHost.installMap(app);
        Activity home = AppHost.start(new Intent(app, UIHome.class));
        // this build hides the voice button; its job still runs from it
        home.findViewById(R.id.btn_vr_control).performClick();
        Activity purchase = next();
        // Consumes the payment activity that ShadowPaidStore starts.
        next();
        // the store's payment screen answers paid and the purchase screen comes back
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(purchase);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(purchase);
        home.findViewById(R.id.btn_setting).performClick();
        Ui.tap(next().findViewById(R.id.btn_download_screen));
        Activity download = next();
        Ui.await(() -> download.findViewById(R.id.buttonStart).isEnabled());
        // Bought voice data is listed with the download.
        assertTrue(texts(download).contains("語音資料"));
        download.findViewById(R.id.buttonStart).performClick();
        Ui.await(() -> texts(download).contains("下載完成"));
        File voice = new File(VrDataDirectory.getVRDestFolderPath(app), "VERSION");
        // The installed voice VERSION must equal the source data's VERSION byte for byte.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/com/prilaren/engine/data/VERSION")),
                StandardCharsets.UTF_8), new String(Files.readAllBytes(voice.toPath()), StandardCharsets.UTF_8));
        assertTrue(VRHelper.checkVREngineDataExist(app));
    }

    @Test
    public void aPhoneWithoutRoomForTheMapIsToldSoAndNothingIsDownloaded() {
        // The root volume reports 100 blocks of 1 byte with 1 free and 1 available, too little for
        // any map.
        ShadowStatFs.registerStats("/", 100, 1, 1);
        firstStartDownload().findViewById(R.id.buttonStart).performClick();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("儲存空間不足"));
        // The check comes before any download, so no temp folder is created.
        assertFalse(new File(DataDirectoryHelper.UnzipFolder.getTempFolderPath(app)).exists());
    }

    @Test
    public void aNewerAppIsHandedToTheInstallerAndItsFileDeletedAtTheNextStart() {
        AppHost.installMap(app);
        Activity settings = AppHost.start(new Intent(app, UISettingsTotalActivity.class));
        // this build hides the entry; its screen is the one the entry opens
        Activity download = AppHost.start(UIApkDownloadActivity.getIntentWithFlag(settings, 1, 2));
        Ui.await(() -> download.findViewById(R.id.buttonStart).isEnabled());
        assertTrue(texts(download).contains("主程式"));
        download.findViewById(R.id.buttonStart).performClick();
        // The download hands the package to the installer by its MIME type.
        Intent install = nextIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file must be a non-empty .apk.
        assertTrue(apk.getName().endsWith(".apk") && apk.length() > 0);
        assertTrue(download.isFinishing());
        AppHost.startNaviKing(app);
        // The next start deletes the downloaded package.
        assertFalse(apk.exists());
    }

    @Test
    public void aBusyServerLeavesTheAppUninstalled() {
        AppHost.installMap(app);
        // With the server busy, the package download times out.
        DownloadActions.setBusy(true);
        Activity settings = AppHost.start(new Intent(app, UISettingsTotalActivity.class));
        Activity download = AppHost.start(UIApkDownloadActivity.getIntentWithFlag(settings, 1, 2));
        Ui.await(() -> download.findViewById(R.id.buttonStart).isEnabled());
        download.findViewById(R.id.buttonStart).performClick();
        assertTrue(Ui.await(() -> texts(download).contains("連線逾時")));
        // No installer is started and no package path is saved.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals(null, SettingsManager.getDownloadApkPath(app));
    }

    @Test
    public void oldN3DataIsOfferedForDeletionBeforeTheDownload() throws Exception {
        // An old map folder is placed where the data directory helper finds the engine's map
        // folder.
        File n3 = new File(DataDirectoryHelper.findSdCardPathContainEngineFolder(app, DataDirectoryHelper.FOLDER_NAME_MAP),
                "NaviKingMap");
        new File(n3, "MAP").mkdirs();
        // This VERSION marks the folder as old data that the start offers to delete.
        Files.write(new File(n3, "MAP/VERSION").toPath(), "20120101".getBytes(StandardCharsets.UTF_8));
        AppHost.startNaviKing(app);
        assertEquals("偵測到舊版圖資，是否刪除以釋放空間？", message());
        Ui.answer(BUTTON_POSITIVE);
        // Accepting deletes the whole folder, and the map download screen opens next.
        assertFalse(n3.exists());
        assertTrue(next() instanceof UIDBDownloadActivity);
    }

    @Test
    public void afterAnUpdateTheWhatsNewPagesShowOnce() {
        AppHost.installMap(app);
        AppHost.startNaviKing(app);
        Activity remind = next();
        // The first start after an install shows a reminder screen first; skipping it leads to the
        // what's-new pages.
        Ui.tap(remind.findViewById(R.id.skip));
        Activity news = next();
        assertTrue(news instanceof UIInfoVerUpdate);
        // Two indicator buttons, one for each page.
        assertEquals(2, ((RadioGroup) news.findViewById(R.id.radiogroupindic)).getChildCount());
        assertTrue(((ImageView) news.findViewById(R.id.imgView)).getDrawable() != null);
        // The button on the pages leads to the home screen.
        news.findViewById(R.id.mbtn).performClick();
        assertTrue(next() instanceof UIHome);
        AppHost.startNaviKing(app);
        // A second start skips the pages and goes straight to the home screen.
        assertTrue(next() instanceof UIHome);
    }
}
