/*
 * Stand-in for the Facebook SDK's Session (not the SDK: Facebook sign-in is not rebuilt). openForRead
 * starts no activity and asks nobody: it opens at once with a token made on this device and tells
 * the callback OPENED on the main looper. The profile that a me request then reads is one local
 * profile set by system properties (see Request).
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        StatusCallback mCallback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            mCallback = callback;
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }
    }

    private static Session sActiveSession;

    private SessionState mState = SessionState.CREATED;
    private String mAccessToken;
    private StatusCallback mCallback;

    public Session(Context context) {
    }

    /** Null until a session is set. */
    public static Session getActiveSession() {
        return sActiveSession;
    }

    public static void setActiveSession(Session session) {
        sActiveSession = session;
    }

    public void openForRead(OpenRequest request) {
        mCallback = request.mCallback;
        mAccessToken = UUID.randomUUID().toString();
        setState(SessionState.OPENED);
    }

    public boolean isOpened() {
        return mState == SessionState.OPENED;
    }

    public boolean isClosed() {
        return mState == SessionState.CLOSED;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void closeAndClearTokenInformation() {
        mAccessToken = null;
        setState(SessionState.CLOSED);
    }

    /** No sign-in activity is ever started, so there is no result to take. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void setState(final SessionState state) {
        mState = state;
        final StatusCallback callback = mCallback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.call(this, state, null));
        }
    }
}
