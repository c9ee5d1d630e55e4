package com.tortafen.utility;

import android.app.Application;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.model.RegisterResult;
import com.tortafen.model.json.AuthInfo;
import com.tortafen.web.WebAgent;

/**
 * The 4G pass of the lite build (Google Play standard N5, 1005): at each start the licence server
 * is asked whether this device may use the app (AuthInfo N5_CHECK_SERVICE_N5LITE), and the answer
 * is kept in SettingsManager.Cht4gPass.
 */
public class Cht4GPassAgent {

	public static void checkCht4gPassIfGooglePlayLite(final Application application) {
		if (!DeviceHelper.checkAppVersionMatch(application, DeviceHelper.N5_GOOGLEPLAY_STD)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				AuthInfo authInfo = new AuthInfo("", AuthInfo.N5_CHECK_SERVICE_N5LITE, new String[] {
						UtilityApi.getHardwareId(application), UtilityApi.AppInfo.getAppVersionName(application) });
				RegisterResult result = WebAgent.Permission.checkTrial(application, authInfo);
				SettingsManager.Cht4gPass.setCht4gPassStatus(application, RegisterResult.isResultCodeSuccess(result));
			}
		}).start();
	}
}
