/*
 * Robolectric tests that drive the video ad shown before a high-speed map download, the ads
 * module's launcher, list and player screens, and the boot broadcast. They check what the screens
 * show and how the skip, impression and click counts kept by AdsActions change.
 * chooseHighSpeedDownload fills the shared download, ad, video and adId fields, so each test on
 * the download screen calls it before touching them. play and playOut act as the platform player
 * through ShadowVideoView, advancing the position step by step while the app idles. Each count is
 * read just before the action under test and compared with the count just after it, so counts left
 * by earlier tests do not change the outcome.
 */
package com.tortafen.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.tortafen.AppHost;
import com.tortafen.Ui;
import com.tortafen.ads.activity.UiLauncherActivity;
import com.tortafen.ads.activity.UiUrlVideoActivity;
import com.tortafen.ads.activity.UiVideoActivity;
import com.tortafen.ads.manager.AdsManager;
import com.tortafen.ui.BaseDownloadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;

import server.AdsActions;
import server.AppServer;

import static com.tortafen.Steps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video ads: the ad before a high-speed map download, the ads module's own screens, the boot
 * receiver, and the views, clicks and skips the ad server stand-in counts. The host plays a video
 * as the device's player would: it prepares it, lets its position run and reports its end.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdsTest {

    /** The stand-in's ad videos last 35 s (the ad may be skipped after 30 s). */
    static final int AD_MS = 35000;

    Application app;
    /** The map download screen, its ad and the ad's video, once chooseHighSpeedDownload has shown them. */
    Activity download;
    Dialog ad;
    VideoView video;
    /**
     * Ad id cut from the ad video's stream URI in chooseHighSpeedDownload; the AdsActions counters
     * are read under this key.
     */
    String adId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void skippedAdLetsTheHighSpeedDownloadGoOn() {
        chooseHighSpeedDownload();
        int skips = AdsActions.skips(adId);
        // At 20 s of the 30 s skip threshold, the label shows the remaining 10 s (30 - 20 = 10).
        play(video, 20000);
        assertEquals("10 秒後可略過", text(ad, R.id.textview_skip_time));
        // A click before the threshold must leave the dialog up; the next assert checks exactly
        // that.
        ad.findViewById(R.id.linearlayout_skip_ad).performClick();
        assertTrue("no skip before 30 s", ad.isShowing());
        // 30.5 s is past the threshold, so the label switches to the skip prompt and the click
        // below is accepted.
        play(video, 30500);
        assertEquals("略過廣告", text(ad, R.id.textview_skip_time));
        // The download must not have completed while the ad is still on screen.
        assertFalse(texts(download).contains("下載完成"));
        ad.findViewById(R.id.linearlayout_skip_ad).performClick();
        // Three seconds of idling let the dialog close, the skip get reported and the download run
        // to completion.
        AppHost.idle(app, 3000);
        assertFalse(ad.isShowing());
        assertEquals(skips + 1, AdsActions.skips(adId));
        assertTrue(texts(download).toString(), texts(download).contains("下載完成"));
    }

    @Test
    public void finishedAdIsCountedAndTheDownloadGoesOn() {
        chooseHighSpeedDownload();
        // Read after the ad appears, so the +1 below is this ad's play-out alone.
        int views = AdsActions.impressions(adId);
        playOut(video);
        AppHost.idle(app, 3000);
        assertFalse(ad.isShowing());
        assertEquals(views + 1, AdsActions.impressions(adId));
        // Once views are sent, no impression cache is left on the device.
        assertNull("sent views leave the device", AdsManager.getAdImpressionCache(app));
        assertTrue(texts(download).contains("下載完成"));
    }

    @Test
    public void backAsksFirstAndClosingTheAdStartsNoDownload() {
        chooseHighSpeedDownload();
        // Stopped at 10 s, mid-ad and before skipping is allowed.
        play(video, 10000);
        View confirm = ad.findViewById(R.id.close_dialog);
        // The first back press only shows the confirm panel and pauses the video; the dialog
        // stays.
        ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertFalse(video.isPlaying());
        ad.findViewById(R.id.textview_cancel).performClick();
        assertEquals(View.GONE, confirm.getVisibility());
        assertTrue(video.isPlaying());
        // Counts are taken after the cancel, so the close below must add neither a skip nor a
        // view.
        int skips = AdsActions.skips(adId), views = AdsActions.impressions(adId);
        ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ad.findViewById(R.id.textview_close).performClick();
        AppHost.idle(app, 3000);
        assertFalse(ad.isShowing());
        assertEquals(skips, AdsActions.skips(adId));
        assertEquals(views, AdsActions.impressions(adId));
        // Closing the ad this way starts no download.
        assertFalse(texts(download).contains("下載完成"));
    }

    @Test
    public void bannerClickIsCountedAndOpensItsTarget() {
        chooseHighSpeedDownload();
        // The banner lives on the download screen, not in the ad dialog.
        View banner = download.findViewById(com.tortafen.samsung.R.id.ad_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        int clicks = AdsActions.clicks(adId);
        banner.performClick();
        AppHost.idle(app, 2000);
        // Exactly one click is counted for one tap.
        assertEquals(clicks + 1, AdsActions.clicks(adId));
        // a web page or the app opens; the coupon app, not installed here, is offered instead
        assertTrue(shadowOf(app).getNextStartedActivity() != null || ShadowDialog.getLatestDialog() != ad);
    }

    @Test
    public void launcherStartsTheServiceThatFetchesTheAdsListedOnTheDownloadScreen() {
        Activity main = openAdsMain();
        main.findViewById(R.id.download).performClick();
        Activity list = AppHost.nextActivity(app);
        // Lets the ad list load before its texts are read.
        AppHost.idle(app, 1000);
        List<String> texts = texts(list);
        for (String id : new String[] {"1001", "1002", "1003"}) {
            assertTrue(texts.toString(), texts.contains(id));
        }
        // Exactly three rows show the completed state, one for each of the three ids above.
        assertEquals(3, texts.stream().filter("下載完成"::equals).count());
        ListView rows = (ListView) list.findViewById(R.id.listview);
        // Tapping row 0 opens the player on the local file of ad 1001.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity player = AppHost.nextActivity(app);
        assertTrue(shadowOf((VideoView) player.findViewById(R.id.surface_view)).getVideoPath().endsWith("/ad/1001.mp4"));
    }

    @Test
    public void queuedAdPlaysFromItsFileAndItsViewIsCounted() {
        Activity main = openAdsMain();
        // Snapshot of each ad's status, taken before the queue plays.
        java.util.HashMap<String, com.tortafen.ads.model.VideoAdStatus> before = AdsManager.getVideoAdStatusMap(app);
        main.findViewById(R.id.play_queue).performClick();
        Activity player = AppHost.nextActivity(app);
        VideoView video = (VideoView) player.findViewById(R.id.surface_view);
        String path = shadowOf(video).getVideoPath();
        // The id is the file name without ".mp4": for ".../ad/1002.mp4", the substring after the
        // last '/' and before the last four characters is "1002".
        String adId = path.substring(path.lastIndexOf('/') + 1, path.length() - ".mp4".length());
        assertTrue(AdsManager.getQueue(app).getQueue().contains(adId));
        // Starting a queued ad lowers that ad's count by exactly one.
        assertEquals(before.get(adId).getCount() - 1, AdsManager.getVideoAdStatusMap(app).get(adId).getCount());
        int views = AdsActions.impressions(adId);
        playOut(video);
        AppHost.idle(app, 2000);
        assertTrue(player.isFinishing());
        assertEquals(views + 1, AdsActions.impressions(adId));
    }

    @Test
    public void urlVideoCountsAViewWhenPlayedOutAndNoneWhenClosed() {
        String url = AppServer.url("/ads/video/1001.mp4");
        int views = AdsActions.impressions("1001");
        // The first player is closed at once; it must add no view.
        Activity closed = AppHost.start(UiUrlVideoActivity.Intent(app, "1001", url));
        closed.findViewById(R.id.imageview_close).performClick();
        assertTrue(closed.isFinishing());
        Activity player = AppHost.start(UiUrlVideoActivity.Intent(app, "1001", url));
        VideoView video = (VideoView) player.findViewById(R.id.surface_view);
        // The URL is streamed as given, not a local file path.
        assertEquals(url, shadowOf(video).getVideoURIString());
        playOut(video);
        AppHost.idle(app, 2000);
        assertTrue(player.isFinishing());
        // Across both launches, only the played-out one adds a view.
        assertEquals(views + 1, AdsActions.impressions("1001"));
    }

    @Test
    public void bootPlaysTheAdOfTheHourOnceItIsOnTheDevice() {
        // This boot comes before any ad has been fetched, so the startup video is played.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.idle(app, 500);
        Intent startup = shadowOf(app).getNextStartedActivity();
        assertEquals(UiVideoActivity.STARTUP, startup.getStringExtra("url"));
        // The launcher's service fetches the ads and files, so the second boot has a queued ad.
        openAdsMain();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.idle(app, 500);
        Intent boot = shadowOf(app).getNextStartedActivity();
        String adId = boot.getStringExtra("adid");
        // The boot picks an ad from the queue and plays it from its file on the device, which must
        // exist.
        assertTrue(AdsManager.getQueue(app).getQueue().contains(adId));
        assertEquals(AdsManager.getVideoAdPath(app, adId), boot.getStringExtra("url"));
        assertTrue(new java.io.File(boot.getStringExtra("url")).isFile());
    }

    /** The map download screen, started from settings: start, then high speed, which shows the ad. */
    void chooseHighSpeedDownload() {
        // The home screen is started by class name, as the download screen's parent.
        Activity home = AppHost.start(new Intent().setComponent(new ComponentName(app, "com.tortafen.ui.UIHome")));
        download = AppHost.start(BaseDownloadActivity.getIntentWithFlag(home, 4, 2));
        View start = download.findViewById(com.tortafen.samsung.R.id.buttonStart);
        // Polls until the start button's tag equals 1; only then is the button clicked.
        Ui.await(() -> Integer.valueOf(1).equals(start.getTag()));
        start.performClick();
        AppHost.idle(app, 1000);
        // The latest dialog is the download speed choice; the assert confirms it offers high
        // speed.
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(choice.getWindow().getDecorView()).contains("高速下載"));
        // Item 1 is checked here; DownloadTest's normalDownload checks item 0 instead.
        choice.getListView().setItemChecked(1, true);
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(app, 2000);
        // After the choice, the newest dialog is the ad.
        ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        video = (VideoView) ad.findViewById(R.id.surface_view);
        String uri = shadowOf(video).getVideoURIString();
        // The id lies between "/stream/" and ".ism": for ".../stream/2001.ism/manifest" it is
        // "2001".
        adId = uri.substring(uri.lastIndexOf("/stream/") + "/stream/".length(), uri.indexOf(".ism"));
    }

    /** The module's launcher, which starts the service that fetches the ads, then its main screen. */
    Activity openAdsMain() {
        Activity launcher = AppHost.start(new Intent(app, UiLauncherActivity.class));
        // Five seconds let the started service fetch the ads before the main screen opens.
        AppHost.idle(app, 5000);
        launcher.findViewById(R.id.gotomainactivity).performClick();
        return AppHost.nextActivity(app);
    }

    /** The device's player: prepared, then played on to position ms. */
    void play(VideoView video, int ms) {
        ShadowVideoView player = shadowOf(video);
        // A duration of zero or less means the video was never prepared, so preparing happens
        // once, however often play is called.
        if (video.getDuration() <= 0) {
            player.setDuration(AD_MS);
            player.getOnPreparedListener().onPrepared(new MediaPlayer());
        }
        // Steps by 500 ms, capped at ms, idling 500 ms after each seek so the screen's timers run;
        // from 20000 to 30500 that is 21 seeks, 20500 through 30500. A position already at or past
        // ms makes no step.
        for (int at = video.getCurrentPosition(); at < ms; at = Math.min(ms, at + 500)) {
            video.seekTo(Math.min(ms, at + 500));
            AppHost.idle(app, 500);
        }
    }

    /** The device's player: played to its end. */
    void playOut(VideoView video) {
        play(video, AD_MS);
        // After the last position, the completion listener fires as the player would at the end.
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
    }

    static String text(Dialog dialog, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
