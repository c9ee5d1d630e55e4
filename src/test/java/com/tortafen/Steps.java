package com.tortafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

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
import java.util.Base64;
import java.util.List;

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

    /** The next activity the app starts, once it has started one. */
    public static Activity next() {
        Ui.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Activity next = AppHost.nextActivity(app());
        AppHost.idle(app(), 500);
        return next;
    }

    /** Taps the row of a list (or grid) that shows text. */
    public static void tapRow(View view, String text) {
        AdapterView<?> list = (AdapterView<?>) view;
        for (int position = 0; position < list.getChildCount(); position++) {
            View row = list.getChildAt(position);
            if (AppHost.texts(row).contains(text)) {
                int at = list.getPositionForView(row);
                list.performItemClick(row, at, list.getItemIdAtPosition(at));
                AppHost.idle(app(), 300);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + AppHost.texts(list));
    }

    /** The texts a screen shows, in layout order. */
    public static List<String> texts(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    /** The dialog shown last, while it shows. */
    public static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** The next intent the app starts an activity with, without starting it. */
    public static Intent nextIntent() {
        Ui.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    private static NetworkInfo sNetwork;

    /** Runs steps while the app's server is out of reach: its setting points at a closed local port. */
    public static void serverOutOfReach(Runnable steps) {
        String server = System.getProperty(AppServer.PROPERTY);
        System.setProperty(AppServer.PROPERTY, "http://127.0.0.1:1");
        try {
            steps.run();
        } finally {
            System.setProperty(AppServer.PROPERTY, server);
        }
    }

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
