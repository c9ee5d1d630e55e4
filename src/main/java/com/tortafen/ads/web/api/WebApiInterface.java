package com.tortafen.ads.web.api;

/**
 * Gets the ad server's answer text on the main thread; null when there was none.
 */
public interface WebApiInterface {

	void onResultDone(String result);
}
