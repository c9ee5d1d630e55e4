/*
 * Per-ad state: download id, file path, progress in percent and bytes, plus the plays left.
 * reduceCount lowers the plays left by one, and checkCanPlay tests them together with the download
 * flag and the file on disk.
 */
package com.tortafen.ads.model;

import android.content.Context;

import com.tortafen.ads.utils.DataDirectoryHelper;

import java.io.File;

/**
 * What the device knows of one ad: its download and the plays left.
 */
public class VideoAdStatus {

	String adId;
	int downloadId;
	String filePath;
	int count;
	boolean downloadComplete;
	long downloadedBytes;
	long totalBytes;
	int progress;

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setDownloadId(int downloadId) {
		this.downloadId = downloadId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void reduceCount() {
		// Stops at zero, so the count never goes negative.
		if (count > 0) {
			count--;
		}
	}

	public boolean getDownloadComplete() {
		return downloadComplete;
	}

	public void setDownloadComplete(boolean downloadComplete) {
		this.downloadComplete = downloadComplete;
	}

	public long getDownloadedBytes() {
		return downloadedBytes;
	}

	public void setDownlaodedBytes(long downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * Downloaded, its file there, and plays left.
	 */
	public boolean checkCanPlay(Context context) {
		// The path is the ad folder, which ends with a separator, plus adId.mp4. A file deleted
		// after its download finished makes this false even with plays left.
		return downloadComplete && count > 0 && new File(DataDirectoryHelper.getADPath(context) + adId + ".mp4").exists();
	}
}
