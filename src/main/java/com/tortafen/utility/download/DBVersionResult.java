package com.tortafen.utility.download;

/**
 * One downloadable file of the update check: the map data (category 0), the app (1) or the voice
 * data (7). Categories 10 and 11 are the placeholder rows the download screen appends. mWebsite is
 * the address used for the download; for the map it is switched between the high and low speed
 * addresses.
 */
public class DBVersionResult {

	public String mWebsite = "";
	public int mCatogory;
	public String mVersion = "";
	public long mSize;
	public String mIntro = "";
	public String mHighSpeedUrl = "";
	public String mlowSpeedUrl = "";

	public DBVersionResult() {
	}

	public DBVersionResult(String website, int category, String version, long size, String intro,
			String highSpeedUrl, String lowSpeedUrl) {
		mWebsite = website;
		mCatogory = category;
		mVersion = version;
		mSize = size;
		mIntro = intro;
		mHighSpeedUrl = highSpeedUrl;
		mlowSpeedUrl = lowSpeedUrl;
	}

	public int getCategory() {
		return mCatogory;
	}

	public long getSize() {
		return mSize;
	}

	public String getIntro() {
		return mIntro;
	}

	public String getWebsite() {
		return mWebsite;
	}

	public void setWebsite(String website) {
		mWebsite = website;
	}

	public String getHighSpeedUrl() {
		return mHighSpeedUrl;
	}

	public String getLowSpeedUrl() {
		return mlowSpeedUrl;
	}
}
