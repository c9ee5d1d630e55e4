/*
 * Checks the server for newer app or data versions and reports them to the download screen, then
 * downloads, unzips and installs one file at a time. One shared instance, made by
 * initDownloadManager and fetched by getDownloadManager, keeps the folder paths, the screen's
 * interface and the current file. checkVersion must run before startNextDownload, since it stores
 * the interface that call forwards to. download replaces the stored paths and callback, so
 * startToSetupUnZipFolder and deleteZipFile act on the folders of the last download. Each task
 * runs on a new cached thread pool, so tasks do not queue behind one another.
 */
package com.tortafen.utility.download;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.tortafen.model.ClientUpdateResult;
import com.tortafen.n5.vr.VRHelper;
import com.tortafen.utility.DBFileUtils;
import com.tortafen.utility.DownloadSeviceDBFileUtils;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.unzip.UnZipUtils;
import com.tortafen.web.WebAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * The download screens' helper: asks the server for new versions, downloads one file at a time,
 * unzips it, and puts the extracted data in place. The download screen drives the queue through
 * DownloadMangerInterface.
 */
public class DownloadManager {

	public interface DownloadMangerInterface {
		void startNextDownload();

		void checkDataVersionResult(ArrayList<ArrayList<DBVersionResult>> resultList);

		void checkAppVersionResult(ArrayList<DBVersionResult> resultList);

		void noNewDataVersion();

		void noNewAppVersion();

		void onNoResponse();

		void timeout();
	}

	/**
	 * Replaced on each initDownloadManager call; null until the first call.
	 */
	static DownloadManager sDownloadManager;

	Context mContext;
	String mDBPath;
	String mUnzipPath;
	String mTempPath;
	DBFileUtils.DBFileUtilsCallBack mDBFileUtilsCallBack;
	DownloadMangerInterface mInterface;
	Downloader mDownloader;
	UnZipUtils mUnZipUtils;
	DBVersionResult mCurrentResult;
	boolean mIsDownloading;

	/**
	 * Stores the context and folders for a later setup; the screen's interface stays unset until
	 * checkVersion.
	 */
	public static void initDownloadManager(Context context, String dbPath, String unzipPath, String tempPath,
			Downloader.DownloadCallBack downloadCallBack, DBFileUtils.DBFileUtilsCallBack dbFileUtilsCallBack) {
		sDownloadManager = new DownloadManager();
		sDownloadManager.mContext = context;
		sDownloadManager.mDBPath = dbPath;
		sDownloadManager.mUnzipPath = unzipPath;
		sDownloadManager.mTempPath = tempPath;
		sDownloadManager.mDBFileUtilsCallBack = dbFileUtilsCallBack;
	}

	public static DownloadManager getDownloadManager() {
		return sDownloadManager;
	}

	/**
	 * Type 1 asks for the app; the other types for the data, one group per category (map, then
	 * voice when it is bought).
	 */
	public void checkVersion(final int downloadType, DownloadMangerInterface managerInterface) {
		// Kept for startNextDownload as well as for the answer below.
		mInterface = managerInterface;
		new AsyncTask<Void, Void, ClientUpdateResult>() {
			@Override
			protected ClientUpdateResult doInBackground(Void... params) {
				return WebAgent.checkClientUpdate(mContext, downloadType, true);
			}

			@Override
			protected void onPostExecute(ClientUpdateResult result) {
				// A null or failed answer is reported as no response, whatever the type.
				if (result == null || !result.isSuccess()) {
					mInterface.onNoResponse();
				} else if (downloadType == 1) {
					ArrayList<DBVersionResult> apps = result.getAppUpdateResult();
					if (apps != null && apps.size() > 0)
						mInterface.checkAppVersionResult(apps);
					else
						mInterface.noNewAppVersion();
				} else {
					ArrayList<ArrayList<DBVersionResult>> groups = new ArrayList<ArrayList<DBVersionResult>>();
					// Example: two map rows and one voice row, with the voice not bought, give one
					// group, the map; no map rows and no bought voice rows call noNewDataVersion.
					if (result.getMapUpdateResult() != null && result.getMapUpdateResult().size() > 0)
						groups.add(result.getMapUpdateResult());
					if (result.getVRUpdateResult() != null && result.getVRUpdateResult().size() > 0
							&& VRHelper.checkVRPurchased(mContext))
						groups.add(result.getVRUpdateResult());
					if (groups.size() > 0)
						mInterface.checkDataVersionResult(groups);
					else
						mInterface.noNewDataVersion();
				}
			}
		}.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Downloads one file into the temp folder. A downloaded app is remembered, so its file is
	 * deleted at a later start.
	 */
	public void download(Activity activity, String destFolderPath, String unzipFolderPath, String tempFolderPath,
			final Downloader.DownloadCallBack downloadCallBack, DBFileUtils.DBFileUtilsCallBack dbFileUtilsCallBack,
			final DBVersionResult result) {
		// These overwrite the folders given to initDownloadManager, and startToSetupUnZipFolder
		// and deleteZipFile use them next.
		mDBPath = destFolderPath;
		mUnzipPath = unzipFolderPath;
		mTempPath = tempFolderPath;
		mDBFileUtilsCallBack = dbFileUtilsCallBack;
		mCurrentResult = result;
		mIsDownloading = true;
		mDownloader = new Downloader(activity, tempFolderPath, new Downloader.DownloadCallBack() {
			@Override
			public void onPreExecute() {
				downloadCallBack.onPreExecute();
			}

			@Override
			public void onProgressUpate(Float progressValue) {
				downloadCallBack.onProgressUpate(progressValue);
			}

			@Override
			public void onDownloadDone(String fileNamePath, boolean bSuccess) {
				// An app file is recorded before the screen hears of it, so a later start can find
				// and delete it.
				if (bSuccess && result.getCategory() == 1)
					SettingsManager.setDownloadApkPath(mContext, new File(fileNamePath));
				downloadCallBack.onDownloadDone(fileNamePath, bSuccess);
			}
		});
		mDownloader.setResumeDownloadMode(true);
		mDownloader.executeOnExecutor(Executors.newCachedThreadPool(), result.getWebsite());
	}

	public void unzip(String zipFilePath, String unzipFolderPath, UnZipUtils.UnZipCallBack callBack) {
		mUnZipUtils = new UnZipUtils(zipFilePath, unzipFolderPath, callBack);
		mUnZipUtils.executeOnExecutor(Executors.newCachedThreadPool());
	}

	public void startNextDownload() {
		mInterface.startNextDownload();
	}

	/**
	 * Moves the extracted data of the last download into place.
	 */
	public void startToSetupUnZipFolder() {
		// Uses the paths and callback of the last download call, or those of initDownloadManager
		// when none ran.
		new DownloadSeviceDBFileUtils(mContext, mDBPath, mUnzipPath, mTempPath, mDBFileUtilsCallBack)
				.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Deletes the downloaded zip files kept in the temp folder.
	 */
	public void deleteZipFile() {
		// listFiles gives null when the temp folder is missing or unreadable, and then nothing is
		// deleted; only names ending exactly in lower-case ".zip" are removed.
		File[] files = new File(mTempPath).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(".zip"))
					file.delete();
			}
		}
	}

	public void cancleDownload() {
		if (mDownloader != null)
			mDownloader.cancel(true);
		// Cleared even when no download was started, so the flag reads false after any cancel.
		mIsDownloading = false;
	}

	public void cancleUnzip() {
		if (mUnZipUtils != null)
			mUnZipUtils.cancel(true);
	}

	public void setIsDownloading(boolean isDownloading) {
		mIsDownloading = isDownloading;
	}

	public boolean isDownloadingVRFile() {
		// Category 7 is the voice data; this reflects the last file handed to download, whether it
		// finished or not.
		return mCurrentResult != null && mCurrentResult.getCategory() == 7;
	}
}
