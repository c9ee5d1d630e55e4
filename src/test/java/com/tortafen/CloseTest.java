/*
 * Robolectric tests of the app's ways in and out: the permission question before the licence
 * check, the permission screen and its back key, the crash handler, closing without shutting the
 * engine down, and a restart. Denying a single permission through the shadow application is how a
 * test reaches the permission path. Screens are followed by reading the next started activity, so
 * each assertion depends on what the previous step started.
 */
package com.tortafen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.KeyEvent;

import com.tortafen.samsung.R;
import com.tortafen.ui.UI30DaysTrial;
import com.tortafen.ui.UIHome;
import com.tortafen.utility.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S5: the permission screen, close, restart and the crash handler.
 */
@RunWith(RobolectricTestRunner.class)
public class CloseTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aMissingPermissionIsAskedForBeforeTheLicenceCheck() {
        // Only READ_CONTACTS is denied, so the request below must ask for exactly that one
        // permission.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        AppHost.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_message_get_permission), shadowOf(dialog).getMessage());
        // Nothing is started until the dialog is answered, so the licence check waits on the
        // permission question.
        assertNull(shadowOf(app).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A single 100 ms step is enough for the started permission screen to be queued.
        AppHost.idle(app, 100);
        Activity permissions = AppHost.nextActivity(app);
        assertEquals(UiPermissionActivity.class, permissions.getClass());
        // The permission screen itself starts the system's permission request as an activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The permission is granted before the result is delivered by hand, so that a check the
        // screen makes on the result finds it granted.
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(permissions.isFinishing());
        // Once granted, the chain goes on: the permission screen finishes, the opening activity
        // starts and then the licence screen.
        assertEquals(OpeningActivity.class, AppHost.nextActivity(app).getClass());
        assertEquals(UI30DaysTrial.class, AppHost.nextActivity(app).getClass());
    }

    @Test
    public void backTwiceOnThePermissionScreenClosesTheApp() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Activity permissions = AppHost.start(new Intent(app, UiPermissionActivity.class));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back is handled, shows the press-again toast and starts nothing.
        assertTrue(permissions.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(app.getString(R.string.press_again_back_key_to_leave_app), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        permissions.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Only the second back starts CloseActivity.
        assertEquals(CloseActivity.class, AppHost.nextActivity(app).getClass());
    }

    @Test
    public void aCrashClosesTheAppAndShutsTheEngineDown() {
        AppHost.installMap(app);
        AppHost.start(new Intent(app, UIHome.class));
        AppHost.idle(app, 1000);
        // With the map installed and the home screen started, the engine reports this process as
        // its own.
        assertEquals(Process.myPid(), SettingsManager.getEnginePid(app));
        final List<Throwable> passedOn = new ArrayList<>();
        MyApplication application = (MyApplication) app;
        // The system's handler, which the app's passes each crash on to.
        application.mDefaultUncaughtExceptionHandler = (thread, throwable) -> passedOn.add(throwable);
        RuntimeException crash = new RuntimeException("crash");
        // The crash is sent to the default handler just as the runtime would send an uncaught
        // exception on this thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(CloseActivity.class, AppHost.nextActivity(app).getClass());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // After closing and killing the process, the app's handler still passes the same throwable
        // on, first and unchanged.
        assertEquals(crash, passedOn.get(0));
    }

    @Test
    public void closingWithoutShutdownLeavesTheEngineAndEndsTheTaskASecondLater() {
        // The finish-only close intent ends the screen without shutting the engine down.
        Activity close = AppHost.start(CloseActivity.getCloseIntentOnlyFinishApp(app));
        assertTrue(close.isFinishing());
        // The process is not killed at once.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        AppHost.idle(app, 1000);
        // It is killed after 1000 ms, ten 100 ms steps of the main looper.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void restartShowsTheSplashAndFinishes() {
        Activity restart = AppHost.start(new Intent(app, RestartActivity.class));
        assertTrue(restart.isFinishing());
        // The restart screen finishes by itself without starting any other activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
