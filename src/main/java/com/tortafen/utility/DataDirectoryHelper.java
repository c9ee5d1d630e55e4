/*
 * Works out where on device storage the map database, user data and temporary download folders
 * live, and builds every other data path from those roots. The folder names must be loaded by
 * initDataDirectoryPathFromXml before any lookup, because every search compares against them.
 * findSdCardPathContainEngineFolder is the hub: it probes storage locations for an existing
 * writable folder, falls back to the external card, then internal storage, then primary shared
 * storage, and caches one root per folder kind in static fields that clearDbPath resets. The
 * download helpers combine StatFs free space with the card choice stored in SettingsManager. The
 * nested classes build VR, TMC cache, system cache and unzip paths on the same roots.
 */
package com.tortafen.utility;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.tortafen.api.utility.FileApi;
import com.tortafen.jni.DBLib;
import com.tortafen.n5.VrDataDirectory;
import com.tortafen.navi.TmcCacheFileAgent;
import com.tortafen.samsung.R;

import java.io.File;
import java.util.Arrays;

public class DataDirectoryHelper {

    public static String TAG = DataDirectoryHelper.class.getSimpleName();
    public static boolean DEBUG = DebugHelper.checkOpen();

    /**
     * Filled from string resources by initDataDirectoryPathFromXml and null until then; the
     * lookups choose a cache slot by comparing the requested folder name against these.
     */
    public static String FOLDER_NAME_MAP;
    public static String FOLDER_NAME_USER_DATA;
    public static String FOLDER_NAME_TEMP;

    public static final String CITUS_FOLDER_DB_N3 = "NaviKingMap";
    public static final String CITUS_DB_MAP = "MAP";

    public static final String FOLDER_DEBUG_LOG = "debug";

    /**
     * Relative paths inside the temp folder, built once at init; UnzipFolder prefixes them with
     * whichever storage root is chosen.
     */
    public static String FOLDER_NAME_TEMP_UNZIP;
    public static String FOLDER_NAME_TEMP_UNZIP_MAP;
    public static String FOLDER_NAME_TEMP_UNZIP_VR;

    public static final String INTERNAL_SD_CARD = "/mnt/sdcard";

    /**
     * Resolution caches: null means not yet resolved. The three root fields hold one storage root
     * per folder kind (map, user data, temp), and mNaviEnginePath holds the full map folder path;
     * clearDbPath nulls all four so the next call searches again.
     */
    static String mNaviEnginePath = null;
    public static String mMapRootPath = null;
    public static String mUserDataRootPath = null;
    public static String mMapTempRootPath = null;

    public static final String APK_FILE_TEMP = "tmp_file.apk";

    public static final String CUSTOM_BACKGROUND_IMAGE_PATH = "background.jpg";
    public static final String REGISTER_SERIAL_NUMBER_PATH = "register";
    public static final String CITUS_FOLDER_CACHE = "cache";
    public static final String NAVIKING_ICON_CATGORY_PATH = "MAP/IMAGE"; // 圖資中的icon資料夾
    public static final String SPEED_OVER_FILE_PATH = "MAP/SND/speedOver.vaw"; // 圖資的speedOver file vaw
    public static final String CCTV_ENTRY_FILE_PATH = "MAP/CCTV/ENTRY.txt";
    public static final String CCTV_EXIT_FILE_PATH = "MAP/CCTV/EXIT.txt";

    /**
     * The assignment order matters: the unzip map and VR paths are nested under
     * FOLDER_NAME_TEMP_UNZIP, which is itself nested under FOLDER_NAME_TEMP, so each must be set
     * before the one built from it.
     */
    public static void initDataDirectoryPathFromXml(Context context) {
        FOLDER_NAME_MAP = context.getResources().getString(R.string.CITUS_FOLDER_MAP);
        FOLDER_NAME_USER_DATA = context.getString(R.string.CITUS_FOLDER_USER_DATA);
        FOLDER_NAME_TEMP = context.getString(R.string.CITUS_FOLDER_TEMP);

        FOLDER_NAME_TEMP_UNZIP = FileApi.connectFolder(FOLDER_NAME_TEMP, "Unzip");
        FOLDER_NAME_TEMP_UNZIP_MAP = FileApi.connectFolder(FOLDER_NAME_TEMP_UNZIP, FOLDER_NAME_MAP);
        FOLDER_NAME_TEMP_UNZIP_VR = FileApi.connectFolder(FOLDER_NAME_TEMP_UNZIP, "VR");
    }

    @SuppressWarnings("deprecation")
    public static String findSdCardPathContainEngineFolder(Context ctx, String folderName) {

        String mRootPath ;
        if (folderName.equals(FOLDER_NAME_USER_DATA)) {
            mRootPath = mUserDataRootPath;
        }else if(folderName.equals(FOLDER_NAME_TEMP)){
            mRootPath = mMapTempRootPath;
        }else{
            mRootPath = mMapRootPath;
        }

        if (mRootPath == null) {

            mRootPath = findExistSdCardRootPath(ctx, folderName);

            // Only user data skips the external-card fallback, so without an existing folder it
            // lands on internal storage.
            if ((mRootPath == null)
                    && !folderName.equals(FOLDER_NAME_USER_DATA)) {
                mRootPath = findExternalSdCardPath(ctx);
            }

            // Check internal sdcard
            if (mRootPath == null) {
                mRootPath = findInternalSdCardPath(ctx);
            }

            if (mRootPath == null) {

                // This last resort returns the primary shared storage path whether or not it is
                // writable or holds the folder, so the method never returns null.
                mRootPath = Environment.getExternalStorageDirectory().getPath();
            }

            if (folderName.equals(FOLDER_NAME_USER_DATA)) {
                mUserDataRootPath = mRootPath;
            }else if(folderName.equals(FOLDER_NAME_TEMP)){
                mMapTempRootPath = mRootPath;
            }else{
                mMapRootPath = mRootPath;
            }
        }

        return mRootPath;
    }

    /**
     * Free bytes available to the app on the volume holding rootPath, computed as available blocks
     * times block size. API 18 added the long getters, and older releases use the int ones.
     */
    static long getRemainSize(String rootPath) {

        long availSpcae = 0;
        File root = new File(rootPath);

        StatFs sf = FileApi.Size.getStatFs(root.getPath());
        long blockSize, availCount;

        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = sf.getBlockSizeLong();
            availCount = sf.getAvailableBlocksLong();
        } else {
            blockSize = sf.getBlockSize();
            availCount = sf.getAvailableBlocks();
        }

        // Both operands are long variables even on the int branch, so the product is computed in
        // long: 4096-byte blocks times 1,000,000 available blocks gives 4,096,000,000 bytes.
        availSpcae = availCount * blockSize;

        return availSpcae;
    }

    // logic: 檢查前回為用哪種路徑載版,來決定選中類型(external, internal, nothingSelect)
    // 之前選中的region不能大小不夠, 不然重新select region
    public static boolean needShowDownloadSdDialog(Context ctx, boolean isSelectedMapDb, long newDbNeedSize){

        boolean hasShow = false;

        int previousSelected = SettingsManager.DownloadMapDb.getSelectedDownloadSdcard(ctx);
        boolean notSelectedSdCard = previousSelected == SettingsManager.DownloadMapDb.DOWOLOAD_SDCARD_UNSELECTED ? true : false;

        long internalSize = DataDirectoryHelper.getInternalSdRemainSize(ctx);
        long externalSize = DataDirectoryHelper.getExternalSdRemainSize(ctx);
        boolean hasExternalSdCard = (externalSize > 0 && internalSize != externalSize)?true:false; // external size 為 0 或與 internal size 相等時, 視為無external

        boolean haveEnoughSpace = true;
        if(previousSelected == SettingsManager.DownloadMapDb.DOWOLOAD_SDCARD_INTERNAL){
            haveEnoughSpace = (internalSize - newDbNeedSize > 0)?true:false;
        }else if(previousSelected == SettingsManager.DownloadMapDb.DOWOLOAD_SDCARD_EXTERNAL){
            haveEnoughSpace = (externalSize - newDbNeedSize > 0)?true:false;
        }


        if( (isSelectedMapDb && (hasExternalSdCard && notSelectedSdCard)) || (!haveEnoughSpace && hasExternalSdCard) ){
            hasShow = true;
        }

        Log.i(TAG, "needShowDownloadSdDialog():" + hasShow+"\n" +
                " isSelectedMapDb:"+ isSelectedMapDb+"\n" +
                " hasExternalSdCard:"+ hasExternalSdCard+"\n" +
                " notSelectedSdCard:"+ notSelectedSdCard+"\n" +
                " nothaveEnoughSpace:"+ !haveEnoughSpace);

        return hasShow;
    }

    /**
     * Records which card the current map sits on, but only while no map download is in progress;
     * during a download the stored choice is left alone so the temp and unzip paths stay on the
     * same card. A non-empty map version means a map exists. A path containing the literal tested
     * below counts as external, and any other path counts as internal. No map resets the choice to
     * unselected. Calling getEngineDBPath here may run the full search and cache it.
     */
    public static void updateCurrentMapLocationType(Context ctx) {

        String mapVer = ClientUpdateHelper.getMapVersion(ctx);
        boolean hasOldMap = ((mapVer!=null)&&(mapVer.length()>0));

        String curEngineDBPath = DataDirectoryHelper.getEngineDBPath(ctx);
        boolean hasTempDownloadingMapDB = SettingsManager.DownloadMapDb.getIsDownloadingMapDB(ctx);

        if(!hasTempDownloadingMapDB){
            if(hasOldMap){
                if (curEngineDBPath.contains("com.tortafen")) {
                    SettingsManager.DownloadMapDb.setSelectedDownloadSdcard(ctx, SettingsManager.DownloadMapDb.DOWOLOAD_SDCARD_EXTERNAL);
                }else{
                    SettingsManager.DownloadMapDb.setSelectedDownloadSdcard(ctx, SettingsManager.DownloadMapDb.DOWOLOAD_SDCARD_INTERNAL);
                }
            }else{
                SettingsManager.DownloadMapDb.setSelectedDownloadSdcard(ctx, SettingsManager.DownloadMapDb.DOWOLOAD_SDCARD_UNSELECTED);
            }
        }else{
            int previousType  = SettingsManager.DownloadMapDb.getSelectedDownloadSdcard(ctx);
            Log.i(TAG, "hasTempDownloadingMapDB(), previousType:"+previousType);
        }

        Log.i(TAG, "updateCurrentMapLocationType(), curEngineDBPath:"+curEngineDBPath);
    }


    /**
     * Returns 0 when no external card path is found; needShowDownloadSdDialog treats 0 as having
     * no external card.
     */
    public static long getExternalSdRemainSize(Context ctx){


        long size = 0;

        String externalSdcardRootFolderPath = findExternalSdCardPath(ctx);
        if(externalSdcardRootFolderPath!=null){
            size = getRemainSize(externalSdcardRootFolderPath);
        }

        Log.d(TAG, "externalSdcard:"+externalSdcardRootFolderPath);
        Log.d(TAG, "size:"+size);

        return size;
    }
    
    /**
     * Returns 0 when primary shared storage is missing or not creatable.
     */
    public static long getInternalSdRemainSize(Context ctx){

        long size = 0;
        
        String internalSdcardPath = findInternalSdCardPath(ctx);
        if(internalSdcardPath!=null){
            size = getRemainSize(internalSdcardPath);
        }

        Log.d(TAG, "internalSdcard:"+internalSdcardPath);
        Log.d(TAG, "internalSdcardPath size:"+size);

        return size;
    }

    /**
     * Runs three probes. Each result passes through checkFolderRootPath and is then merged by
     * getLastRootPath. For non-map folders, a later non-null probe replaces an earlier one. For
     * the map folder, a later probe wins only with a strictly newer map version: if probe one
     * reads version 5 and probe two reads 7, probe two is kept; if probe three also reads 7, probe
     * two stays.
     */
    static String findExistSdCardRootPath(Context ctx, String folderName) {

        String lastRootPath = null;
        String tmpRootPath = null;

        // 1. Use Compatability api to list files/folders inside API directory
        tmpRootPath = findPathByCheckingAllCompatApi(ctx, folderName);
        tmpRootPath = checkFolderRootPath(ctx, tmpRootPath, folderName);
        lastRootPath = getLastRootPath(tmpRootPath, lastRootPath, folderName);


        // 2. Get the external sdcard dir by compat api to see if it has specific DB folder inside
        tmpRootPath = findPathFromCompatApi(ctx, folderName);
        tmpRootPath = checkFolderRootPath(ctx, tmpRootPath, folderName);
        lastRootPath = getLastRootPath(tmpRootPath, lastRootPath, folderName);


        // 3. Check each path of the sdcard list to see if it has specific DB folder inside
        tmpRootPath = findPathFromSdcardList(ctx, folderName);
        tmpRootPath = checkFolderRootPath(ctx, tmpRootPath, folderName);
        lastRootPath = getLastRootPath(tmpRootPath, lastRootPath, folderName);

        return lastRootPath;
    }

    /**
     * A map folder that exists but is not creatable is still returned, and only a flag is raised
     * so the UI can show a permission dialog. Any other folder kind in that state is dropped to
     * null.
     */
    static String checkFolderRootPath(Context ctx, String rootPath, String folderName) {
        if (rootPath != null) {
            if (!isNaviFolderExistAndCanCreatable(rootPath, folderName)) {
                if ( folderName.equals(FOLDER_NAME_MAP) )   { // map folder 不可寫入時, 顯示權限dialog
                    UnzipFolder.showExternalSdCardnoPremissionDialog = true;
                } else {
                    rootPath = null;
                }
            }
        }
        return rootPath;
    }

    /**
     * A null candidate keeps the earlier result. Version ties keep the earlier result too, because
     * the test uses less-than-or-equal.
     */
    static String getLastRootPath(String rootPath, String lastRootPath, String folderName) {
        if (rootPath == null) {

            rootPath = lastRootPath;

        } else if ( (lastRootPath != null) && folderName.equals(FOLDER_NAME_MAP) && (getMapVersion(rootPath) <= getMapVersion(lastRootPath)) ) {

            rootPath = lastRootPath;

        }
        return rootPath;
    }

    /**
     * Reads the version through DBLib from the MAP folder inside this root's map folder. A null
     * root, or a string that is not an integer (null included, since Integer.valueOf throws
     * NumberFormatException for it), yields 0, which loses every comparison against a real
     * version.
     */
    static int getMapVersion(String rootPath) {
        if (rootPath == null) return 0;

        String mapPath = FOLDER_NAME_MAP+"/MAP";
        String mapVersion = DBLib.GetMapVersion(FileApi.connectFolder(rootPath, mapPath));
        int result = 0;
        try {
            result = Integer.valueOf(mapVersion);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Scans the compat directories from the last entry to the first and returns the first one that
     * holds the folder, so later entries take priority over earlier ones. Any exception is logged
     * and gives null.
     */
    static String findPathByCheckingAllCompatApi(Context ctx, String folderName) {
        String rootPath = null;

        try {
            File[] compatExtDirs = StoragePathHelper.createCompatExternalDirs(ctx);

            if (compatExtDirs != null) {

                int lastIndex = compatExtDirs.length - 1;

                for (int i = lastIndex; i >= 0; i--) {

                    File path = compatExtDirs[i];

                    if ((path != null) && path.exists()) {

                        File naviFolder = getNaviPathBy(path.getAbsolutePath(), folderName);

                        if (naviFolder != null && naviFolder.exists()) {

                            rootPath = path.getAbsolutePath();
                            return rootPath;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootPath;
    }

    /**
     * Returns the shared storage (INTERNAL_SD_CARD on older devices) only if it exists and is creatable; otherwise
     * returns null.
     */
    static String findInternalSdCardPath(Context ctx) {
        String rootPath = null;
        boolean bReadAndWirte;

        try {
            File internalSd = Environment.getExternalStorageDirectory();

            // The check applies to the storage root itself, not to a named folder, so a creatable
            // root qualifies even before any data folder exists.
            bReadAndWirte = isExistCreatableNaviFolderWithPath(internalSd);
            if (bReadAndWirte) {
                rootPath = internalSd.getPath();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootPath;
    }

    // 找出與internal sdcard內容不同的可寫入路徑, 若compat api的external dir可寫入則以其為準
    static String findExternalSdCardPath(Context ctx) {
        String rootPath = null;
        boolean bReadAndWirte;

        try {
            File internalSd = Environment.getExternalStorageDirectory();

            bReadAndWirte = isExistCreatableNaviFolderWithPath(internalSd);
            // The listings of internal storage are compared with each card below, so that a list
            // entry showing the same contents as internal storage is not treated as external.
            int internalSdFileConuts = internalSd.list().length;
            String[] internalSdFileList = internalSd.list();

            String[] sdcardPathArray = StoragePathHelper.getSDCardList(ctx);

            // The loop does not break, so the last qualifying entry wins. An internal listing with
            // zero entries disqualifies every entry. An exception ends the loop but keeps the
            // candidate found so far.
            for (String sdcardPath : sdcardPathArray) {

                File file = new File(sdcardPath);

                // 與internal相同的folder不算external
                if (isExistCreatableNaviFolderWithPath(file) && internalSdFileConuts > 0
                        && file.list().length != internalSdFileConuts && internalSdFileList != null
                        && !Arrays.equals(file.list(), internalSdFileList)) {
                    rootPath = sdcardPath;
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // This check runs outside the try and after the loop, so a creatable compat directory
        // replaces any path chosen from the list.
        File extSdcardDir = StoragePathHelper.getExternalSdcardCompatDir(ctx);

        bReadAndWirte = isExistCreatableNaviFolderWithPath(extSdcardDir);
        if (bReadAndWirte) {
            rootPath = extSdcardDir.getPath();
        }

        return rootPath;

    }

    // 此method可找出external or internal
    static String findPathFromSdcardList(Context ctx, String folderName) {
        String[] sdcardPathArray = StoragePathHelper.getSDCardList(ctx);
        String rootPath = null;

        for (String sdcardPath : sdcardPathArray) {
            if (isNaviFolderExistAndCanCreatable(sdcardPath, folderName)) {
               rootPath = sdcardPath;
            }
        }

        return rootPath;
    }

    /**
     * Returns the root of the external compat directory when the requested folder exists inside
     * it, and null when the directory is null or lacks the folder.
     */
    static String findPathFromCompatApi(Context ctx, String folderName) {
        String rootPath = null;

        File extSdcardDir = StoragePathHelper.getExternalSdcardCompatDir(ctx);

        if(extSdcardDir!=null){
            File dbDirPath = getNaviPathBy(extSdcardDir.getAbsolutePath(), folderName);
            if (dbDirPath.exists()) {
                rootPath = extSdcardDir.getAbsolutePath();
            }
        }
        return rootPath;
    }

    static boolean isNaviFolderExistAndCanCreatable(String path, String folderName) {
        File dbDirPath = getNaviPathBy(path, folderName);
        return isExistCreatableNaviFolderWithPath(dbDirPath);
    }

    static File getNaviPathBy(String path, String folderName) {
        return new File(FileApi.connectFolder(path, folderName));
    }

    /**
     * Returns false for null, for a path that does not exist, and when FileApi's creatable check
     * throws; otherwise it returns that check's result.
     */
    static boolean isExistCreatableNaviFolderWithPath(File dbDirPath) {
        boolean z = false;

        if (dbDirPath != null) {
            if (dbDirPath.exists()) {

                try {
                    z = FileApi.canExtStorageCreatable(dbDirPath.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return z;
    }

    /**
     * The first call may run the full storage search through getEngineDBPath.
     */
    public static boolean isEngineDirExist(Context ctx) {
        String CITUS_DB_PATH = DataDirectoryHelper.getEngineDBPath(ctx);
        File dbFilePath = new File(CITUS_DB_PATH);
        boolean bDbPathExist = dbFilePath.exists();

        return bDbPathExist;
    }

    /**
     * Caches the full map folder path apart from mMapRootPath. Both are cleared together by
     * clearDbPath, so resetting only one would leave this path out of date.
     */
    public static String getEngineDBPath(Context ctx) {
        if (mNaviEnginePath == null) {

            String sdcardPath = findSdCardPathContainEngineFolder(ctx, FOLDER_NAME_MAP);

            mNaviEnginePath = FileApi.connectFolder(sdcardPath, FOLDER_NAME_MAP);
        }
        return mNaviEnginePath;
    }


    public static boolean isN3DataBaseDirExist(Context ctx) {
        String CITUS_DB_PATH = DataDirectoryHelper.getEngineDBPathN3(ctx);
        File dbFilePath = new File(CITUS_DB_PATH);
        boolean bDbPathExist = dbFilePath.exists();

        return bDbPathExist;
    }

    /**
     * Returns an empty string when the folder is missing, and new File("") does not exist, so
     * isN3DataBaseDirExist then reports false.
     */
    public static String getEngineDBPathN3(Context ctx) {
        File file = new File(FileApi.connectFolder(findSdCardPathContainEngineFolder(ctx, FOLDER_NAME_MAP), CITUS_FOLDER_DB_N3));
        return file.exists() ? file.getAbsolutePath() : "";
    }

    public static String getMapVerPath(Context ctx) {
        String path = FileApi.connectFolder(getEngineDBPath(ctx), CITUS_DB_MAP);

        return path;
    }

    /**
     * Used only as the fallback in SystemCache when no external cache directory exists.
     */
    private static String getCachePath(Context ctx) {
        return FileApi.connectFolder(StoragePathHelper.getCompatStorageDirPath(ctx), CITUS_FOLDER_CACHE);
    }

    public static String getDebugLogPath(Context ctx) {
        return FileApi.connectFolder(getUserDataFolderPath(ctx), FOLDER_DEBUG_LOG);
    }

    public static String getNaviIconCatgoryFolder(Context ctx) { // 抓出圖資中icon資料夾
        return FileApi.connectFolder(getEngineDBPath(ctx), NAVIKING_ICON_CATGORY_PATH);
    }

    public static String getUserDataFolderPath(Context ctx) {
        return FileApi.connectFolder(findSdCardPathContainEngineFolder(ctx, FOLDER_NAME_USER_DATA), FOLDER_NAME_USER_DATA);
    }

    public static String getMapFolderPath(Context ctx) {
        return FileApi.connectFolder(findSdCardPathContainEngineFolder(ctx, FOLDER_NAME_MAP), FOLDER_NAME_MAP);
    }

    public static String getHomeWallpaperBackgroundPath(Context ctx) {
        return FileApi.connectFolderAndFileName(getUserDataFolderPath(ctx), CUSTOM_BACKGROUND_IMAGE_PATH);
    }

    public static String getRegisterSerialNumberPath(Context ctx) {

        return FileApi.connectFolder(getUserDataFolderPath(ctx), REGISTER_SERIAL_NUMBER_PATH);

    }

    public static String getWarnSoundFilePath(Context ctx) { // 抓出圖資中speedOver file vaw
        return FileApi.connectFolder(getEngineDBPath(ctx), SPEED_OVER_FILE_PATH);
    }

    public static String getCCTVEntryFilePath(Context ctx) {
        return FileApi.connectFolder(getEngineDBPath(ctx), CCTV_ENTRY_FILE_PATH);
    }

    public static String getCCTVExitFilePath(Context ctx) {
        return FileApi.connectFolder(getEngineDBPath(ctx), CCTV_EXIT_FILE_PATH);
    }

    public static void clearDbPath() {
        mNaviEnginePath = null;
        mMapRootPath = null;
        mUserDataRootPath = null;
        mMapTempRootPath = null;
    }

    public static class VR {

        private static final String VR_DIR_PATH = "VR";
        private static final String VR_DIR_PATH_LIB = "lib";

        public static final String VR_DIR_WAVE_DIR1 = "wavefile/pilicar";
        private static String mVRBinResDir;
        private static String mVRLibResDir; // vr lib folder path

        public static final String VR_FILE_CROSSROAD_BIN = "VRRoadJunc.bin";
        public static final String VR_FILE_PATH_MTO_BIN = "VRMTO.bin";
        public static final String VR_FILE_TURN_BY_TURN_BIN = "TurnWavFile.bin";
        public static final String VR_FILE_UNIROAD_BIN = "VRRoadUniq.bin";
        public static final String VR_FILE_WAVE_BIN = "TalkWavFile.bin";

        /**
         * Computed once and kept for the process lifetime; clearDbPath does not reset it. Devices
         * for which DeviceHelper.N5.isNaviKingN5 returns true use the user data folder, and all
         * others use the MAP folder inside the map database.
         */
        public static String getVRDir(Context context) {
            if (mVRBinResDir == null) {
                if (DeviceHelper.N5.isNaviKingN5(context)) {
                    mVRBinResDir = getUserDataFolderPath(context) + VR_DIR_PATH;
                } else {
                    mVRBinResDir = getMapVerPath(context) + VR_DIR_PATH;
                }
            }

            return mVRBinResDir;
        }

        /**
         * Rebuilt on each call from VrDataDirectory rather than cached.
         */
        public static String getVRLibExtResDir(Context context) {
            return VrDataDirectory.getVRDestFolderPath(context) + "/" + VR_DIR_PATH_LIB;
        }
    }

    public static String getTtsUserDataSaveFolderPath(Context context) {
        return getUserDataFolderPath(context) + "/" + "SAVE";
    }

    public static String getTtsUserDataSaveLogFolderPath(Context context) {
        return getUserDataFolderPath(context) + "/" + "SAVE/defaultuser";
    }
    // 判斷圖資資料夾是否存在
    public static boolean hasDatabaseFolder(Context context){
        String path =  DataDirectoryHelper.getEngineDBPath(context);
        File file = new File(path);
        return file.exists();
    }

    /**
     * File(parent, child) resolves the leading slash of the child relative to dbPath, giving a
     * path inside the database's MAP folder.
     */
    public static String getCheckFileListFullPath(String dbPath) {
        return new File(dbPath, "/MAP/check_file_necessary").getAbsolutePath();
    }


    public static class TmcCachePath {
        public static final String TMC_UPLOAD_CACHE_DOT_PATH = "tmc_cache/dot/";
        public static final String TMC_UPLOAD_CACHE_LINE_PATH = "tmc_cache/line/";

        /**
         * Creates the type's folder if needed and names the file with
         * Utility.getCurrentTimeHoursForamt(). Any exception, including one from the folder
         * lookup, gives null.
         */
        public static String getTmcCacheFilePath(Context ctx, TmcCacheFileAgent.TmcType tmcType) {
            String s = null;
            try {
                String path = getTmcCacheFolderByType(ctx, tmcType);
                File filePath = new File(path);

                if (!filePath.exists()) {
                    filePath.mkdirs();
                }

                String todayHourTimeFormat = Utility.getCurrentTimeHoursForamt();
                s = FileApi.connectFolder(path, todayHourTimeFormat);

            } catch (Exception e) {
                e.printStackTrace();
                s = null;
            }

            return s;
        }

        public static String getTmcCacheFolderByType(Context ctx, TmcCacheFileAgent.TmcType tmcType) {

            // Only LineTmcRoadArray maps to the line folder; every other value, null included,
            // maps to the dot folder.
            String path = (tmcType == TmcCacheFileAgent.TmcType.LineTmcRoadArray) ? TMC_UPLOAD_CACHE_LINE_PATH : TMC_UPLOAD_CACHE_DOT_PATH;

            return FileApi.connectFolder(SystemCache.getSystemCacheFolder(ctx), path);
        }

    }

    public static class SystemCache {

        /**
         * When no external cache directory exists, it falls back to a cache folder under the
         * compat storage directory and creates that folder first.
         */
        public static File getSystemCacheFolder(Context ctx) {
            File[] caches = ContextCompat.getExternalCacheDirs(ctx);

            if( caches != null ){

                // 從最後一個開始找第一個存在的cache folder
                for (int i = caches.length - 1; i >= 0; i--) {

                    File c = caches[i];

                    if (c != null && c.exists() ) {
                        return c;
                    }
                }
            }

            String cacheFolderPath = getCachePath(ctx);

            if(cacheFolderPath != null){
                FileApi.createFolderIfNotExist(cacheFolderPath);
            }

            return new File(cacheFolderPath);
        }
    }

    public static class UnzipFolder {

        /**
         * Set by checkFolderRootPath when a map folder exists but is not creatable; nothing in
         * this class clears it.
         */
        public static boolean showExternalSdCardnoPremissionDialog = false;

        /**
         * The temp folder follows the card stored in settings. With no stored choice it falls back
         * to the temp slot of findSdCardPathContainEngineFolder, which is cached after its first
         * search.
         */
        public static String getTempFolderPath(Context ctx) {
            String getTempFolderPath;
            int previousSelected = SettingsManager.DownloadMapDb.getSelectedDownloadSdcard(ctx);

            if (previousSelected == SettingsManager.DownloadMapDb.DOWOLOAD_SDCARD_INTERNAL) {
                getTempFolderPath = FileApi.connectFolder(findInternalSdCardPath(ctx), FOLDER_NAME_TEMP);
            } else if (previousSelected == SettingsManager.DownloadMapDb.DOWOLOAD_SDCARD_EXTERNAL) {
                getTempFolderPath = FileApi.connectFolder(findExternalSdCardPath(ctx), FOLDER_NAME_TEMP);
            } else {
                getTempFolderPath = FileApi.connectFolder(findSdCardPathContainEngineFolder(ctx, FOLDER_NAME_TEMP), FOLDER_NAME_TEMP);
            }

            Log.i(TAG, "getTempFolderPath:" + getTempFolderPath);

            return getTempFolderPath;

        }

        public static String getTempVRFolderPath(Context ctx) {
            String getTempFolderPath = FileApi.connectFolder(findInternalSdCardPath(ctx), FOLDER_NAME_TEMP); //VR存在internal sdcard

            Log.i(TAG, "getTempFolderPath:" + getTempFolderPath);

            return getTempFolderPath;
        }

        /**
         * Same card selection as getTempFolderPath, joined with the unzip subpath.
         */
        public static String getUnzipFolderPath(Context ctx) {
            int previousSelected = SettingsManager.DownloadMapDb.getSelectedDownloadSdcard(ctx);

            String getUnzipFolderPath;

            if (previousSelected == SettingsManager.DownloadMapDb.DOWOLOAD_SDCARD_INTERNAL) {
                getUnzipFolderPath = FileApi.connectFolder(findInternalSdCardPath(ctx), FOLDER_NAME_TEMP_UNZIP);
            } else if (previousSelected == SettingsManager.DownloadMapDb.DOWOLOAD_SDCARD_EXTERNAL) {
                getUnzipFolderPath = FileApi.connectFolder(findExternalSdCardPath(ctx), FOLDER_NAME_TEMP_UNZIP);
            } else {
                getUnzipFolderPath = FileApi.connectFolder(findSdCardPathContainEngineFolder(ctx, FOLDER_NAME_TEMP), FOLDER_NAME_TEMP_UNZIP);
            }


            Log.i(TAG, "getUnzipFolderPath:" + getUnzipFolderPath);


            return getUnzipFolderPath;
        }

        /**
         * Same card selection as getTempFolderPath, joined with the map folder inside the unzip
         * subpath.
         */
        public static String getUnzipMapFolderPath(Context ctx) {

            String getUnzipMapFolderPath;

            int previousSelected = SettingsManager.DownloadMapDb.getSelectedDownloadSdcard(ctx);


            if (previousSelected == SettingsManager.DownloadMapDb.DOWOLOAD_SDCARD_INTERNAL) {

                getUnzipMapFolderPath = FileApi.connectFolder(findInternalSdCardPath(ctx), FOLDER_NAME_TEMP_UNZIP_MAP);
            } else if (previousSelected == SettingsManager.DownloadMapDb.DOWOLOAD_SDCARD_EXTERNAL) {
                getUnzipMapFolderPath = FileApi.connectFolder(findExternalSdCardPath(ctx), FOLDER_NAME_TEMP_UNZIP_MAP);
            } else {
                getUnzipMapFolderPath = FileApi.connectFolder(findSdCardPathContainEngineFolder(ctx, FOLDER_NAME_TEMP), FOLDER_NAME_TEMP_UNZIP_MAP);
            }

            Log.i(TAG, "getUnzipMapFolderPath:" + getUnzipMapFolderPath);

            return getUnzipMapFolderPath;

        }

        /**
         * Unlike the other unzip paths, this one sits under the user data folder and ignores the
         * stored card choice.
         */
        public static String getVRUnzipFolderPath(Context ctx) {
            String getVRUnzipFolderPath;

            getVRUnzipFolderPath = FileApi.connectFolder(getUserDataFolderPath(ctx), FOLDER_NAME_TEMP_UNZIP_VR);

            return getVRUnzipFolderPath;
        }
    }
}
