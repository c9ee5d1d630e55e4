package com.tortafen.ads.model;

/**
 * One ad of the ad list: its id, the address of its mp4 file and how often it may be played.
 */
public class VideoAd {

	String adId;
	String url;
	int count;
	int downloadId;

	public String getAdId() {
		return adId;
	}

	public String getUrl() {
		return url;
	}

	public int getCount() {
		return count;
	}

	public int getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(int downloadId) {
		this.downloadId = downloadId;
	}
}
