/*
 * Sends each cached traffic file of one type as a single request, and deletes the file once the
 * server accepts it. run locks the enum constant, which is the same object TmcCacheFileAgent locks
 * when it appends or prunes. So no file is written to or removed while it is being read and sent.
 * The file's lines are trimmed and joined with ";", so "a\nb\n" becomes "a;b". An empty file is
 * deleted without any request. A failed read or upload leaves the file in place for a later run.
 */
package com.tortafen.navi;

import android.content.Context;

import com.tortafen.model.json.TmcSpeedUploadInfo;
import com.tortafen.web.WebAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Sends the cached traffic uploads of one type, one file per request with its batches joined by
 * ";", and deletes each file the server took.
 */
public class TmcCacheUploadThread extends Thread {

    private final Context mContext;
    private final TmcCacheFileAgent.TmcType mTmcType;

    public TmcCacheUploadThread(Context context, TmcCacheFileAgent.TmcType tmcType) {
        super("TmcCacheUploadThread");
        mContext = context;
        mTmcType = tmcType;
    }

    @Override
    public void run() {
        synchronized (mTmcType) {
            for (File file : TmcCacheFileAgent.getCacheFiles(mContext, mTmcType)) {
                try {
                    String data = read(file).trim().replace("\n", ";");
                    if (data.isEmpty() || upload(data)) {
                        file.delete();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static String read(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies the whole file in 8 KB chunks and stops when read reports the end of the
            // stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    boolean upload(String data) {
        TmcSpeedUploadInfo info = UploadTMCThread.createTmcUploadInfo(mContext, data);
        // Road-array files go to one service call, and every other type goes to the dot-array
        // call.
        if (mTmcType == TmcCacheFileAgent.TmcType.LineTmcRoadArray) {
            return WebAgent.Tmc.updateStaticEpochTimeTmcRoadArray(mContext, info);
        }
        return WebAgent.Tmc.updateStaticEpochTimeTmcArray(mContext, info);
    }
}
