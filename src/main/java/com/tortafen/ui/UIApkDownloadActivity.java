/*
 * Runs the app-update download screen. A version check fills the list with one group of app
 * results. The user picks entries and taps the bottom button, which queues the checked groups,
 * checks free space, and then downloads them one group at a time. Download, unzip and file-move
 * progress arrive through three callback objects, which write status text to the list and chain on
 * to the next file or group. initManager must run before checkVersion because it builds the shared
 * download manager, and when the download type is 1 a finished file goes to the installer instead
 * of being unzipped.
 */
package com.tortafen.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.tortafen.api.utility.DialogAgent;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.n5.download.DBListViewWidget;
import com.tortafen.n5.vr.FileUtility;
import com.tortafen.samsung.R;
import com.tortafen.utility.DBFileUtils;
import com.tortafen.utility.DataDirectoryHelper;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.Utility;
import com.tortafen.utility.download.DBVersionResult;
import com.tortafen.utility.download.DownloadManager;
import com.tortafen.utility.download.Downloader;
import com.tortafen.utility.unzip.UnZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

public class UIApkDownloadActivity extends BaseDownloadActivity{
	
	String GA_EVENT_CATEGORY = "主程式更新";

	@Override
	public void startToCheckVersion() {
		
		initManager();
		checkVersion();
	}

	@Override
	public void setListener() {

		// The button's tag holds an Integer state: 1 starts the download and hides the checkboxes,
		// 2 and 5 both ask whether to cancel, and any other value is ignored.
		mBottomButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Integer status = (Integer) mBottomButton.getTag();
				
				switch (status) {
				case 1:

					checkSpaceEnoughThenStartToDownload();
					mListView.invisibleAllCheckBox();
					break;

				case 2:

					showCancelDialog();
					break;
					
				case 5:
					
					showCancelDialog();
					break;
				}
			}
		});

		// Tapping a row toggles its checkbox, and the bottom button stays enabled only while at
		// least one row is checked.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox);
				cb.toggle();
				
				if (mListView.isAllItemUnChecked()) {
					mBottomButton.setEnabled(false);
				}
				else{
					mBottomButton.setEnabled(true);
				}
			}
		});
	}

	/**
	 * The queue and the progress views are built from the same checked positions before the space
	 * check, because checkSpaceEnough sums sizes over the queued map. If space is short, the
	 * dialog is shown and the screen returns to group 1 without downloading.
	 */
	private void checkSpaceEnoughThenStartToDownload() {
		
		initializeDownloadQueue(mListView.getCheckedItemPositions());
		updateViews(mListView.getCheckedItemPositions());

		if (checkSpaceEnough()) {
			
			startToDownloadNextCategory();
		}
		else{
			showSpaceNotEnoughDialog();
			setActiveGroup(1);
		}
	}

	/**
	 * Only positions whose value is true are queued, because a SparseBooleanArray also keeps
	 * positions that were unchecked. Keys come in ascending order and the LinkedHashMap keeps that
	 * order, so checked positions 0 and 2 give a map of 0 then 2. In this screen the results list
	 * holds a single group, so position 0 is the only one.
	 */
	private void initializeDownloadQueue(SparseBooleanArray checkedItemBooleanArray) {
		
		mDownloadCategoryHashMap = new LinkedHashMap<Integer, ArrayList<DBVersionResult>>();

		for (int i = 0; i < checkedItemBooleanArray.size(); i++) {

			if (checkedItemBooleanArray.valueAt(i)) {
				int position = checkedItemBooleanArray.keyAt(i);
				mDownloadCategoryHashMap.put(position, mResultLists.get(position));
			}
		}
	}

	private void updateViews(SparseBooleanArray checkedItemBooleanArray) {
		
		for (int i = 0; i < checkedItemBooleanArray.size(); i++) {

			if (checkedItemBooleanArray.valueAt(i)) {
				mListView.showProgressBarAndText(checkedItemBooleanArray.keyAt(i));
			}
		}
	}

	/**
	 * Takes the first remaining group and removes it from the map so it is never picked twice,
	 * then makes its list the current queue. The head entry is started and then dropped from the
	 * queue, so later startNextDownload calls see only the files still to fetch. With the map {0,
	 * 2}, the first call handles group 0 and the allDone callback later starts group 2. Once the
	 * map is empty the method does nothing and the chain stops.
	 */
	private void startToDownloadNextCategory() {
		
		Set<Integer> keys = mDownloadCategoryHashMap.keySet();
		if (!keys.isEmpty()) {

			Integer key = keys.iterator().next();
			mListView.setCurrentItem(key);
			mListView.stopProgressIndeterminate();
			mDownloadQueue = mDownloadCategoryHashMap.get(key);
			mDownloadCategoryHashMap.remove(key);
			startToDownload(mDownloadQueue.get(0));
			setCurrentDownloadCategory(mDownloadQueue.get(0));
			restartIfHaveDownloadedmap(mDownloadQueue.get(0));
			mDownloadQueue.remove(0);
		}
	}
	
	/**
	 * The paths and the current category come from the queue head. Both callers pass that same
	 * head as currentResult, so the two describe one entry. Nothing happens when no queue has been
	 * set yet.
	 */
	@Override
	public void startToDownload(DBVersionResult currentResult) {
		
		// download file to a folder, unzip to another folder
		
		if (mDownloadQueue!=null) {
			
			final DBVersionResult result = mDownloadQueue.get(0);

			String sdcardNaviFolder = getDestFolderPath(result);
			String unzipFolder = getUnzipFolderPath();
			String tempFolder = getTempFolderPath();

			modifyDownloadInfo(result);
			
			mCurrentDownloadCategory = result.getCategory();
			
			mDownloadManager.download(this,
					sdcardNaviFolder, 
					unzipFolder,
					tempFolder, 
					mDownloadCallBack,
					mDBFileUtilsCallBack,
					currentResult);
		}
	}


	/**
	 * Status 2 means a download is running, so the download is cancelled; any other status, such
	 * as 5, cancels the unzip instead.
	 */
	@Override
	public void cancleDownloadOrUnzip() {
		
		Integer status = (Integer) mBottomButton.getTag();
		
		if (status == 2) {
			
			mDownloadManager.cancleDownload();
		}
		else{
			
			mDownloadManager.cancleUnzip();
		}
	}
	
	
	/**
	 * The download and unzip callbacks are created once and reused, while the file-utility
	 * callback is rebuilt on each call. All of them are then registered with the manager.
	 */
	public void initManager() {
		
		if (null == mDownloadCallBack) {
			
			mDownloadCallBack = new Downloader.DownloadCallBack() {
				
				@Override
				public void onPreExecute(){
					
					setActiveGroup(2);	
					mListView.setProgressValueText(getString(R.string.ui_download_ready_to));
				}
				
				@Override
				public void onProgressUpate(Float values){
					
					mListView.updateDownloadProgress("下載",values);
				}
				
				// On success with download type 1, the saved file is an installer: the activity
				// finishes and the install intent is started. For any other type the file is
				// unzipped into the unzip folder, and the unzip callback carries on from there. A
				// failed download shows its status text in the warning colour and starts nothing
				// more.
				@Override
				public void onDownloadDone(String savePath, boolean downloadResult){

					if (downloadResult) {
						
						mListView.setProgressValueText(R.string.ui_download_success_then_start_to_unzip);
						
						if (mDownloadType == 1) {
							
							
							File installFile = new  File(savePath);
							if (installFile!=null) {
								
								
								finish();
								Intent intent = UtilityApi.getInstallFileIntent(installFile);
								
								stopAppendCallingActivity();
								startActivity(intent);
							}
							
						}
						else{
							
							String unzipPath = getUnzipFolderPath();
							mDownloadManager.unzip(savePath,unzipPath,mUnZipCallback);
						}
					}
					else{
						mListView.setProgressValueText(R.string.ui_download_fail_socket_timeout);
						mListView.setProgressTextToWarnningColor();
					}	
				}	
			};
		}
		
		if (null == mUnZipCallback) {
			
			mUnZipCallback = new UnZipUtils.UnZipCallBack() {
				
				@Override
				public void onUnZipFailed(String backupFilePath) {
					
					FileUtility.deleteFile(backupFilePath);
					
					mListView.setProgressValueText("解壓縮失敗");
					mListView.setProgressTextToWarnningColor();
				}
				
				@Override
				public void onStorageSizeNotEnought() {
					
					mListView.setProgressValueText("儲存空間不足");	
					mListView.setProgressTextToWarnningColor();
				}
				
				@Override
				public void onProgressUpdate(Integer values){
					
					mListView.updateDownloadProgress("解壓縮",values);
				}
				
				@Override
				public void onPreExecute(){
					
					mListView.setProgressValueText("開始解壓縮:0%");
				}
				
				// Finishing an unzip asks the manager for the next file in the current queue.
				@Override
				public void onPostExecute(String zipPath){
					
					mListView.setProgressValueText("解壓縮完成");
					
					mDownloadManager.startNextDownload();
				}
			};
		}
		
		mDBFileUtilsCallBack = new DBFileUtils.DBFileUtilsCallBack() {

			@Override
			public void movingUnzipDBFiles() {
				
				mListView.setProgressValueText("移動下載圖資到記憶卡中...");
			}

			@Override
			public void deletingTempFolder() {
				
				mListView.setProgressValueText("暫存資料刪除中...");
			}

			
			// Reports the category set by startToDownload, so the file utilities act on the group
			// being processed.
			@Override
			public int getDownloadCategory() {
				
				return mCurrentDownloadCategory;
			}
			
			@Override
			public void deletingDBFolder() {
				
				mListView.setProgressValueText("刪除目前圖資資料夾中...");
			}
			
			// When a group's files are in place, the next queued group is started.
			@Override
			public void allDone(boolean result){
				
				mListView.setProgressValueText("下載程序完成");
				setActiveGroup(6);
				startToDownloadNextCategory();
			}
			
		};
		
		

		initializeDownloadManager();
	}

	/**
	 * Sets up the shared manager instance with the engine DB path and both work folders, then
	 * keeps a reference to it for all later calls.
	 */
	private void initializeDownloadManager() {
		
		String sdcardNaviFolder = DataDirectoryHelper.getEngineDBPath(this);

		String unzipFolder = getUnzipFolderPath();

		String tempFolder = getTempFolderPath();

		DownloadManager.initDownloadManager(this,
				sdcardNaviFolder,
				unzipFolder, 
				tempFolder,
				mDownloadCallBack, 
				mDBFileUtilsCallBack);

		mDownloadManager = DownloadManager.getDownloadManager();
	}

	/**
	 * Only the app-version answer is acted on here; the data-version, no-response and no-new-data
	 * answers are left empty.
	 */
	@Override
	public void checkVersion() {
		
		mDownloadManager.checkVersion(mDownloadType,
		new DownloadManager.DownloadMangerInterface() {

			@Override
			public void noNewDataVersion() {
				
				
			}

			@Override
			public void checkDataVersionResult(ArrayList<ArrayList<DBVersionResult>> resultLists) {
				
				
			}
			
			// The single result list is wrapped as the only group so the list widget can show it.
			// The screen switches to the list page, and moves to the ready state once the widget
			// finishes.
			@Override
			public void checkAppVersionResult(ArrayList<DBVersionResult> resultList) {
				
				mResultLists = new ArrayList<ArrayList<DBVersionResult>>();
				mResultLists.add(resultList);

				mViewFlipper.setDisplayedChild(1);
				mBottomButton.setEnabled(true);
				
				mListView.init(mResultLists,new DBListViewWidget.initCallBack() {
					
					@Override
					public void onfinish() {
						
						hideWifiHintIfApkDownload();
						setActiveGroup(1);
					}
				});
			}	

			// Called after each unzip. An empty queue moves on to setting up the unzip folder;
			// otherwise the next head is shown, started and then removed.
			@Override
			public void startNextDownload() {

				if(mDownloadQueue!=null){
					
					if (mDownloadQueue.size() <= 0) {
						
						
						DebugHelper.debugLog(BaseActivity.DEBUG, "DBDownload", "dbVersionResulQueue size:"+mDownloadQueue.size());
						mDownloadManager.startToSetupUnZipFolder();
					}
					else {
						
						final DBVersionResult result = mDownloadQueue.get(0);
						modifyDownloadInfo(result);
						startToDownload(result);
						mDownloadQueue.remove(result);
					}
				}
			}
			
			@Override
			public void timeout() {
				
				DebugHelper.debugLog("DBDownload", "timeout!");
			}
			
			// The flipper's third page is shown when no newer app exists.
			@Override
			public void noNewAppVersion() {
				
				mViewFlipper.setDisplayedChild(2);
			}

			private void modifyDownloadInfo(final DBVersionResult dbVersionResult) {

				mListView.updateVersionInfos(dbVersionResult);
			}

			@Override
			public void onNoResponse() {
				
				
			}
		});
	}

	
	/**
	 * Free space is measured on the storage holding the map folder, or on the one holding the temp
	 * folder when the external-card permission flag is set. It is then compared with the space
	 * needed for every queued file.
	 */
	public boolean checkSpaceEnough() {
		
		String sdcardRootDirPath = DataDirectoryHelper.findSdCardPathContainEngineFolder(this, DataDirectoryHelper.FOLDER_NAME_MAP);
		
		String sdcardNaviDirPath = DataDirectoryHelper.getEngineDBPath(this);
		
		String tempDirPath = getTempFolderPath();
		
		if(DataDirectoryHelper.UnzipFolder.showExternalSdCardnoPremissionDialog){
			
			sdcardRootDirPath = DataDirectoryHelper.findSdCardPathContainEngineFolder(this, DataDirectoryHelper.FOLDER_NAME_TEMP);
		}
		
		long remainSize = DBFileUtils.getRemindSpace(sdcardRootDirPath,sdcardNaviDirPath,tempDirPath);
		
		long dbNeedSize = DBFileUtils.getDBNeedSize(getTotalFilesSize(mDownloadCategoryHashMap));
		return DBFileUtils.isSizeEnought(remainSize,dbNeedSize);
	}
	
	/**
	 * Repeats the measurement from checkSpaceEnough so the dialog can show both the free size and
	 * the needed size in GB.
	 */
	private void showSpaceNotEnoughDialog() {
	
		String sdcardRootDirPath = DataDirectoryHelper.findSdCardPathContainEngineFolder(this, DataDirectoryHelper.FOLDER_NAME_MAP);
		
		String sdcardNaviDirPath = DataDirectoryHelper.getEngineDBPath(this);
		
		String tempDirPath = getTempFolderPath();
		
		if(DataDirectoryHelper.UnzipFolder.showExternalSdCardnoPremissionDialog){
			
			sdcardRootDirPath = DataDirectoryHelper.findSdCardPathContainEngineFolder(this, DataDirectoryHelper.FOLDER_NAME_TEMP);
		}
		
		long remainSize = DBFileUtils.getRemindSpace(sdcardRootDirPath,sdcardNaviDirPath,tempDirPath);
		
		long dbNeedSize = DBFileUtils.getDBNeedSize(getTotalFilesSize(mDownloadCategoryHashMap));
		
		String sizeNotEnoughTitle = getString(R.string.db_download_size_not_enough_title);
		
		String sizeNotEnoughtContent = 
				String.format(getString(R.string.db_download_size_not_enough_content), 
						Utility.converByteToGbString(remainSize),
						Utility.converByteToGbString(dbNeedSize));
		
		DialogAgent.getBaseDialog(this, sizeNotEnoughTitle, sizeNotEnoughtContent).create().show();
	}
	
	/**
	 * Confirming the cancel dialog first stops the running download or unzip, then closes the
	 * screen.
	 */
	DialogInterface.OnClickListener onDialogStopDownload = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which){
			
			cancleDownloadOrUnzip();
			
			finish();
		}
	};
	
	@Override
	public void showCancelDialog() {
		
		com.tortafen.utility.DialogAgent.getCancelDownloadAppDialog(this, onDialogStopDownload).show();
	}
	
	
}
