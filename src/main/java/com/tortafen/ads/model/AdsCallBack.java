package com.tortafen.ads.model;

/**
 * Ad play ended or canceled would notify owner though this callback
 */
public interface AdsCallBack {

	void onResultAdData(VideoAdRealTime realTime);
	
	void onResultFail(String message);
	
	void onResultError();

	void onResultPass();

    /**
     * Dismiss, cancel and skip each report the ad that ended with the playback position and
     * duration at that moment.
     */
    void onResultDismiss(VideoAdRealTime realTime, int position, int duration);

    void onResultCancel(VideoAdRealTime realTime, int position, int duration);

	void onResultSkipAD(VideoAdRealTime realTime, int position, int duration);

	void onResultMuteBtn(boolean isShow);

	void onResultPreparedListener();
}
