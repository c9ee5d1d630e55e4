/*
 * Robolectric tests for voice control: the purchase gate, the intro, help and main screens,
 * commands recognized from recorded audio, retry hints and the start-sound setting. setUp installs
 * a map, copies voice data from the engine data folder into the voice data folder and silences the
 * microphone. Without ShadowPaidStore the store refuses, while buy() goes through the paid flow.
 * Each test sets what the microphone hears with say() before opening the main screen, and
 * startMainAndHear returns whatever screen the recognized command then opens. wave() reads WAV
 * samples through the app's own reader, so recordings and the beep are decoded exactly as the app
 * decodes them.
 */
package com.tortafen.n5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tortafen.AppHost;
import com.tortafen.Ui;
import com.tortafen.api.utility.FileApi;
import com.tortafen.n5.ui.vr.BaseVoiceControlActivity;
import com.tortafen.n5.ui.vr.UI3DVoiceHint;
import com.tortafen.n5.ui.vr.UIVoiceHelp;
import com.tortafen.n5.ui.vr.Ui3DVoiceMain;
import com.tortafen.n5.ui.vr.UiVoiceRestore;
import com.tortafen.n5.vr.HamiAppsActivity;
import com.tortafen.n5.vr.VRHelper;
import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.jni.CitusApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.UIDBDownloadActivity;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.navi.MapViewActivity;
import com.tortafen.ui.navi.RouteActivity;
import com.tortafen.ui.settings.UIPrefSettingVoiceSetting;
import com.tortafen.ui.settings.UiPrefSettingVoiceN5;
import com.tortafen.utility.SettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static com.tortafen.Steps.next;
import static com.tortafen.Steps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice control: its purchase gate, the intro, help and main screens, what it does with a phrase
 * spoken into the microphone (the recognizer stand-in compares it with its voice data's phrase
 * recordings), its hints, and the start sound setting. The microphone hears what say() is given,
 * after a moment of silence, and silence after it.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceControlTest {

    /** "回家" spoken by espeak-ng in a voice the voice data's recordings don't use. */
    static final String GO_HOME = "src/test/resources/voice/home-f4.wav";
    /**
     * Recordings of the recognizer's phrases, such as help, navi and close.
     */
    static final String PHRASES = "stubs/com/prilaren/engine/data/lib/phrase/";

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.installMap(app);
        FileApi.copyDirectory("stubs/com/prilaren/engine/data", VrDataDirectory.getVRDestFolderPath(app));
        // Each test starts with a silent microphone unless it calls say itself.
        say(new short[0]);
    }

    @Test
    public void unboughtVoiceControlOpensThePurchaseWhichTheStoreRefuses() {
        Activity home = AppHost.start(new Intent(app, UIHome.class));
        // Refused twice, to show that a failed purchase leaves the gate shut each time.
        for (int press = 0; press < 2; press++) {
            // this build hides the voice button; its job still runs from it
            home.findViewById(R.id.btn_vr_control).performClick();
            Activity restore = next();
            assertTrue(restore instanceof UiVoiceRestore);
            Activity store = next();
            assertTrue(store instanceof HamiAppsActivity);
            // The refusal shows the failure toast and closes the store screen.
            assertEquals("購買失敗", ShadowToast.getTextOfLatestToast());
            assertTrue(store.isFinishing());
            assertFalse(VRHelper.checkVRPurchased(app));
        }
    }

    @Test
    @Config(shadows = ShadowPaidStore.class)
    public void boughtVoiceControlTakesASpokenGoHomeToARouteHome() {
        // Sets the home to the map point converted from the given WGS84 longitude and latitude, so
        // going home has a target.
        Point home = CitusApi.convertWgs84LonLatToMap(121.5645, 25.0340);
        SettingsManager.setHomeByTypeThenInfo(app, 1, "臺北市信義區信義路五段7號", "台北101", "臺北市,信義區", home.x, home.y, 0);
        Activity homeScreen = buy();
        assertEquals("聲控功能購買完成", ShadowToast.getTextOfLatestToast());
        assertTrue(VRHelper.checkVRPurchased(app));

        // Speech is set before the main screen opens, because recording starts there.
        say(wave(GO_HOME));
        homeScreen.findViewById(R.id.btn_vr_control).performClick();
        Activity intro = next();
        assertTrue(texts(intro).contains("語音助理"));
        Activity help = next();
        assertTrue(help instanceof UIVoiceHelp);
        assertTrue(texts(help).contains("說「回家」，導航到住家"));
        // Closing help leads on to the main screen, which listens and opens the route.
        help.finish();
        Activity main = next();
        assertTrue(main instanceof Ui3DVoiceMain);
        Activity route = next();
        assertEquals("回家", ((TextView) main.findViewById(R.id.textHintTitle)).getText().toString());
        assertTrue(route instanceof RouteActivity);
        assertEquals("台北101", NaviEngine.getNaviTargetManger().getDestPosition().getTargetName());
        // The route screen shows a distance in km.
        assertTrue(texts(route).toString(), texts(route).stream().anyMatch(t -> t.trim().matches("[0-9.]+km")));
    }

    @Test
    @Config(shadows = ShadowPaidStore.class)
    public void commandsWithoutAPlaceGoToTheirScreensAndHintsAskAgain() {
        buy();
        say(wave(PHRASES + "help.wav"));
        Activity help = startMainAndHear();
        assertTrue(help instanceof UIVoiceHelp);
        help.finish();
        // After help is closed, nothing else is started, so the help command ends there.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        say(wave(PHRASES + "navi.wav"));
        assertTrue(startMainAndHear() instanceof MapViewActivity);
        say(wave(PHRASES + "close.wav"));
        assertTrue(startMainAndHear() instanceof UIHome);
        // go home with no home set: the hint tells so, then listens again
        say(wave(GO_HOME));
        Activity hint = startMainAndHear();
        // Going home with no home set opens a hint with its title and message, then returns to
        // listening.
        assertEquals("[尚未設定住家, 尚未設定住家，請先設定住家]", texts(hint).subList(0, 2).toString());
        assertTrue(next() instanceof Ui3DVoiceMain);
        assertTrue(hint.isFinishing());
    }

    @Test
    @Config(shadows = ShadowPaidStore.class)
    public void unknownSoundAndSilenceAskAgainUntilTheThirdMiss() {
        buy();
        // One second of a 440 Hz tone at amplitude 8000, with 16000 samples at 16000 per second,
        // which matches no phrase.
        short[] tone = new short[16000];
        for (int i = 0; i < tone.length; i++) {
            tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
        }
        say(tone);
        Activity hint = startMainAndHear();
        assertEquals("[無法辨識, 無法辨識，請再說一次]", texts(hint).subList(0, 2).toString());
        Activity main = next();
        assertTrue(main instanceof Ui3DVoiceMain);
        // From here on the microphone hears only silence.
        say(new short[0]);
        // The tone is the first miss; two silent tries follow, and the third miss ends voice
        // control.
        for (String heard : new String[] {"沒有聽到聲音，請再說一次", "沒有聽到聲音，聲控結束"}) {
            hint = next();
            assertTrue(hint instanceof UI3DVoiceHint);
            assertEquals(heard, texts(hint).get(1));
            main = next();
        }
        // After the last hint, the home screen follows in place of the main screen.
        assertTrue("voice control ends on the home screen", main instanceof UIHome);
    }

    @Test
    @Config(shadows = ShadowPaidStore.class)
    public void introClosedForGoodAndWithoutVoiceDataTheMainScreenOffersItsDownload() {
        Activity home = buy();
        home.findViewById(R.id.btn_vr_control).performClick();
        // closed while it still speaks
        Activity intro = AppHost.nextActivity(app);
        intro.findViewById(R.id.btn_close_intro).performClick();
        // the help screen comes over the intro
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(intro);
        Activity help = next();
        // The voice data is removed before the main screen opens, so it offers the download.
        FileApi.deleteDir(VrDataDirectory.getVRDestFolderPath(app));
        help.finish();
        assertTrue(next() instanceof Ui3DVoiceMain);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(offer.getWindow().getDecorView()).contains("開始下載語音資料"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(app, 500);
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(UIDBDownloadActivity.class.getName(), download.getComponent().getClassName());
        // Because the intro was closed for good, the voice button now goes straight to the main
        // screen.
        home.findViewById(R.id.btn_vr_control).performClick();
        assertEquals(Ui3DVoiceMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = ShadowPaidStore.class)
    public void beepChosenInTheSettingsStartsListeningInsteadOfTheSpokenPrompt() {
        buy();
        Activity voiceSettings = AppHost.start(new Intent(app, UIPrefSettingVoiceSetting.class));
        // this build hides the voice control rows; their job still runs from them
        Ui.tap(voiceSettings.findViewById(R.id.btn_setting_for_n5_vr));
        Activity settings = next();
        assertTrue(settings instanceof UiPrefSettingVoiceN5);
        Ui.tap(settings.findViewById(R.id.button_vr_on));
        // Turning the spoken prompt on stores DEFAULT_SOUND; turning it off stores BEEP_SOUND.
        assertEquals(SettingsManager.Vr.DEFAULT_SOUND, SettingsManager.Vr.getBeepSoundType(app));
        Ui.tap(settings.findViewById(R.id.button_vr_off));
        assertEquals(SettingsManager.Vr.BEEP_SOUND, SettingsManager.Vr.getBeepSoundType(app));
        final int[] played = new int[1];
        // Adds up the bytes the app writes to any AudioTrack.
        ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> played[0] += bytes.length);
        AppHost.start(new Intent(app, Ui3DVoiceMain.class));
        AppHost.idle(app, 3000);
        short[] beep = wave(VrDataDirectory.getWaveFilePath(app, "vr_26_beep.wav"));
        // Each 16-bit sample is 2 bytes, so the bytes played equal the beep alone, with no spoken
        // prompt.
        assertEquals(2 * beep.length, played[0]);
    }

    /** Voice control bought from the home screen's voice button, the store (a test-only one) answering paid. */
    Activity buy() {
        Activity home = AppHost.start(new Intent(app, UIHome.class));
        // this build hides the voice button; its job still runs from it
        home.findViewById(R.id.btn_vr_control).performClick();
        Activity restore = next();
        // The purchase screen opens the store screen, which starts the PAY intent from
        // ShadowPaidStore.
        assertTrue(next() instanceof HamiAppsActivity);
        assertEquals("net.emome.hamiapps.sdk.PAY", shadowOf(app).getNextStartedActivity().getAction());
        // the payment screen answered; the purchase screen below comes back
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(restore);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(restore);
        return home;
    }

    /** The main voice screen (where the gate lets a user in), after it heard what was said: the screen the command opened. */
    Activity startMainAndHear() {
        AppHost.start(new Intent(app, Ui3DVoiceMain.class));
        // Returns the screen the heard command opened, not the main screen itself.
        return next();
    }

    short[] wave(String path) {
        return BaseVoiceControlActivity.getShortDataFromWaveFilePath(app, path);
    }

    /** What the microphone hears from now on: 300 ms of silence, the samples, then silence. */
    static void say(final short[] speech) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Starts at -4800: 300 ms at 16000 samples per second, read as zeros before the speech
            // begins.
            int at = -4800;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // The position carries over between reads; positions past the speech give zeros
                // from then on.
                for (int i = 0; i < size; i++, at++) {
                    buffer[offset + i] = at >= 0 && at < speech.length ? speech[at] : 0;
                }
                // Every read fills the whole request, so recording never runs out.
                return size;
            }
        });
    }
}
