/*
 * Runs the download screen that subclasses share. It reads the download type and origin from the
 * bundle, disables the bottom button and starts the subclass's version check. Subclasses fill the
 * result lists, the category map and the queue, then drive downloading, unzipping and cancelling
 * through the abstract methods and the three callback fields. The helpers here pick the target
 * folder for each category, add up download sizes, switch the button and list to a group, and
 * decide how the screen is left.
 */
package com.tortafen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.n5.VrDataDirectory;
import com.tortafen.n5.download.DBListViewWidget;
import com.tortafen.samsung.R;
import com.tortafen.utility.ClientUpdateHelper;
import com.tortafen.utility.DBFileUtils;
import com.tortafen.utility.DataDirectoryHelper;
import com.tortafen.utility.DialogAgent;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.download.DBVersionResult;
import com.tortafen.utility.download.DownloadManager;
import com.tortafen.utility.download.Downloader;
import com.tortafen.utility.unzip.UnZipUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Base of the download screens. The flipper shows checking (0), the list (1), up to date or done
 * (2) and no response (3). The bottom button's tag is its group: 1 start, 2 and 5 stop, 6 done,
 * 10 check again, 11 leave. Download types: 1 app, 2 data at the first start, 3 voice data, 4
 * data from the settings; fromWhere 1 closes the app on leaving, 2 goes back.
 */
public abstract class BaseDownloadActivity extends BaseActivity {

	static final String BUNDLE_DOWNLOAD_TYPE = "downloadType";
	static final String BUNDLE_FROM_WHERE = "fromWhere";

	DBListViewWidget mListView;
	Button mBottomButton;
	ViewFlipper mViewFlipper;
	ImageView mBanner;

	/**
	 * One inner list per result group as the subclass builds them.
	 */
	ArrayList<ArrayList<DBVersionResult>> mResultLists = new ArrayList<ArrayList<DBVersionResult>>();
	/**
	 * Results keyed by category; a LinkedHashMap, so iteration follows insertion order.
	 */
	LinkedHashMap<Integer, ArrayList<DBVersionResult>> mDownloadCategoryHashMap = new LinkedHashMap<Integer, ArrayList<DBVersionResult>>();
	/**
	 * Not created here; it stays null until a subclass assigns it.
	 */
	ArrayList<DBVersionResult> mDownloadQueue;
	DownloadManager mDownloadManager;
	Downloader.DownloadCallBack mDownloadCallBack;
	UnZipUtils.UnZipCallBack mUnZipCallback;
	DBFileUtils.DBFileUtilsCallBack mDBFileUtilsCallBack;

	/**
	 * Category of the item now being downloaded, copied from its result by
	 * setCurrentDownloadCategory.
	 */
	int mCurrentDownloadCategory;
	int mDownloadType;
	int mFromWhere;

	public abstract void startToCheckVersion();

	public abstract void checkVersion();

	public abstract void startToDownload(DBVersionResult currentResult);

	public abstract void cancleDownloadOrUnzip();

	public abstract void showCancelDialog();

	/**
	 * The app download (type 1) has its own screen; every other type opens the data screen.
	 */
	public static Intent getIntentWithFlag(Activity activity, int downloadType, int fromWhere) {
		Intent intent = new Intent(activity, downloadType == 1 ? UIApkDownloadActivity.class : UIDBDownloadActivity.class);
		intent.putExtra(BUNDLE_DOWNLOAD_TYPE, downloadType);
		intent.putExtra(BUNDLE_FROM_WHERE, fromWhere);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs mBottomButton already found by findViews; the button stays disabled until the
		// subclass's check enables it.
		mBottomButton.setEnabled(false);
		startToCheckVersion();
	}

	@Override
	public int getLayoutId() {
		return R.layout.db_download_n5;
	}

	@Override
	protected void getBundle(Bundle bundle) {
		// Without a bundle both values keep their default of 0, which matches none of the listed
		// types or origins.
		if (bundle != null) {
			mDownloadType = bundle.getInt(BUNDLE_DOWNLOAD_TYPE);
			mFromWhere = bundle.getInt(BUNDLE_FROM_WHERE);
		}
	}

	@Override
	public void findViews() {
		mListView = (DBListViewWidget) findViewById(R.id.listView_download);
		mBottomButton = (Button) findViewById(R.id.buttonStart);
		mViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		mBanner = (ImageView) findViewById(R.id.ad_banner);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home is always consumed, even when isFinishCurrentActivity tells the screen to stay, so
		// the framework's default up handling never runs.
		if (item.getItemId() == android.R.id.home) {
			if (isFinishCurrentActivity())
				finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Subclasses override this to keep the screen open, for example while a download runs.
	 */
	boolean isFinishCurrentActivity() {
		return true;
	}

	/**
	 * The button and the list must show the same group, so both are switched together.
	 */
	public void setActiveGroup(int group) {
		setBottomButtonActiveGroup(group);
		mListView.setActiveGroup(group);
	}

	public void setBottomButtonActiveGroup(int group) {
		// The tag is set for every group, but a group outside the switch leaves the previous text
		// on the button.
		mBottomButton.setTag(group);
		switch (group) {
		case 1:
			mBottomButton.setText(R.string.ui_download_start);
			break;
		case 2:
		case 5:
			mBottomButton.setText(R.string.db_download_stop);
			break;
		case 6:
			mBottomButton.setText(R.string.ui_download_complete);
			break;
		case 10:
			mBottomButton.setText(R.string.web_request_plz_retry);
			break;
		case 11:
			mBottomButton.setText(R.string.leave);
			break;
		}
	}

	void modifyDownloadInfo(DBVersionResult result) {
		mListView.updateVersionInfos(result);
	}

	void hideWifiHintIfApkDownload() {
		if (mDownloadType == 1)
			mListView.setTextViewWifiHintGone();
	}

	/**
	 * Category 0 goes straight into the engine database folder, category 7 into the voice data
	 * folder, and any other category, such as 3, into the temporary folder.
	 */
	String getDestFolderPath(DBVersionResult result) {
		switch (result.getCategory()) {
		case 0:
			return DataDirectoryHelper.getEngineDBPath(this);
		case 7:
			return VrDataDirectory.getVRDestFolderPath(this);
		default:
			return getTempFolderPath();
		}
	}

	String getUnzipFolderPath() {
		return DataDirectoryHelper.UnzipFolder.getUnzipFolderPath(this);
	}

	String getUnzipMapFolderPath() {
		return DataDirectoryHelper.UnzipFolder.getUnzipMapFolderPath(this);
	}

	String getUnzipVRFolderPath() {
		return DataDirectoryHelper.UnzipFolder.getVRUnzipFolderPath(this);
	}

	String getTempFolderPath() {
		return DataDirectoryHelper.UnzipFolder.getTempFolderPath(this);
	}

	String getTempVRFolderPath() {
		return DataDirectoryHelper.UnzipFolder.getTempVRFolderPath(this);
	}

	/**
	 * Adds the sizes of all results in all categories; an empty map gives 0, and the long sum
	 * avoids int overflow on large data.
	 */
	long getTotalFilesSize(LinkedHashMap<Integer, ArrayList<DBVersionResult>> categories) {
		long size = 0;
		for (ArrayList<DBVersionResult> category : categories.values()) {
			for (DBVersionResult result : category)
				size += result.getSize();
		}
		return size;
	}

	/**
	 * Back to the previous screen, or, with no map to run on, out of the app.
	 */
	void pressBackOrCloseApp() {
		if (ClientUpdateHelper.getMapVersion(this) != null)
			finish();
		else
			UtilityApi.forceCloseTask();
	}

	void setCurrentDownloadCategory(DBVersionResult result) {
		mCurrentDownloadCategory = result.getCategory();
	}

	/**
	 * A downloaded map waiting for the next start is offered a restart.
	 */
	void restartIfHaveDownloadedmap(DBVersionResult result) {
		// Only a category 0 result can trigger the dialog, and only while the settings flag a new
		// map waiting.
		if (result.getCategory() == 0 && SettingsManager.DBUpdate.hasNewMapData(this))
			DialogAgent.showMapRestartDialog(this).show();
	}
}
