package com.tortafen.utility;

/**
 * Result of a trial check: OnSuccess when the licence server gave the trial period (saved for
 * AuthManager.getRemainTrialDay), OnFail when it refused or could not be reached.
 */
public interface TrialPermissonCallBack {

	void OnSuccess();

	void OnFail();
}
