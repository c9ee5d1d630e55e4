package com.tortafen.ui.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.tortafen.AppHost;
import com.tortafen.Ui;
import com.tortafen.navi.NaviEngine;
import com.tortafen.samsung.R;
import com.tortafen.ui.UIHome;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does on the search and place screens: starts behind the licence gate at the home
 * screen, taps views, keys and list rows, types, answers dialogs, and reads what a screen shows.
 */
final class Screens {

    private Screens() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The home screen, where the licence gate lets a user in, with the map on the card. A new
     * process has no targets (the engine's target lists stay with the classes between tests).
     */
    static Activity home() {
        NaviEngine.clearWhileTouchDown();
        AppHost.installMap(app());
        Activity home = AppHost.start(new Intent(app(), UIHome.class));
        AppHost.idle(app(), 1500);
        return home;
    }

    /** The search menu, from the home screen. */
    static Activity main() {
        return click(home(), R.id.btn_search);
    }

    static Activity menu(String label) {
        return open(main(), label);
    }

    /**
     * The search menu's screen for a grid label. The menu starts itself (back to the top of the
     * task, where it already is) and then the screen; the screen is the latest start.
     */
    static Activity open(Activity main, String label) {
        Activity screen = clickText(main.getWindow().getDecorView(), label);
        Intent top = shadowOf(app()).getNextStartedActivity();
        if (top == null || !UIInfoMain.class.getName().equals(top.getComponent().getClassName())) {
            throw new AssertionError("the menu did not come back to the top: " + top);
        }
        return screen;
    }

    /** The next screen the app started (waiting a while for background work), or null. */
    static Activity next() {
        AppHost.idle(app(), 500);
        for (int wait = 0; wait < 80 && shadowOf(app()).peekNextStartedActivity() == null; wait++) {
            AppHost.idle(app(), 100);
        }
        Activity next = AppHost.nextActivity(app());
        if (next != null) {
            AppHost.idle(app(), 800);
        }
        return next;
    }

    static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return next();
    }

    /** A finger's tap, for views that act on touches. */
    static Activity tap(Activity activity, int id) {
        Ui.tap(activity.findViewById(id));
        return next();
    }

    /** Taps the view showing text and returns the screen that opens. */
    static Activity clickText(View root, String text) {
        tapText(root, text);
        return next();
    }

    /** Taps the view showing text: a list or grid row, or the nearest clickable view holding it. */
    static void tapText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        AppHost.idle(app(), 300);
    }

    /** Clicks a view that should open no screen (it answers in place); true if none opened. */
    static boolean staysAfterClick(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.idle(app(), 500);
        return shadowOf(app()).peekNextStartedActivity() == null;
    }

    static View find(View view, String text) {
        return Ui.find(view, text);
    }

    /** The texts a view shows, in order. */
    static List<String> texts(View view) {
        return AppHost.texts(view);
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Presses keys of a keyboard widget by label, or by tag when the name starts with '#'. */
    static void keys(View keyboard, String... keys) {
        for (String key : keys) {
            View view = key.startsWith("#") ? keyboard.findViewWithTag(key.substring(1)) : find(keyboard, key);
            if (view == null) {
                throw new AssertionError("no key " + key);
            }
            view.performClick();
            AppHost.idle(app(), 200);
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        AppHost.idle(app(), 300);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The last shown dialog that holds text (one dialog may lie under another). */
    static AlertDialog dialogWith(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (texts(shown.get(i).getWindow().getDecorView()).contains(text)) {
                return (AlertDialog) shown.get(i);
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** Presses a button of the dialog on top; returns the screen it opens, or null when it answers in place. */
    static Activity press(int button) {
        dialog().getButton(button).performClick();
        AppHost.idle(app(), 300);
        return shadowOf(app()).peekNextStartedActivity() == null ? null : next();
    }

    /** Hands a finished screen's result to the screen that started it for one, as the system would. */
    static void finishTo(Activity done, Activity caller) {
        ShadowActivity shadow = shadowOf(done);
        shadowOf(caller).receiveResult(done.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        AppHost.idle(app(), 300);
    }
}
