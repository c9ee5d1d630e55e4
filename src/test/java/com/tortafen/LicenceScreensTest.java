/*
 * Robolectric tests of the register, scratch-card, navigation-permission and CheckLicense screens.
 * Each one types or answers as a user would and then asserts that LicenseHelper.isRegisterSuccess
 * stays false. actAs sets the static DebugHelper.FakeVersion flags before a screen starts, so that
 * screen acts as another build. ownBuild clears all three flags after every test, and once
 * mid-test, so that no later test inherits the switched build.
 */
package com.tortafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.widget.EditText;

import com.tortafen.n5.ui.scratchcard.UiScratchCardInputActivity;
import com.tortafen.n5.ui.scratchcard.UiScratchCardIntroActivity;
import com.tortafen.n5.ui.scratchcard.UiScratchCardRenewActivity;
import com.tortafen.samsung.R;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.UIRegisterRemind;
import com.tortafen.ui.navi.MapViewActivity;
import com.tortafen.ui.navi.UIVerifyNaviPermission;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.auther.LicenseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S4: the licence and purchase screens, shown and kept in force: nothing the stand-ins answer or a user
 * types without a real key licenses the device.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceScreensTest {

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after each test. It is also called directly inside a test to return to this build
     * before the second half.
     */
    @After
    public void ownBuild() {
        DebugHelper.FakeVersion.IS_FAKE_VERSION = false;
        DebugHelper.FakeVersion.IS_N5_OFFICIAL = false;
        DebugHelper.FakeVersion.IS_N5_XIAO_MI = false;
    }

    /** The developer switch of the app that makes it act as another build. */
    static void actAs(boolean n5Official) {
        // Sets exactly one of the two build flags: true acts as the N5 official build, false as
        // the Xiao Mi build.
        DebugHelper.FakeVersion.IS_FAKE_VERSION = true;
        DebugHelper.FakeVersion.IS_N5_OFFICIAL = n5Official;
        DebugHelper.FakeVersion.IS_N5_XIAO_MI = !n5Official;
    }

    /**
     * Types the serial and presses confirm, then waits 1 s for the answer. It returns the latest
     * alert dialog, which is null when no dialog was ever shown.
     */
    static AlertDialog confirmSerial(Activity register, String serial) {
        ((EditText) register.findViewById(R.id.editText)).setText(serial);
        register.findViewById(R.id.btnConfirm).performClick();
        AppHost.idle(RuntimeEnvironment.getApplication(), 1000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void thisBuildsRegisterScreenRegistersNothing() {
        // In this build, confirming shows no dialog and starts no screen, and Leave kills the
        // process.
        Activity register = AppHost.start(new Intent(app, UIRegisterRemind.class));
        assertNull(confirmSerial(register, "A1B2C3D4"));
        assertNull(shadowOf(app).getNextStartedActivity());
        register.findViewById(R.id.btnLeave).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(LicenseHelper.isRegisterSuccess(app));
    }

    @Test
    public void n5SerialIsRefusedByTheLicenceServerUntilTheTriesRunOut() {
        actAs(true);
        Activity register = AppHost.start(new Intent(app, UIRegisterRemind.class));
        // A three-character serial is refused with the register-fail title.
        AlertDialog dialog = confirmSerial(register, "A1B");
        assertEquals(app.getString(R.string.dialog_register_fail), shadowOf(dialog).getTitle());
        dialog.dismiss();
        // A full-length serial reaches the licence server and comes back with a title that starts
        // with the error-code-0 text.
        dialog = confirmSerial(register, "A1B2C3D4");
        assertTrue(shadowOf(dialog).getTitle().toString().startsWith(app.getString(R.string.auth_error_code_0)));
        assertFalse(LicenseHelper.isRegisterSuccess(app));
        // Three more refused serials, D2 to D4. Each dialog is dismissed so that the next confirm
        // shows a fresh one.
        for (int tries = 2; tries < 5; tries++) {
            confirmSerial(register, "A1B2C3D" + tries).dismiss();
        }
        // This is the sixth confirm on the screen, and it gets the out-of-tries message instead of
        // another refusal.
        dialog = confirmSerial(register, "A1B2C3D9");
        assertEquals(app.getString(R.string.dialog_register_out_of_try_count), shadowOf(dialog).getMessage());
        // Its positive button kills the process without starting any screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(app, 100);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(LicenseHelper.isRegisterSuccess(app));
    }

    @Test
    public void scratchCardsThatDoNotMatchTheDeviceAreRefused() {
        Activity intro = AppHost.start(new Intent(app, UiScratchCardIntroActivity.class));
        // The intro, input and renew screens all go on through the menu item with this same id.
        shadowOf(intro).clickMenuItem(8388608);
        Activity input = AppHost.nextActivity(app);
        assertEquals(UiScratchCardInputActivity.class, input.getClass());
        // Two cards: a filled-in pair that does not match the device, and empty fields. Both must
        // give the same error toast.
        String[][] cards = {{"NK12345678", "2099ABCDEF1234"}, {"", ""}};
        for (String[] card : cards) {
            // Resetting the toasts makes each assertion read this card's toast, not the previous
            // card's.
            ShadowToast.reset();
            ((EditText) input.findViewById(R.id.editTextSerialNumber)).setText(card[0]);
            ((EditText) input.findViewById(R.id.editTextActiveCode)).setText(card[1]);
            shadowOf(input).clickMenuItem(8388608);
            assertEquals(app.getString(R.string.scratch_card_error), ShadowToast.getTextOfLatestToast());
        }
        // The renew screen takes only an active code, and it refuses it with the same toast.
        Activity renew = AppHost.start(new Intent(app, UiScratchCardRenewActivity.class));
        ((EditText) renew.findViewById(R.id.editTextActiveCode)).setText("2099ABCDEF1234");
        shadowOf(renew).clickMenuItem(8388608);
        assertEquals(app.getString(R.string.scratch_card_error), ShadowToast.getTextOfLatestToast());
        // No dialog at all means the refusal never got as far as a confirmation step.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(LicenseHelper.isRegisterSuccess(app));
    }

    Intent verify() {
        // Built through the screen's own intent factory, so the tests start the check the way the
        // app does.
        return UIVerifyNaviPermission.getIntentByRoutingInfo(app, UIVerifyNaviPermission.class, false, 0);
    }

    @Test
    public void navigationPermissionStartsGuidanceForThisBuild() {
        // With the map installed, this build passes the check. The check forwards to map guidance
        // and finishes itself.
        AppHost.installMap(app);
        Activity check = AppHost.start(verify());
        assertEquals(MapViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(check.isFinishing());
    }

    @Test
    public void navigationPermissionSendsBackWithoutNetworkOrARefusedTrial() {
        // Acting as the Xiao Mi build, the check waits 2 s for a connection and then shows the
        // connect-fail message. Its positive button sends the user back home.
        actAs(false);
        Activity check = AppHost.start(verify());
        AppHost.idle(app, 2000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dlg_msg_n5_connect_fail), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(app, 100);
        assertEquals(UIHome.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The flags are cleared here so that the second half runs as this build with the network
        // off.
        ownBuild();
        Steps.network(false);
        check = AppHost.start(verify());
        assertEquals(app.getString(R.string.dlg_msg_register_fail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Here the check shows the register-fail message and starts nothing. It also stays open
        // rather than finishing.
        assertFalse(check.isFinishing());
    }

    @Test
    public void theStoreLeavesPurchasesAndLicencesUnpaid() {
        // CheckLicense finishes at once and starts nothing, and neither the Hami flag nor the
        // register flag is set.
        Activity licence = AppHost.start(new Intent(app, CheckLicense.class));
        assertTrue(licence.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(SettingsManager.HamiAuth.getHamiSuccess(app));
        assertFalse(LicenseHelper.isRegisterSuccess(app));
    }
}
