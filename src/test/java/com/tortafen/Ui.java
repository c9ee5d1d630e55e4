package com.tortafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.tortafen.widget.SettingsSelectButtonWidget;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user's hands on the app's screens in tests: starts, taps by the text shown, types, answers the
 * dialog shown and reads back the toast and the state of a settings row.
 */
public final class Ui {

    private Ui() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The screens shown in this test by their controllers, and the one in front. */
    private static final Map<Activity, ActivityController<? extends Activity>> SHOWN = new WeakHashMap<>();
    private static ActivityController<? extends Activity> sFront;

    /** Starts an activity of the app as the system would and lets it settle. */
    public static Activity start(Class<? extends Activity> type) {
        return show(new Intent().setComponent(new ComponentName(app(), type)));
    }

    /** The next activity the app starts (waited for), which must be of the given type. */
    public static Activity next(Class<? extends Activity> type) {
        assertTrue("no screen started, expected " + type.getSimpleName(),
                await(() -> shadowOf(app()).peekNextStartedActivity() != null));
        Activity activity = show(shadowOf(app()).getNextStartedActivity());
        assertEquals(type, activity.getClass());
        return activity;
    }

    /** Brings the intent's new screen to the front; the one in front before is paused and stopped. */
    private static Activity show(Intent intent) {
        leaveFront();
        sFront = AppHost.controller(intent).setup();
        SHOWN.put(sFront.get(), sFront);
        AppHost.idle(app(), 1500);
        return sFront.get();
    }

    private static void leaveFront() {
        Activity front = sFront != null ? sFront.get() : null;
        if (front != null && front.getApplication() == app() && !front.isFinishing()) {
            sFront.pause().stop();
        }
    }

    /** Goes back to a screen shown earlier, as the back key does, unless it is in front. */
    public static void back(Activity activity) {
        if (sFront != null && sFront.get() == activity) {
            return;
        }
        leaveFront();
        sFront = SHOWN.get(activity);
        assertNotNull("not shown in this test", sFront);
        sFront.restart().resume();
        AppHost.idle(app(), 1500);
    }

    /**
     * Lets the app work (the main thread and the requests it runs in the background) until the
     * condition holds, for at most about ten seconds; whether it holds.
     */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppHost.idle(app(), 500);
        }
        return condition.getAsBoolean();
    }

    /** Waits for the toast text to be shown. */
    public static void assertToast(String text) {
        await(() -> text.equals(toast()));
        assertEquals(text, toast());
    }

    /** Taps the row, button or link that shows text on the screen. */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps what shows text within root (a screen's or a dialog's views). */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    public static void tap(Activity activity, int textId) {
        tap(activity, activity.getString(textId));
    }

    /** A finger down and up on the view (on its screen, brought back if need be), then time for what it starts. */
    public static void tap(View view) {
        if (SHOWN.containsKey(view.getContext())) {
            back((Activity) view.getContext());
        }
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        AppHost.idle(app(), 2000);
    }

    public static void type(Activity activity, int editTextId, String text) {
        back(activity);
        ((EditText) activity.findViewById(editTextId)).setText(text);
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the dialog shown. */
    public static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        dialog.getButton(button).performClick();
        AppHost.idle(app(), 2000);
    }

    /** The views of the dialog shown last. */
    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog.getWindow().getDecorView();
    }

    /** Whether a dialog with text in it is shown (waited for). */
    public static boolean dialogShows(String text) {
        return await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
        });
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    public static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /** The row (the tappable view) titled title. */
    public static View row(Activity activity, String title) {
        View view = find(activity.getWindow().getDecorView(), title);
        assertNotNull("no row " + title, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Whether the switch, radio or choice in the row titled title is on. */
    public static boolean checked(Activity activity, String title) {
        View view = find(activity.getWindow().getDecorView(), title);
        assertNotNull("no row " + title, view);
        for (; ; view = (View) view.getParent()) {
            if (view instanceof SettingsSelectButtonWidget) {
                return ((SettingsSelectButtonWidget) view).isChecked();
            }
            CompoundButton button = view instanceof ViewGroup ? compound((ViewGroup) view) : null;
            if (button != null) {
                return button.isChecked();
            }
        }
    }

    private static CompoundButton compound(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            CompoundButton found = child instanceof CompoundButton ? (CompoundButton) child
                    : child instanceof ViewGroup ? compound((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
