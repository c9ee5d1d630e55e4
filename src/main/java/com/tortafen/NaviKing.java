/*
 * Startup gate that, before any screen is shown, installs map and VR data that a finished download
 * left in unzip folders, then checks the engine database and routes the user. On success it runs
 * per-launch member, trip and license housekeeping and opens the startup screen. On failure it
 * offers an old N3 database for deletion (N5 builds, first failure only) or sends the user to the
 * download screen or a start-download dialog. runUpdateNewDBData does the file moves on a worker
 * thread behind an uncancelable progress dialog, then hands back to the UI thread for
 * checkDataBaseExist. LoseFileChecker reports the result through the DbCheckCorrectInterface
 * callbacks this class implements.
 */
package com.tortafen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tortafen.api.utility.FileApi;
import com.tortafen.samsung.R;
import com.tortafen.service.DownloadServiceMessenger;
import com.tortafen.ui.NullBackgroundActivity;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.login.UIInfoRegisterMemberRemind;
import com.tortafen.utility.ContactHelper;
import com.tortafen.utility.DataDirectoryHelper;
import com.tortafen.utility.DebugLog;
import com.tortafen.utility.DeviceHelper;
import com.tortafen.utility.DialogAgent;
import com.tortafen.utility.LoseFileChecker;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.N3FileChecker;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.TripManager;
import com.tortafen.utility.Utility;

import java.io.File;
import java.util.ArrayList;

/**
 * checkDataBaseExist passes this activity to LoseFileChecker as both the context and the listener,
 * so the callbacks below are where each check result continues.
 */
public class NaviKing extends NullBackgroundActivity implements LoseFileChecker.DbCheckCorrectInterface {

    public static final String TAG = "NaviKing";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters. Downloaded data must be in place before checkDataBaseExist inspects the
        // engine directory, or the check would see the old or missing database. The update calls
        // checkDataBaseExist itself once it has finished.
        runUpdateNewDBData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Deletes the folder recursively through FileApi.deleteDir; a path that does not exist is left
     * alone.
     */
    void deleteTempFolder(String unzipFolderPath) {

        File unzipFolderFile = new File(unzipFolderPath);
        boolean isUnzipFolderExist = unzipFolderFile.exists();
        if (isUnzipFolderExist) {

            FileApi.deleteDir(unzipFolderFile);
        }
    }

    /**
     * @param category         7 for VR data, 0 for map data
     * @param destFolderPath   is the destination for data be moved
     * @param unzipFolderPath  is the source for data
     */
    void moveData(int category, String destFolderPath, String unzipFolderPath) {

        File destFolderFile = new File(destFolderPath);
        File unzipFolderFile = new File(unzipFolderPath);
        // VR data is merged. The unzip tree is copied into the destination without clearing it
        // first, and only after the copy is the unzip copy deleted.
        if (category == 7) {

            boolean isUnzipFolderExist = unzipFolderFile.exists();
            if (isUnzipFolderExist) {

                FileApi.copyDirectory(unzipFolderFile.getAbsolutePath(), destFolderFile.getAbsolutePath());
                FileApi.deleteDir(unzipFolderFile);
            }
        }
        else if (category == 0) {

            boolean isUnzipFolderExist = unzipFolderFile.exists();
            boolean isDBFolderExist    = destFolderFile.exists();
            Log.i(TAG, "destFolderPath:" + destFolderPath);
            Log.i(TAG, "isDBFolderExist:" + isDBFolderExist);
            // Map data is replaced instead. The old engine database folder is deleted before the
            // move, so no file of the old database stays beside the new one.
            if (isDBFolderExist) {

                Log.i(TAG, "deleteDir():" + isDBFolderExist);
                FileApi.deleteDir(destFolderFile);
            }

            if (isUnzipFolderExist) {

                // The target is derived from the unzip path, not from destFolderPath, by removing
                // the temp segment: "<root>/LocalKingMapTemp/Unzip/X" becomes "<root>/X". N5
                // builds use the LocalKingMapTempN5 segment.
                String newDestFolderFile;
                if (DeviceHelper.N5.isNaviKingN5(this)) {

                    newDestFolderFile = unzipFolderPath.replace("LocalKingMapTempN5/Unzip/", "");
                }
                else {

                    newDestFolderFile = unzipFolderPath.replace("LocalKingMapTemp/Unzip/", "");
                }
                Log.i(TAG, "newDestFolderFile:" + newDestFolderFile);
                FileApi.moveTo(unzipFolderPath, newDestFolderFile);
            }
        }
    }

    void runUpdateNewDBData() {

        // Called from onCreate on the UI thread, so runOnUiThread runs this block at once rather
        // than later. The folder work runs on a worker thread, and checkDataBaseExist starts on
        // the UI thread only after the update has finished.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                final ProgressDialog dialog = new ProgressDialog(NaviKing.this);
                dialog.setTitle(R.string.new_db_updating);
                dialog.setMessage(getString(R.string.ui_dialog_body_msg_wait));
                dialog.setIndeterminate(false);
                dialog.setCancelable(false);
                dialog.show();

                new Thread(new Runnable() {

                    @Override
                    public void run() {

                // Any of three triggers can start a move: the stored new-map flag, the stored
                // new-VR flag, or the download service reporting a finished download.
                boolean isNewMap = SettingsManager.DBUpdate.hasNewMapData(NaviKing.this);
                boolean isNewVR  = SettingsManager.DBUpdate.hasNewVRData(NaviKing.this);
                boolean isAlreadyFinishDownload = DownloadServiceMessenger.getInstance().isAlreadyFinishDownload();

                DebugLog.logD(DebugLog.DOWNLOAD_SERVICE, TAG, "isAlreadyFinishDownload:" + isAlreadyFinishDownload);
                DebugLog.logD(DebugLog.DOWNLOAD_SERVICE, TAG, "isNewVR:" + isNewVR);
                DebugLog.logD(DebugLog.DOWNLOAD_SERVICE, TAG, "isAlreadyFinishDownload:" + isAlreadyFinishDownload);

                String oldMapPath = DataDirectoryHelper.getEngineDBPath(NaviKing.this);
                String newdbPath = DataDirectoryHelper.UnzipFolder.getUnzipMapFolderPath(NaviKing.this);
                Log.i(TAG, "oldMapPath:" + oldMapPath);
                Log.i(TAG, "newdbPath:" + newdbPath);

                // Map data is moved only when every file that LoseFileChecker lists as necessary
                // is present in the unzip folder. Otherwise the current database stays in use.
                ArrayList<String> checkedFileList = LoseFileChecker.getNecessaryFileList(NaviKing.this, newdbPath);
                boolean isMissingFile = LoseFileChecker.checkMissingFileFromList(newdbPath, checkedFileList);
                boolean isShowUpdateToast = false;
                if ((isNewMap || isAlreadyFinishDownload) && !isMissingFile) {

                    Log.i(TAG, "update new Map data");
                    moveData(0, oldMapPath, newdbPath);
                    isShowUpdateToast = true;
                }

                // VR data has no completeness check. Its destination is getUserDataFolderPath with
                // "VR" appended.
                if (isNewVR || isAlreadyFinishDownload) {

                    Log.i(TAG, "update new VR data");
                    String oldVR = DataDirectoryHelper.getUserDataFolderPath(NaviKing.this) + "VR";
                    String newVR = DataDirectoryHelper.UnzipFolder.getVRUnzipFolderPath(NaviKing.this);
                    moveData(7, oldVR, newVR);
                    isShowUpdateToast = true;
                }

                // The temp folder is removed only when at least one move ran. A download with
                // missing map files and no VR trigger keeps its files.
                if (isShowUpdateToast) {

                    deleteTempFolder(DataDirectoryHelper.UnzipFolder.getTempFolderPath(NaviKing.this));
                }

                // The service is stopped, and its notification and finished-download state are
                // cleared, only while nothing is downloading, so a running download keeps going.
                if (!DownloadServiceMessenger.getInstance().isServiceDownloading()) {

                    DownloadServiceMessenger.getInstance().stopdService(NaviKing.this);
                    DownloadServiceMessenger.getInstance().cleanNotification();
                    DownloadServiceMessenger.getInstance().clearAlreadyFinishDownload();
                }
                // Both new-data flags are reset whether or not a move happened, including when map
                // files were missing.
                SettingsManager.DBUpdate.setNewMapData(NaviKing.this, false);
                SettingsManager.DBUpdate.setNewVRData(NaviKing.this, false);
                // Copied into a final local because the anonymous UI-thread Runnable can only
                // capture final variables.
                final boolean showUpdateToast = isShowUpdateToast;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (showUpdateToast) {

                            Toast.makeText(NaviKing.this, "圖資資料更新", Toast.LENGTH_LONG).show();
                        }
                        // The progress dialog is dismissed before the database check starts,
                        // because the check's outcome may open other dialogs or activities.
                        dialog.dismiss();
                        checkDataBaseExist();
                    }
                });
                    }
                }).start();
            }
        });
    }

    /**
     * Clears DataDirectoryHelper's database path, then lets LoseFileChecker inspect the engine
     * directory and report back to this activity through the interface callbacks.
     */
    void checkDataBaseExist() {

        DataDirectoryHelper.clearDbPath();
        LoseFileChecker.checkDataBase(this, this);
    }

    /**
     * Marks the engine as unbound, runs the per-launch housekeeping and then opens the startup
     * screen. This activity is not finished here.
     */
    @Override
    public void onEngineDirCheckSuccess() {

        SettingsManager.setEngineIsUnbind(this, true);
        onCheckDbSuccess();
        lauchStartupActivity();
    }

    @Override
    public void onEngineDirCheckFail() {

        checkN3DataBaseIfVersionIsN5();
    }

    @Override
    public void onCheckMissingFileFail() {

        DialogAgent.getMissingFileDialog(NaviKing.this).show();
    }

    /**
     * Only N5 builds look for an N3 database. Any other build goes straight to download routing:
     * the download screen in a new task if the service is already downloading, else a dialog
     * offering to start one.
     */
    void checkN3DataBaseIfVersionIsN5() {

        if (DeviceHelper.N5.isNaviKingN5(this)) {

            checkN3DataBaseIfHaventChecked();
        }
        else {

            if (DownloadServiceMessenger.getInstance().isServiceDownloading()) {

                final Intent intent = DialogAgent.getDownloadActivityWithNewTask(this);
                startActivity(intent);
            }
            else {

                DialogAgent.getStartDownloadDialog(this).show();
            }
        }
    }

    /**
     * The N3 check runs only while the stored flag is unset. The flag is set right after
     * checkN3DataBaseExist is called, so later failures skip to the download routing.
     */
    void checkN3DataBaseIfHaventChecked() {

        if (SettingsManager.hasShowedN3DatabaseCheck(this)) {

            if (DownloadServiceMessenger.getInstance().isServiceDownloading()) {

                final Intent intent = DialogAgent.getDownloadActivityWithNewTask(this);
                startActivity(intent);
            }
            else {

                DialogAgent.getStartDownloadDialog(this).show();
            }
        }
        else {

            checkN3DataBaseExist();
            SettingsManager.setHasShowedN3DatabaseCheck(this, true);
        }
    }

    void checkN3DataBaseExist() {

        // A found N3 database leads to the deletion dialog. If none is found, the same download
        // routing as above applies.
        N3FileChecker.checkN3DataBase(this, new N3FileChecker.DbCheckExistInterface() {

            @Override
            public void onDbExist() {

                onDataBaseExist();
            }

            @Override
            public void onDbNotExist() {

                if (DownloadServiceMessenger.getInstance().isServiceDownloading()) {

                    final Intent intent = DialogAgent.getDownloadActivityWithNewTask(NaviKing.this);
                    startActivity(intent);
                }
                else {

                    DialogAgent.getStartDownloadDialog(NaviKing.this).show();
                }
            }
        });
    }

    void onDataBaseExist() {

        // After the deletion dialog reports done, the download screen opens in a new task. The
        // helper it calls is a method of the anonymous listener itself.
        N3FileChecker.getDialogOfDelete(this, new N3FileChecker.DbDeleteInterface() {

            @Override
            public void onDeleteDone() {

                getDownloadActivityWithNewTask();
            }

            void getDownloadActivityWithNewTask() {

                final Intent intent = DialogAgent.getDownloadActivityWithNewTask(NaviKing.this);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * Per-launch housekeeping after a good database check. It initialises contacts into the
     * database, refreshes member favourites and suggested trips, turns the register reminder back
     * on, removes a leftover APK update temp file, and flags a license check for two app versions.
     */
    void onCheckDbSuccess() {

        ContactHelper.initContactToDb(getApplicationContext());
        updateMemberDataFromServer();
        updateTripDataFromServer();
        SettingsManager.setShowRegisterMemberWhenStartAppEveryTime(getApplicationContext(), true);
        Utility.deleteLastUpdateTempFileOfDownloadApkIfExist(getApplicationContext());
        setCheckGoogleProLicense();
    }

    void lauchStartupActivity() {

        Intent intent = new Intent(this, getStartupActivity(this));
        startActivity(intent);
    }

    public static Class<? extends Activity> getStartupActivity(Activity activity) {

        // The first-use registration reminder takes priority. Otherwise UIHome chooses the class
        // from the version update status.
        return SettingsManager.isShowRegisterMemberWhenFirstTimeUse(activity) ? UIInfoRegisterMemberRemind.class : UIHome.getIntentClassAfterCheckVersionUpdateStatus(activity);
    }

    private void updateMemberDataFromServer() {

        if (MemberHelper.isLoginLocalMember(getApplicationContext())) {

            MemberHelper.updateServerFavDataStatus(getApplicationContext());
        }
    }

    private void updateTripDataFromServer() {

        // The trip sync-once flag is reset on every start. Suggested trips are requested only when
        // the network works, so an offline start skips the request.
        SettingsManager.Trip.setSyncMemberTripOnce(getApplicationContext(), false);

        if (Utility.isNetworkWorking(getApplicationContext())) {

            TripManager.ServerAgent.getSuggestTrip(getApplicationContext(), null, false);
        }
    }

    void setCheckGoogleProLicense() {

        // The flag is set only when getAppVerion returns 1006 or 60. For any other value the
        // stored flag is left as it is.
        boolean isGoogleProN5        = DeviceHelper.getAppVerion(this) == 1006;
        boolean isVersion60          = DeviceHelper.getAppVerion(this) == 60;

        if (isGoogleProN5 || isVersion60) {

	        SettingsManager.GoogleProCheck.setCheckGoogleProLicenseOnceWhileStartApp(this, true);
        }
    }
}
