package com.tortafen.navi;

import android.content.Context;

import com.tortafen.utility.DataDirectoryHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps traffic uploads made without network in files, one file per hour and type, one batch per
 * line, until TmcCacheUploadThread sends them.
 */
public class TmcCacheFileAgent {

    public enum TmcType {
        DotTmcArray, LineTmcRoadArray
    }

    /**
     * Cached data older than this is of no use to the traffic service.
     */
    static final long CACHE_KEEP_TIME_IN_MS = 24 * 60 * 60 * 1000;

    public static void saveTmcCacheDataToTodayFile(Context context, String data, TmcType tmcType) {
        String path = DataDirectoryHelper.TmcCachePath.getTmcCacheFilePath(context, tmcType);
        if (path == null || data == null || data.isEmpty()) {
            return;
        }
        synchronized (tmcType) {
            try (FileOutputStream out = new FileOutputStream(path, true)) {
                out.write((data + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void clearUpFileIfOutOfDate(Context context, TmcType tmcType) {
        long oldest = System.currentTimeMillis() - CACHE_KEEP_TIME_IN_MS;
        synchronized (tmcType) {
            for (File file : getCacheFiles(context, tmcType)) {
                if (file.lastModified() < oldest) {
                    file.delete();
                }
            }
        }
    }

    static File[] getCacheFiles(Context context, TmcType tmcType) {
        File[] files = new File(DataDirectoryHelper.TmcCachePath.getTmcCacheFolderByType(context, tmcType)).listFiles();
        return files != null ? files : new File[0];
    }
}
