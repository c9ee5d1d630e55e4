package com.tortafen.utility;

import com.tortafen.model.FacebookData;

/**
 * Callbacks of FBHelper to the screen that started a Facebook sign-in.
 */
public interface FBInterface {

	/** The profile was read and stored. */
	void onGetDataDone(FacebookData facebookInfo);

	void OnLogOut();

	void OnLogIn();
}
