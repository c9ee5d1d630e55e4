package com.tortafen.ads.model;

import android.content.Context;

import com.tortafen.ads.api.AdsApi;

/**
 * The ad to play now: its stream (multiRate) or a plain video url, its banner image and what a
 * banner click opens (type AdsManager.TYPE_*, target).
 */
public class VideoAdRealTime {

	String adId;
	String url;
	String multiRate;
	String imgUrl;
	int type;
	String target;

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMultiRate() {
		return multiRate;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getType() {
		return type;
	}

	public String getTarget() {
		return target;
	}

	/**
	 * Counts a click on this ad's banner.
	 */
	public void uploadAdClickTask(Context context) {
		AdsApi.uploadAdClickTask(context, adId);
	}
}
