/*
 * Stand-in for the Facebook SDK's Request (not the SDK: nothing is asked of Facebook). A me request
 * on an open stand-in Session reads the one local profile from system properties:
 *   tortafen.facebook.id (required), tortafen.facebook.name, tortafen.facebook.gender ("male",
 *   "female", ...), tortafen.facebook.email, tortafen.facebook.birthday ("MM/DD/YYYY").
 * Without an id, or on a session that is not open, the user is null, as for a failed sign-in.
 * The answer comes on the main looper.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {

    public static final String PROPERTY_PREFIX = "tortafen.facebook.";
    private static final String[] FIELDS = {"id", "name", "gender", "email", "birthday"};

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session mSession;
    private final GraphUserCallback mCallback;

    private Request(Session session, GraphUserCallback callback) {
        mSession = session;
        mCallback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public void executeAsync() {
        final GraphUser user = mSession != null && mSession.isOpened() ? readProfile() : null;
        new Handler(Looper.getMainLooper()).post(() -> mCallback.onCompleted(user, new Response(user)));
    }

    private static GraphUser readProfile() {
        if (System.getProperty(PROPERTY_PREFIX + "id", "").isEmpty()) {
            return null;
        }
        final JSONObject profile = new JSONObject();
        try {
            for (String field : FIELDS) {
                String value = System.getProperty(PROPERTY_PREFIX + field);
                if (value != null) {
                    profile.put(field, value);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return () -> profile;
    }
}
