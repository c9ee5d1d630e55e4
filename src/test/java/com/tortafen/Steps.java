package com.tortafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.tortafen.samsung.R;
import com.tortafen.ui.login.UILoginMain;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;
import server.MemberActions;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does on the app's screens in the tests (taps, dialog buttons, the phone login), and
 * what happened before the app started: a member who signed up and made plans on another phone.
 */
public final class Steps {

    private Steps() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets time pass until done holds (at most 15 s) and a little more for what follows. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 75 && !done.getAsBoolean(); i++) {
            AppHost.idle(app(), 200);
        }
        AppHost.idle(app(), 200);
    }

    /** The next activity the app starts, once it has started one. */
    public static Activity next() {
        Activity[] next = new Activity[1];
        waitFor(() -> (next[0] = AppHost.nextActivity(app())) != null);
        AppHost.idle(app(), 500);
        return next[0];
    }

    /** A finger's tap (a widget that answers touches alone). */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        AppHost.idle(app(), 300);
    }

    /** Taps the view showing text under root (the row, when it is one of a list's). */
    public static void tapText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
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

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts shown under view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The dialog shown last, while it shows. */
    public static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Taps a button (DialogInterface.BUTTON_...) of the dialog shown last. */
    public static void press(int button) {
        dialog().getButton(button).performClick();
        AppHost.idle(app(), 300);
    }

    /** The next intent the app starts an activity with, without starting it. */
    public static Intent nextIntent() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static NetworkInfo sNetwork;

    /** The phone's network on or off. */
    public static void network(boolean on) {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
        if (sNetwork == null) {
            sNetwork = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        }
        connectivity.setActiveNetworkInfo(on ? sNetwork : null);
    }

    /** Logs in on the app's login screen as a member types it; the screen the app goes back to. */
    public static Activity logIn(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_pw)).setText(password);
        ((UILoginMain) login).Btn_OnPhoneClick(null);
        return next();
    }

    /** A member signed up on another phone; the pass code of a login there. */
    public static String signUp(String phone, String password) throws Exception {
        String encoded = Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
        post("", "RegisterPhoneNumber", new JSONObject().put("account", phone));
        post("", "CheckRegisterCaptcha", new JSONObject().put("account", phone)
                .put("captcha", MemberActions.sentCaptcha(phone)));
        post("", "CreatePhoneAccount", new JSONObject().put("phonenum", phone).put("password", encoded)
                .put("username", "林小明"));
        return post("", "GetPassFromPhone", new JSONObject().put("account", phone).put("password", encoded))
                .getJSONArray("output_data").getJSONObject(0).getString("pass");
    }

    /** An action of the app server's stand-in over 127.0.0.1, as a phone asks it. */
    public static JSONObject post(String pass, String action, JSONObject data) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppServer.url("/api/chtn5/" + action)).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("input_code", pass).put("input_datas", new JSONArray().put(data)).toString()
                    .getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(AppServer.readAll(connection.getInputStream()));
    }
}
