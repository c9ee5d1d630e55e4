/*
 * Checks and requests the runtime permissions the app uses: phone state, external storage,
 * contacts, fine location and audio recording. Each check returns true below API level 23, where
 * these permissions are granted at install, and otherwise asks ActivityCompat for the current
 * grant state. A request code picks a permission list in getPermissionArray(int), goes to
 * ActivityCompat.requestPermissions, and comes back in the activity's result callback, where
 * checkGrantResults decides whether everything was granted. Two dialog entry points show
 * DialogAgent's permission dialog when any permission is missing. One requests all permissions
 * directly and the other opens UiPermissionActivity.
 */
package com.tortafen.utility;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.tortafen.UiPermissionActivity;
import com.tortafen.ui.BaseActivity;

import java.util.ArrayList;

public class PermissionManager {

    /**
     * Request codes passed to requestPermissions and returned in the result callback; codes
     * without their own case in the switches below take the default branch.
     */
    public final static int ALL_REQUEST_CODE = 7000;
    public final static int NECESSARY_REQUEST_CODE = 7001;
    public final static int LOCATION_REQUEST_CODE = 7003;
    public final static int STORAGE_REQUEST_CODE = 7004;
    public final static int PHONE_REQUEST_CODE = 7006;
    public final static int CONTACTS_REQUEST_CODE = 7005;
    public final static int MICROPHONE_REQUEST_CODE = 7007;
    public final static int NECESSITY_AND_MICROPHONE_REQUEST_CODE = 7008;

    static String TAG = "PermissionManager";

    /*Collects only the permissions not yet granted*/
    public static String[] getPermissionArray(Context context) {
        // Builds the list in a fixed order (phone, storage, contacts, location, microphone), so
        // when everything is granted the returned array is empty rather than null.
        ArrayList<String> permission = new ArrayList<String>();
        if (!checkPermissionsPhone(context)) permission.add(Manifest.permission.READ_PHONE_STATE);
        if (!checkPermissionsStorage(context)) permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!checkPermissionsContacts(context)) permission.add(Manifest.permission.READ_CONTACTS);
        if (!checkPermissionsLocation(context)) permission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (!checkPermissionsMicrophone(context)) permission.add(Manifest.permission.RECORD_AUDIO);

        String[] permissionArray = new String[permission.size()];
        return permission.toArray(permissionArray);
    }

    public static boolean checkPermissionsPhone(Context context) {
        return Build.VERSION.SDK_INT < 23 || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissionsStorage(Context context) {
        return Build.VERSION.SDK_INT < 23 || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissionsLocation(Context context) {
        return Build.VERSION.SDK_INT < 23 || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissionsContacts(Context context) {
        return Build.VERSION.SDK_INT < 23 || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissionsMicrophone(Context context) {
        return Build.VERSION.SDK_INT < 23 || ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Covers only storage and location; checkPermissionsNecessary below has the same body, so both
     * names give the same answer.
     */
    public static boolean checkPermissionsNecessity(Context context) {
        return Build.VERSION.SDK_INT < 23 || (checkPermissionsStorage(context) && checkPermissionsLocation(context));
    }

    public static boolean checkPermissionsNecessary(Context context) {
        return Build.VERSION.SDK_INT < 23 || (checkPermissionsStorage(context) && checkPermissionsLocation(context));
    }

    /**
     * True only when all five permissions are granted; the && chain stops at the first missing
     * one. Both dialog methods use this check to decide whether to show the dialog.
     */
    public static boolean checkPermissionsAll(Context context) {
        return Build.VERSION.SDK_INT < 23 || (checkPermissionsPhone(context) && checkPermissionsStorage(context) && checkPermissionsContacts(context) && checkPermissionsLocation(context) && checkPermissionsMicrophone(context));
    }

    /**
     * Requests the fixed list for the code, which may include permissions already granted; the
     * outcome arrives in the activity's onRequestPermissionsResult with the same code.
     */
    public static void requestPermission(Activity activity, int request_code) {
        DebugHelper.debugLog(TAG, "requestPermission:" + request_code);
        ActivityCompat.requestPermissions(activity, getPermissionArray(request_code), request_code);
    }

    public static void requestPermission(Activity activity, String[] permissions, int request_code) {
        DebugHelper.debugLog(TAG, "requestPermission:" + request_code);
        ActivityCompat.requestPermissions(activity, permissions, request_code);
    }

    /**
     * Returns false at the first entry that is not PERMISSION_GRANTED, so {GRANTED, DENIED} gives
     * false. An empty array has no failing entry and yields true.
     */
    public static boolean checkGrantResults(int[] grantResults) {
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * The default label falls through into the storage case, so any unlisted code, including
     * ALL_REQUEST_CODE, yields READ_EXTERNAL_STORAGE and the result is never null.
     */
    public static String getPermission(int requestCode) {
        String permission = null;
        switch (requestCode) {
            default:
            case STORAGE_REQUEST_CODE:
                permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                break;
            case LOCATION_REQUEST_CODE:
                permission = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case PHONE_REQUEST_CODE:
                permission = Manifest.permission.READ_PHONE_STATE;
                break;
            case CONTACTS_REQUEST_CODE:
                permission = Manifest.permission.READ_CONTACTS;
                break;
            case MICROPHONE_REQUEST_CODE:
                permission = Manifest.permission.RECORD_AUDIO;
                break;

        }
        return permission;
    }

    /**
     * Returns a fixed list whatever is already granted. The default label falls through into
     * ALL_REQUEST_CODE, so codes without their own case, such as NECESSARY_REQUEST_CODE, get the
     * full six-entry list; the storage lists also carry WRITE_EXTERNAL_STORAGE, which no check
     * method tests.
     */
    public static String[] getPermissionArray(int request_code) {
        String[] permission = null;
        switch (request_code) {
            default:
            case ALL_REQUEST_CODE:
                permission = new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.RECORD_AUDIO,
                };
                break;
            case STORAGE_REQUEST_CODE:
                permission = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
                break;
            case LOCATION_REQUEST_CODE:
                permission = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                };
                break;
            case PHONE_REQUEST_CODE:
                permission = new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                };
                break;
            case CONTACTS_REQUEST_CODE:
                permission = new String[]{
                        Manifest.permission.READ_CONTACTS,
                };
                break;
            case MICROPHONE_REQUEST_CODE:
                permission = new String[]{
                        Manifest.permission.RECORD_AUDIO,
                };
                break;
        }
        return permission;
    }

    /**
     * Shows the dialog only when checkPermissionsAll fails; its button requests the full list and
     * dismisses the dialog. The context must be an Activity, because the click handler casts it
     * before requesting.
     */
    public static void checkPermissions(final Context context) {
        if (!checkPermissionsAll(context)) {
            new AlertDialog.Builder(context);
            DialogAgent.getPermissionDialog(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermission((Activity) context, ALL_REQUEST_CODE);
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    /**
     * Opens the system settings screen for this app through a "package:" URI built from the
     * activity's package name, so the user can grant permissions by hand. A null activity does
     * nothing.
     */
    public static void startInstalledAppDetailsActivity(BaseActivity ui) {
        if (ui != null) {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.setData(Uri.parse("package:" + ui.getPackageName()));
            // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack
            // and the recents list once the user leaves it.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            ui.stopAppendCallingActivity();
            ui.startActivity(i);
        }
    }

    /**
     * Returns true when every permission is granted, so the caller can go on opening its activity.
     * Otherwise it shows the dialog and returns false at once, without waiting for the user; the
     * button then hands off to UiPermissionActivity instead of requesting here.
     */
    public static boolean checkPermissionsForOpeningActivity(final Context context) {
        DebugHelper.debugLog(TAG, "checkPermissionsForOpeningActivity");

        if (!checkPermissionsAll(context)) {
            DialogAgent.getPermissionDialog(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DebugHelper.debugLog(TAG, "DialogAgent.getPermissionDialog");
                    UiPermissionActivity.intentPermissionActivity(context);
                }
            }).show();
            return false;
        }

        return true;
    }

}
