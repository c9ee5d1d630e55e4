/*
 * A run harness rather than a test: it starts one activity, then follows the chain of activities
 * the app starts. Each round lets 3000 ms pass through AppHost.idle, prints the screen's class,
 * its visible texts, whether the engine exists and any dialog or toast still showing, and draws
 * the window into a PNG. The chain stops when a screen starts nothing or after MAX_SCREENS rounds.
 * Native graphics mode and the fixed w360dp-h640dp qualifier give the window a real size, so the
 * drawn screenshots are not empty.
 */
package com.tortafen;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tortafen.navi.jni.EngineApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host (not one of the tests): mvn -q test -Dtest=AppStart [-Dactivity=CLASS].
 * It launches the manifest's launcher activity (or the named one), follows each activity the app
 * starts, and for each screen prints its class and the texts it shows and writes a screenshot under
 * target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    /**
     * Caps the rounds so that screens which keep starting one another cannot loop without end.
     */
    private static final int MAX_SCREENS = 12;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no -Dactivity given, the property is the empty string and the launcher path is
        // taken.
        String named = System.getProperty("activity", "");
        Intent intent;
        if (named.isEmpty()) {
            // The launcher activity declared in the manifest.
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            // Only a named start installs the map first; the launcher start runs with the storage
            // the run begins with.
            AppHost.installMap(app);
            // The property must be a fully qualified class name, since it is used as the
            // component's class inside the app's package.
            intent = new Intent().setComponent(new ComponentName(app, named));
        }
        Activity activity = AppHost.start(intent);
        // The folder is relative to the working directory, target/start under the module when
        // started through mvn.
        File folder = new File("target/start");
        folder.mkdirs();
        // The loop ends when nextActivity returns null, that is when the last screen started no
        // activity or started one without a component.
        for (int screen = 1; activity != null && screen <= MAX_SCREENS; screen++) {
            // 3000 ms is thirty 100 ms steps of the main looper, which gives timers and services
            // time to act before the screen is captured.
            AppHost.idle(app, 3000);
            show(activity, folder, screen);
            activity = AppHost.nextActivity(app);
        }
    }

    private static void show(Activity activity, File folder, int screen) throws Exception {
        System.out.println("== " + screen + ". " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("   texts: " + AppHost.texts(activity.getWindow().getDecorView()));
        System.out.println("   engine bound: " + EngineApi.hasEngineCreated());
        // The latest dialog may belong to an earlier screen, so it is printed only while it is
        // still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + AppHost.texts(dialog.getWindow().getDecorView()));
        }
        // The latest toast is kept across rounds, so the same toast can be printed for several
        // screens.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = activity.getWindow().getDecorView();
        // A window that has not been laid out has zero width or height and is skipped, since
        // createBitmap cannot make an empty bitmap.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Screen 3 of class UIHome, for example, is written as 03-UIHome.png, so the files
            // sort in the order the screens appeared.
            File file = new File(folder, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 makes no difference here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screenshot: " + file);
        }
    }
}
