package com.tortafen.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.tortafen.api.utility.FileApi;

import java.io.File;

/**
 * Puts an extracted download in place. Map data (category 0): the current map folder is deleted,
 * the extracted folder is moved in its place and the temp folder is deleted. Voice data (category
 * 7): the extracted files are merged into the voice folder and the extracted folder is deleted.
 */
public class DownloadSeviceDBFileUtils extends AsyncTask<Void, Integer, Boolean> {

	static final int STEP_DELETE_DB = 0;
	static final int STEP_MOVE = 1;
	static final int STEP_DELETE_TEMP = 2;

	String mDestFolderPath;
	String mUnzipDBFolderPath;
	String mTempFolderPath;
	DBFileUtils.DBFileUtilsCallBack mCallBack;
	int mCategory;

	public DownloadSeviceDBFileUtils(Context context, String destFolderPath, String unzipDBFolderPath,
			String tempFolderPath, DBFileUtils.DBFileUtilsCallBack callBack) {
		mDestFolderPath = destFolderPath;
		mUnzipDBFolderPath = unzipDBFolderPath;
		mTempFolderPath = tempFolderPath;
		mCallBack = callBack;
	}

	@Override
	protected void onPreExecute() {
		mCategory = mCallBack.getDownloadCategory();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (mCategory == 7) {
			publishProgress(STEP_MOVE);
			FileApi.copyDirectory(mUnzipDBFolderPath, mDestFolderPath);
			publishProgress(STEP_DELETE_TEMP);
			FileApi.deleteDir(mUnzipDBFolderPath);
		} else {
			publishProgress(STEP_DELETE_DB);
			FileApi.deleteDir(mDestFolderPath);
			publishProgress(STEP_MOVE);
			FileApi.moveTo(mUnzipDBFolderPath, mDestFolderPath);
			publishProgress(STEP_DELETE_TEMP);
			FileApi.deleteDir(mTempFolderPath);
		}
		return new File(mDestFolderPath).exists();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		switch (values[0]) {
		case STEP_DELETE_DB:
			mCallBack.deletingDBFolder();
			break;
		case STEP_MOVE:
			mCallBack.movingUnzipDBFiles();
			break;
		default:
			mCallBack.deletingTempFolder();
			break;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mCallBack.allDone(result);
	}
}
