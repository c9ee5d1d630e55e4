/*
 * Stores app settings, login data and downloaded ad data in two private SharedPreferences files
 * through static getters and setters. The common file holds the service URL and, through the
 * nested AdCache, the raw ad, status, schedule and impression strings with their last-update
 * timestamps. The member file holds the pass code, a temporary phone login and Facebook profile
 * fields. Every setter commits synchronously, and every getter substitutes a default ("", 0 or 0L)
 * for a missing key, so reads before any write or after clearData return those defaults.
 */
package com.tortafen.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.tortafen.ads.facebook.FacebookData;
import com.tortafen.ads.login.TempUserData;

import java.io.UnsupportedEncodingException;

public class SettingsManager {

    /**
     * Common file: the URL and all AdCache entries; clearData empties it along with the member
     * file below.
     */
    public static final String PREFS_NAME_COMMON_SETTINGS = "ad_common_settings";
    /**
     * Member file: pass code, temporary user login and Facebook fields.
     */
    public static final String PREFS_NAME_MEMBER_COMMON_SETTINGS = "ad_member_common_settings";
    /**
     * Holds the same string as AD_COUNT, so both constants name one preference key.
     */
    public static final String AD_IMPRESSION = "ad_count";

    public static final String VIDEO_AD_CACHE = "video_ad_cache";
    public static final String VIDEO_AD_CACHE_LAST_UPDATED = "video_ad_cache_last_updated";
    public static final String VIDEO_AD_STATUS_CACHEKEY = "video_ad_status_cache_key";

    public static final String VIDEO_AD_CACHE_KEY = "video_ad_cache_key";

    public static final String VIDEO_SCHEDULE_CACHE = "video_schedule_cache";
    public static final String VIDEO_SCHEDULE_CACHE_LAST_UPDATED = "video_schedule_cache_last_updated";

    /**
     * Prefix for per-date schedule keys; the date string is appended with no separator.
     */
    public static final String VIDEO_SCHEDULE_CACHE_KEY = "video_schedule_cache_key";

    // 廣告次數
    public static final String AD_COUNT = "ad_count";
    //廣告次數KEY
    public static final String AD_COUNTKEY = "ad_count_key";

    /**
     * Not final, so its starting value of 15 can be reassigned at runtime.
     */
    public static int AD_PLAY_COUNT_MAX = 15;
    //facebook 資料
    static final String PREF_FACEBOOK_ID = "facebook_Id";
    static final String PREF_FACEBOOK_IMAGEURL = "facebook_imageurl";
    static final String PREF_FACEBOOK_NAME = "facebook_name";
    static final String PREF_FACEBOOK_SEX = "facebook_sex";
    static final String PREF_FACEBOOK_EMAIL = "facebook_email";
    static final String PREF_FACEBOOK_BIRTHDAY = "facebook_birthday";
    static final String PREF_FACEBOOK_APPID = "facebook_appid";
    //temp user data
    static final String PREF_TEMP_USER_PHONENUMBER = "temp_user_phonenumber";
    static final String PREF_TEMP_USER_PASSWORD = "temp_user_password";
    static final String PREF_TEMP_USER_OPID = "temp_user_opid";
    static final String PREF_TEMP_APP_ID = "temp_add_id";

    private static final String TAG = "SettingsManager";

    private static final String PREF_URL = "url";

    private static final String PREF_PASS_CODE = "pass_code";
    private static final String PREF_PASS_CODE_LAST_UPDATED = "pass_code_last_updated";
    /**
     * Stores an int whose values match LOGOUT, LOGIN_FROM_FACEBOOK and LOGIN_FROM_PHONE below; a
     * missing entry reads back as 0, that is LOGOUT.
     */
    static final String PREF_TEMP_USER_LOGIN_STATUS = "localking_member_login_status";
    public static final int LOGOUT = 0;
    public static final int LOGIN_FROM_FACEBOOK = 1;
    public static final int LOGIN_FROM_PHONE = 2;

    public static void setURL(Context context, String db) {
        SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE);
        // commit writes to disk on the calling thread and its boolean result is not used; every
        // setter in this class does the same.
        mPref.edit().putString(PREF_URL, db).commit();
    }

    public static String getURL(Context context) {
        String result = null;
        SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE);
        // Falls back to the built-in service address when no URL was saved or after clearData
        // removed it.
        result = mPref.getString(PREF_URL, "http://ads-service.example/wa_carad/api/");
        return result;
    }

    public static void setPassCode(Context context, String pass_code) {
        SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_MEMBER_COMMON_SETTINGS, Context.MODE_PRIVATE);
        // Stored as given, with no check; getPassCode returns an empty string until this has been
        // called.
        mPref.edit().putString(PREF_PASS_CODE, pass_code).commit();
    }

    public static String getPassCode(Context context) {
        String result = null;
        SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_MEMBER_COMMON_SETTINGS, Context.MODE_PRIVATE);
        result = mPref.getString(PREF_PASS_CODE, "");
        return result;
    }

    public static void setPassCodeLastUpdate(Context context, String time) {
        SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_MEMBER_COMMON_SETTINGS, Context.MODE_PRIVATE);
        // The time is kept as the caller's string, unlike the AdCache timestamps, which are
        // millisecond longs taken inside the setter.
        mPref.edit().putString(PREF_PASS_CODE_LAST_UPDATED, time).commit();
    }

    public static String getPassCodeLastUpdateTime(Context context) {
        String result = null;
        SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_MEMBER_COMMON_SETTINGS, Context.MODE_PRIVATE);
        result = mPref.getString(PREF_PASS_CODE_LAST_UPDATED, "");
        return result;
    }

    public static void setTempUserData(Context context, String phonenumber, String password,
                                       String opid, String appid, int status) {
        SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_MEMBER_COMMON_SETTINGS, Context.MODE_PRIVATE);
        // All five fields go through one editor and one commit, so they are written together.
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PREF_TEMP_USER_PHONENUMBER, phonenumber);
        try {
            // The password is stored as Base64 of its UTF-8 bytes, and getTempUserData reverses
            // both steps. UTF-8 is always available in Java, so the catch does not fire in
            // practice; if it did, the other fields would still be committed.
            String encodePassword = Base64.encodeToString(password.getBytes("UTF-8"), Base64.DEFAULT);
            editor.putString(PREF_TEMP_USER_PASSWORD, encodePassword);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        editor.putString(PREF_TEMP_USER_OPID, opid);
        editor.putString(PREF_TEMP_APP_ID, appid);
        editor.putInt(PREF_TEMP_USER_LOGIN_STATUS, status);
        editor.commit();
    }

    public static TempUserData getTempUserData(Context context) {

        String phonenumber;
        // Starts as an empty string so the method still returns a value if decoding throws the
        // caught exception.
        String password = "";
        String opid;
        String appid;
        int status;

        SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_MEMBER_COMMON_SETTINGS, Context.MODE_PRIVATE);
        phonenumber = mPref.getString(PREF_TEMP_USER_PHONENUMBER, "");
        try {
            // A missing entry yields "", which decodes to zero bytes and thus an empty password.
            String encodepassword = mPref.getString(PREF_TEMP_USER_PASSWORD, "");
            password = new String(Base64.decode(encodepassword, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        opid = mPref.getString(PREF_TEMP_USER_OPID, "");
        appid = mPref.getString(PREF_TEMP_APP_ID, "");
        // Defaults to 0, the LOGOUT value, when no status was ever saved.
        status = mPref.getInt(PREF_TEMP_USER_LOGIN_STATUS, 0);
        return new TempUserData(phonenumber, password, opid, appid, status);
    }

    public static FacebookData getFbUserData(Context context) {

        String id;
        String imageurl;
        String name;
        String sex;
        String email;
        String birthday;
        String appid;

        // Each of the seven fields defaults to an empty string, so a user with nothing saved gets
        // a FacebookData with blank values rather than null.
        SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_MEMBER_COMMON_SETTINGS, Context.MODE_PRIVATE);
        id = mPref.getString(PREF_FACEBOOK_ID, "");
        imageurl = mPref.getString(PREF_FACEBOOK_IMAGEURL, "");
        name = mPref.getString(PREF_FACEBOOK_NAME, "");
        sex = mPref.getString(PREF_FACEBOOK_SEX, "");
        email = mPref.getString(PREF_FACEBOOK_EMAIL, "");
        birthday = mPref.getString(PREF_FACEBOOK_BIRTHDAY, "");
        appid = mPref.getString(PREF_FACEBOOK_APPID, "");
        return new FacebookData(id, imageurl, name, sex, email, birthday, appid);
    }

    public static String getFacebookUserGender(Context context) {
        SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_MEMBER_COMMON_SETTINGS, Context.MODE_PRIVATE);
        // Reads just the sex field, the same value getFbUserData returns in its sex position.
        return mPref.getString(PREF_FACEBOOK_SEX, "");
    }

    public static void setFbUserData(Context context, String id, String name,
                                     String sex, String email, String appid) {
        SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_MEMBER_COMMON_SETTINGS, Context.MODE_PRIVATE);
        // Writes five of the seven fields that getFbUserData reads; imageurl and birthday keep
        // whatever value they already had, or read back empty.
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PREF_FACEBOOK_ID, id);
        editor.putString(PREF_FACEBOOK_NAME, name);
        editor.putString(PREF_FACEBOOK_SEX, sex);
        editor.putString(PREF_FACEBOOK_EMAIL, email);
        editor.putString(PREF_FACEBOOK_APPID, appid);
        editor.commit();
    }

    public static void clearData(Context context) {
        SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE);
        // Clears every key in the common file, including the URL and all ad caches, then every key
        // in the member file, so every getter here returns its default afterwards.
        mPref.edit().clear().commit();

        SharedPreferences mPrefMember = context.getSharedPreferences(PREFS_NAME_MEMBER_COMMON_SETTINGS,
                Context.MODE_PRIVATE);
        mPrefMember.edit().clear().commit();
    }

    /**
     * 保存Server 和 本機歸檔 DB更新時間
     */
    public static class AdCache {

        /**
         * 儅Server DB有更新的時候，都會把整包的DB資料存到local
         *
         * @param context
         * @param rawData
         */
        public static void setVideoAdCache(Context context, String rawData) {
            SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE);
            // Replaces the whole stored string; the timestamp is not touched here, so callers set
            // it separately with setVideoAdCacheLastUpdated.
            mPref.edit().putString(VIDEO_AD_CACHE, rawData).commit();
        }

        public static String getVideoAdCache(Context context) {
            String result = null;
            SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE);
            result = mPref.getString(VIDEO_AD_CACHE, "");
            return result;
        }

        public static void setVideoAdCacheLastUpdated(Context context) {
            SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE);
            // Stamps the current wall-clock time in milliseconds since the epoch.
            mPref.edit().putLong(VIDEO_AD_CACHE_LAST_UPDATED, System.currentTimeMillis()).commit();
        }

        public static void setVideoAdStatusData(Context context, String rawData) {
            SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE);
            // Status data is a separate string under its own key, with no timestamp of its own.
            mPref.edit().putString(VIDEO_AD_STATUS_CACHEKEY, rawData).commit();
        }

        public static String getVideoAdStatusData(Context context) {
            String result = null;
            SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE);
            result = mPref.getString(VIDEO_AD_STATUS_CACHEKEY, "");
            return result;
        }

        public static Long getVideoAdCacheLastUpdated(Context context) {
            Long result = null;
            SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE);
            // Returns 0L when no stamp exists, so a caller measuring now minus this value sees the
            // cache as older than any real stamp.
            result = mPref.getLong(VIDEO_AD_CACHE_LAST_UPDATED, 0L);
            return result;
        }

        public static void setVideoScheduleCache(Context context, String date, String rawData) {
            // For example, date "d1" gives the key video_schedule_cache_keyd1; each distinct date
            // string gets its own entry, and no entry for an old date is removed here.
            String PREF_AD_NAME = VIDEO_SCHEDULE_CACHE_KEY + date;
            SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE);
            mPref.edit().putString(PREF_AD_NAME, rawData).commit();
        }

        public static String getVideoScheduleCache(Context context, String date) {
            String result = null;
            String PREF_AD_NAME = VIDEO_SCHEDULE_CACHE_KEY + date;
            SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE);
            result = mPref.getString(PREF_AD_NAME, "");
            return result;
        }

        /**
         * 把全部的播放時段資料存到這個KEY中
         *
         * @param context
         * @param rawData
         */
        public static void setVideoScheduleCache(Context context, String rawData) {
            SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE);
            // The whole schedule set goes under one fixed key, separate from the per-date entries
            // written by the overload above.
            mPref.edit().putString(VIDEO_SCHEDULE_CACHE, rawData).commit();
        }

        public static String getVideoScheduleCache(Context context) {
            String result = null;
            SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE);
            result = mPref.getString(VIDEO_SCHEDULE_CACHE, "");
            return result;
        }

        public static void setVideoScheduleCacheLastUpdated(Context context) {
            SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS,
                    Context.MODE_PRIVATE);
            // Same millisecond stamp as the ad cache, kept under a separate key so the two caches
            // age independently.
            mPref.edit().putLong(VIDEO_SCHEDULE_CACHE_LAST_UPDATED, System.currentTimeMillis()).commit();
        }

        public static Long getVideoScheduleCacheLastUpdated(Context context) {
            Long result = null;
            SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE);
            // 0L here likewise means the schedule cache was never stamped.
            result = mPref.getLong(VIDEO_SCHEDULE_CACHE_LAST_UPDATED, 0L);
            return result;
        }

        public static void setAdImpressionCache(Context context, String rawData) {
            SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE);
            // Writes under the "ad_count" key that AD_IMPRESSION and AD_COUNT share.
            mPref.edit().putString(AD_IMPRESSION, rawData).commit();
        }

        public static String getAdImpressionCache(Context context) {
            String result = null;
            SharedPreferences mPref = context.getSharedPreferences(PREFS_NAME_COMMON_SETTINGS, Context.MODE_PRIVATE);
            // An empty string means no impression data has been saved.
            result = mPref.getString(AD_IMPRESSION, "");
            return result;
        }
    }
}
