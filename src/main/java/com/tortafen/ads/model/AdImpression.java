package com.tortafen.ads.model;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One view (or click) of an ad: its id and when it happened.
 */
public class AdImpression {

	String adId;
	String time;

	public void setAdImpression(Context context, String adId) {
		this.adId = adId;
		this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
