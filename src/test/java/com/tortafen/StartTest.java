/*
 * Robolectric tests of the app's start: from the launcher to the licence check, and from the
 * declaration screen through NaviKing and the member reminder to home. Each step reads the next
 * started intent off the app's queue with AppHost.nextActivity, so the assertions follow the order
 * in which the screens start one another. The NaviKing test copies map data into the unzip folder
 * and sets the new-map flag, so that the start has something to install.
 */
package com.tortafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.tortafen.api.utility.FileApi;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;
import com.tortafen.ui.UI30DaysTrial;
import com.tortafen.ui.UIDeclareActivity;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.info.UIInfoVerUpdate;
import com.tortafen.ui.login.UIInfoRegisterMemberRemind;
import com.tortafen.utility.DataDirectoryHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.auther.LicenseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S1: the start from the launcher to the licence gate, and past it the declaration, NaviKing, the member
 * reminder and the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void freshInstallFromTheLauncherIsStoppedAtTheLicenceCheck() {
        // The launcher intent comes from the package manager, as a real tap on the icon would
        // start it.
        AppHost.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The 500 ms let the launcher activity forward to the trial screen; the 2 s that follow
        // let its connection attempt fail.
        AppHost.idle(app, 500);
        Activity trial = AppHost.nextActivity(app);
        assertEquals(UI30DaysTrial.class, trial.getClass());
        AppHost.idle(app, 2000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dlg_title_connect_fail), shadowOf(dialog).getTitle());
        // Nothing is started past the failed check, and the device stays unregistered.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(LicenseHelper.isRegisterSuccess(app));

        // The negative button of the connect-fail dialog closes the app.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle(app, 100);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void pastTheGateTheDeclarationLeadsThroughNaviKingAndTheReminderToHome() {
        // The map must be installed, or NaviKing stops at its missing-map dialog, as the last test
        // shows.
        AppHost.installMap(app);
        Activity declare = AppHost.start(new Intent(app, UIDeclareActivity.class));
        declare.findViewById(R.id.btn_agree).performClick();
        assertTrue(SettingsManager.hasShowedDeclare(app));
        // Agreeing stores that the declaration was shown before NaviKing starts.
        assertEquals(NaviKing.class, AppHost.nextActivity(app).getClass());
        AppHost.idle(app, 1000);
        Activity remind = AppHost.nextActivity(app);
        assertEquals(UIInfoRegisterMemberRemind.class, remind.getClass());
        remind.findViewById(R.id.skip).performClick();
        Activity next = AppHost.nextActivity(app);
        assertEquals(UIInfoVerUpdate.class, next.getClass());
        // Pressing the version-update screen's button goes on to home, where the engine has been
        // created after 1 s.
        next.findViewById(R.id.mbutton).performClick();
        next = AppHost.nextActivity(app);
        assertEquals(UIHome.class, next.getClass());
        AppHost.idle(app, 1000);
        assertTrue(EngineApi.hasEngineCreated());
    }

    @Test
    public void leavingTheDeclarationClosesTheApp() {
        Activity declare = AppHost.start(new Intent(app, UIDeclareActivity.class));
        // Leaving kills the process without storing that the declaration was shown.
        declare.findViewById(R.id.btn_leave).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(SettingsManager.hasShowedDeclare(app));
    }

    @Test
    public void naviKingInstallsOnlyACompleteDownloadedMap() {
        String unzip = DataDirectoryHelper.UnzipFolder.getUnzipMapFolderPath(app);
        FileApi.copyDirectory("stubs/kr/co/citus/engine/data", unzip);
        // Deleting a single file leaves the downloaded map incomplete.
        new File(unzip, "MAP/pois.txt").delete();
        // The new-map flag makes NaviKing try to install what is in the unzip folder.
        SettingsManager.DBUpdate.setNewMapData(app, true);
        AppHost.startNaviKing(app);
        AppHost.idle(app, 500);
        // An incomplete map gets the not-downloaded title, and no screen starts after it.
        assertEquals(app.getString(R.string.ui_db_has_not_download), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A full copy restores the deleted file, and the flag is set once more before the second
        // start.
        FileApi.copyDirectory("stubs/kr/co/citus/engine/data", unzip);
        SettingsManager.DBUpdate.setNewMapData(app, true);
        AppHost.startNaviKing(app);
        AppHost.idle(app, 500);
        assertEquals("圖資資料更新", ShadowToast.getTextOfLatestToast());
        // The installed file now sits under the engine database path, and the start goes on to the
        // member reminder.
        assertTrue(new File(DataDirectoryHelper.getEngineDBPath(app), "MAP/pois.txt").exists());
        assertEquals(UIInfoRegisterMemberRemind.class, AppHost.nextActivity(app).getClass());
    }
}
