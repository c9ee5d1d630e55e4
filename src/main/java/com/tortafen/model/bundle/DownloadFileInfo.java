/*
 * Carries what one downloadable package needs: source URLs, temporary, destination and unzip
 * folder paths, category, version, size and intro text, in a form Java serialization can write
 * out.
 */
package com.tortafen.model.bundle;

import java.io.Serializable;

public class DownloadFileInfo implements Serializable {
    /**
     * String fields start empty, so the no-argument constructor leaves no nulls; the full
     * constructor stores its arguments as given, nulls included.
     */
    public String mWebsite = "";
    public String mTempPath = "";
    public String mDestFolderPath = "";
    public String mUnzipDBFolderPath = "";
    public int mCategory = 0;
    public String mVersion = "";
    public long mSize = 0;
    public String mIntro = "";
    public String mHighSpeedUrl = "";
    public String mLowSpeedUrl = "";

    public DownloadFileInfo() {
    }

    public DownloadFileInfo(String url, String tempPath, String destFolderPath, String unzipDBFolderPath, int category, String version, long size, String intro, String highSpeedUrl, String lowSpeedUrl) {
        mWebsite = url;
        mTempPath = tempPath;
        mDestFolderPath = destFolderPath;
        mUnzipDBFolderPath = unzipDBFolderPath;
        mCategory = category;
        mVersion = version;
        mSize = size;
        mIntro = intro;
        mHighSpeedUrl = highSpeedUrl;
        mLowSpeedUrl = lowSpeedUrl;
    }
}
