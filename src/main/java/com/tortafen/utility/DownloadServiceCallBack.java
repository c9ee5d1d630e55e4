package com.tortafen.utility;

import android.os.Bundle;

/**
 * What a screen hears from the download service through DownloadServiceMessenger: the status code
 * and the service's data bundle.
 */
public interface DownloadServiceCallBack {
	void onUpdateUI(int resultCode, Bundle resultData);

	void onStopDownload(int resultCode, Bundle resultData);

	void onRestartApp(int resultCode, Bundle resultData);

	void onFinish(int resultCode, Bundle resultData);
}
