/*
 * Runs a bound Android service that downloads queued groups of zip files, unzips them, optionally
 * moves the unpacked data into place, and reports each step to a foreground notification and to
 * one client Messenger. Clients talk to it through the Messenger returned by onBind, and a start
 * message carries a list of categories, each a list of DownloadFileInfo items. The service works
 * through the head category item by item, then removes it and moves on to the next. Download,
 * unzip and DB-file callbacks chain the stages: each finished download starts the next download or
 * the first unzip, each finished unzip starts the next unzip or the move step, and the move step's
 * allDone starts the next category. The index fields, status and progress are shared state read by
 * getCurrentData, getTitle and getMsg, and stopping or destroying the service ends the whole
 * process.
 */
package com.tortafen.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.WindowManager;

import com.tortafen.api.utility.FileApi;
import com.tortafen.model.bundle.DownloadFileInfo;
import com.tortafen.n5.VrDataDirectory;
import com.tortafen.n5.vr.VRHelper;
import com.tortafen.samsung.R;
import com.tortafen.utility.ClientUpdateHelper;
import com.tortafen.utility.DBFileUtils;
import com.tortafen.utility.DataDirectoryHelper;
import com.tortafen.utility.DebugLog;
import com.tortafen.utility.DownloadSeviceDBFileUtils;
import com.tortafen.utility.NotificationHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.download.Downloader;
import com.tortafen.utility.unzip.UnZipUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Every status change goes through startForeground with the same notification id, so each call
 * replaces the previous notification and keeps the service in the foreground.
 */
public class DownloadService extends Service{
	public static boolean USE_FAKE_DATA_TO_DEBUG = true;
	
	public static String BUNDLE_URL = "url";
	public static String BUNDLE_ACTION = "action";
	public static String TAG = "DownloadService";
	
	// ---------- Bundle keys sent to clients
	public static final String BUNDLE_CLEAN_CLIENT_UPDATE_FLAG = "cleanClientUpdateFlag";
	public static final String BUNDLE_SET_ALREADY_DOWNLOAD_FALG = "alreadyDownloadFlag";
	// keys to download Data 
	public static final String BUNDLE_UNZIP_INDEX = "mUnzipIndex";
	/**
	 * Keys of the status Bundle built by getCurrentData; the unzip and category indices are sent
	 * one lower than their fields.
	 */
	public static final String BUNDLE_DONWLOADINIG_ITEM_INDEX = "mDownloadingItemIndex";
	public static final String BUNDLE_CATEGORY_INDEX = "mCategoryIndex";
	public static final String BUNDLE_STATUS = "mStatus";
	public static final String BUNDLE_PROGRESS_VALUE = "progressValue";
	public static final String BUNDLE_IS_DOWNLOADING = "isDownloading";
	public static final String BUNDLE_CURRENT_TIME_INTERVALSEC = "mCurrentTimeIntervalSec";
	
    //--------- downloadService download action ---------
	public static int ACTION_UNKNOW = 0;
	public static int ACTION_STRAT = 1;
	public static int ACTION_STOP = 2;
	
	/**
	 * Message what codes: 0 to 3, 6, 7, 8, 10 and -1 are handled by the handler, while 4, 5, 9 and
	 * 11 are only sent to the client; 0 goes both ways.
	 */
	public static final int MSG_GET_STATUS = 0;
	public static final int MSG_START_DOWNLOAD = 1;
	public static final int MSG_CLEAN_NOTIFICATION = 2;
	public static final int MSG_STOP = 3;
	public static final int MSG_CLOSE_APP = 4;
	public static final int MSG_SEND_DOWNLOAD_RESULT_LIST = 5;
	public static final int MSG_GET_DOWNLOAD_RESULT_LIST = 6;
	public static final int MSG_SEND_CLIENT_MESSENGER = 7;
	public static final int MSG_SEND_RESTART = 8;
	public static final int MSG_SEND_TO_CLIENT_ALREADY_FINISH = 9;
	public static final int MSG_SEND_TO_RESTART = 10;
	public static final int MSG_SEND_TO_CLIENT_CLEAN_NEW_VERSION_FLAG = 11;
	//-------- Notification Status ---------
	public static final int NTF_STATUS_START_DOWNLING = 0;		// 開始下載
	/**
	 * Values stored in mStatus and sent to the client. getMsg maps each one to its notification
	 * text, and only DOWNLOADING and UNZIPING carry the progress percentage.
	 */
	public static final int NTF_STATUS_DOWNLOADING = 1; 			// 下載中
	public static final int NTF_STATUS_FINISH = 2;				// 下載完成
	public static final int NTF_STATUS_START_UNZIP= 3;			// 開始解壓縮
	public static final int NTF_STATUS_UNZIPING = 4; 				// 解壓縮中
	public static final int NTF_STATUS_UNZIP_FINISH = 5; 			// 解壓縮完成	
	public static final int NTF_STATUS_UNZIP_FAIL_EMPTY_NOT_ENOUGH = 6; 			// 解壓縮空間不敷
	public static final int NTF_STATUS_UNZIP_FAIL = 7; 			// 解壓縮失敗	
	public static final int NTF_STATUS_DELETE_CURRENT_MAP_DATA = 8; 	//刪除目前圖資資料夾中
	public static final int NTF_STATUS_MOVE_ON_DOWNLOAD_MAP_TO_SD = 9;	//移動下載圖資到記憶卡
	public static final int NTF_STATUS_DELETE_TEMP_DATA = 10;			//暫存資料夾刪除中
	public static final int NTF_STATUS_ALL_DONE = 11; 	// 全部下載程序完成
	public static final int NTF_STATUS_STOP = 12; 		// 停止
	public static final int NTF_STATUS_DOWNLOAD_FAIL = 13; 			// 下載失敗，等待重試
	
	
	//-------- handle download Data ----
	public static final int MSG_TEST_DOWNLOAD = -1;
	/**
	 * Action checked by onStartCommand; a start intent carrying it stops the service and ends the
	 * process.
	 */
	public static final String INTENT_STOP = "com.tortafen.service.DownloadService.stop";
	
	/**
	 * Wraps mHandler; its binder is what onBind hands to clients.
	 */
	private Messenger mMessenger;
	/**
	 * Reply channel to the client. It is replaced by the replyTo of every request answered through
	 * sendMsgToClient or MSG_SEND_CLIENT_MESSENGER, and while it is null, pushes are dropped.
	 */
	private Messenger cMessenger;
	
	// ------ Download Data ------
	boolean isDownloading;
	/**
	 * Count of unzips already started in the current category, so it runs one ahead of the file
	 * being unzipped.
	 */
	int mUnzipIndex;
	/**
	 * Number of categories finished since the last start; it is reset to 0 by
	 * preformDownloadProcess and advanced by startNextDownload.
	 */
	int mDownloadingItemIndex;
	/**
	 * Count of downloads started in the current category, and therefore also the index of the next
	 * item to fetch; startDownload increments it before the download runs.
	 */
	int mCategoryIndex;
	
	/**
	 * Latest NTF_STATUS_* value. The retry timer and the notification texts read it, so stop paths
	 * set it to NTF_STATUS_STOP.
	 */
	int mStatus;
	float mProgressValue;
	String mFileName;
	boolean mIsSuccess;
	
	/**
	 * Milliseconds already counted down in the current retry wait; each timer tick raises it by
	 * 1000.
	 */
	int mCurrentCountDownTime ;
	/**
	 * Length of the current retry wait in milliseconds, and -1 until the first failure. Example:
	 * 30000 with 5000 counted gives 25000 ms left in the status Bundle and 25 in the failure text.
	 */
	int mCurrentTimeIntervalSec = -1;
	static final int RETRY_INTERVAL_NONE = -1;
	static final int RETRY_INTERVAL_30S = 30000;
	static final int RETRY_INTERVAL_60S = 60000;
	static final int RETRY_INTERVAL_2MIN = 120000; 
	/**
	 * Task for the file now downloading; stop and onDestroy cancel it.
	 */
	Downloader mDownloader;

	//DownloadFiles Data;
	private Handler mHandler;
	Downloader.DownloadCallBack mDownloadCallBack;
	UnZipUtils.UnZipCallBack mUnZipCallback;
	DBFileUtils.DBFileUtilsCallBack mDBFileUtilsCallBack;
	ArrayList<ArrayList<DownloadFileInfo>> mDownloadCategoryQueue; // working copy, finished categories are removed
	ArrayList<ArrayList<DownloadFileInfo>> mRawDownloadCategoryQueue; // original data, sent back to clients on request
	ArrayList<DownloadFileInfo> mCurrentCategory; 
	/**
	 * Zip file names in the order their downloads finished, consumed in that order by mUnzipIndex.
	 */
	ArrayList<String> mUnzipFileName;
	/**
	 * Target folder for each entry of mUnzipFileName at the same index.
	 */
	ArrayList<String> mUnzipPath;
	UnZipUtils mUnZipUtils;
	/**
	 * Move step for the current category, built from its first item's destination, unzip and temp
	 * folders. It runs only after all files are unzipped and no older data is found.
	 */
	DownloadSeviceDBFileUtils mDBFileUtils;
	
	/**
	 * Gives in-process code the service object directly; clients bound through onBind get the
	 * Messenger binder instead.
	 */
	public class DownloadServiceBinder extends Binder{
		public DownloadService getService(){
			
			return DownloadService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate() executed");
		// The handler must exist before onBind runs, because onBind returns the Messenger built on
		// it.
		initHandler();
		// Callbacks must exist before any download starts, since startDownload and the unzip steps
		// hand them on.
		initCallBack();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		DebugLog.logD(DebugLog.DOWNLOAD_SERVICE, TAG, "onBind() executed");
		
		return mMessenger.getBinder();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		DebugLog.logD(DebugLog.DOWNLOAD_SERVICE, TAG, "onUnbind() executed");
		
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand() executed, startId: " + startId);
		
		// if has download stop request, stop service, let system kill the process
		if(intent != null && intent.getAction() != null && DownloadService.INTENT_STOP.equals(intent.getAction()))
			stop(true);
		
		// Not sticky: after the process is killed, the system is not asked to recreate the
		// service.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy() executed");
		super.onDestroy();
		
		// Cancels the running download before the stop notification is shown and removed.
		if(mDownloader != null)
			mDownloader.cancel(true);
		
		mStatus = DownloadService.NTF_STATUS_STOP;
		showNotificationForUpgradeAppPriority(DownloadService.NTF_STATUS_STOP, mProgressValue, getTitle(mStatus), getMsg(mStatus), true);
		clearNotificationForUpgradeAppPriority(true); //清除掉通知
		
		// Ends the whole process, so any pending unzip, move step or retry timer ends with it.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	void initHandler(){
		// Created without a Looper argument, so it binds to the thread running onCreate and
		// handles requests one at a time there.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// A new queue is taken only when idle; while a download runs, both parseBundle and
				// this branch ignore the message.
				case MSG_START_DOWNLOAD:
					parseBundle(msg.getData());
					if(!isDownloading)
						preformDownloadProcess(msg);
					break;
				case MSG_GET_STATUS:
					// Answers the sender, whose replyTo becomes the stored client channel.
					sendMsgToClient(msg, MSG_GET_STATUS,getCurrentData());
					break;
				case MSG_CLEAN_NOTIFICATION:
					clearNotificationForUpgradeAppPriority(true);
					break;
				case MSG_STOP:
					stop(true);
					break;
				// stop(false) keeps the notification after leaving the foreground and sends no
				// STOP status.
				case MSG_SEND_TO_RESTART:
					stop(false);
					break;
				// Returns the original queue as received, not the working copy that shrinks as
				// categories finish.
				case MSG_GET_DOWNLOAD_RESULT_LIST:
					Bundle bundle = new Bundle();
					bundle.putSerializable("downloadArray", mRawDownloadCategoryQueue);
					sendMsgToClient(msg ,MSG_SEND_DOWNLOAD_RESULT_LIST ,bundle);
					break;
				// Stores the sender as the client and immediately gives it the current status.
				case MSG_SEND_CLIENT_MESSENGER:
					setClientMessenger(msg);
					sendMsgToClient(msg, MSG_GET_STATUS,getCurrentData());
					break;
				// Replaces the working queue with the built-in sample and starts at once, without
				// the idle check that MSG_START_DOWNLOAD uses.
				case MSG_TEST_DOWNLOAD:
					setFakeData();
					preformDownloadProcess(msg);
					break; 
				// Only forwards MSG_CLOSE_APP to the client.
				case MSG_SEND_RESTART:
					restartApplication();
					break;
				default:
					super.handleMessage(msg);
					break;
				}
			}
		};
		mMessenger = new Messenger(mHandler);
	}
	
	void setClientMessenger(Message msg){
		// A message without replyTo clears the stored channel.
		cMessenger = msg.replyTo;
	}
	
	/**
	 * Builds the status snapshot. Both index fields run one ahead of the item in work, hence the
	 * minus one: after a category's first download starts, mCategoryIndex is 1 and 0 is sent, and
	 * before any unzip, -1 is sent. The time value is the milliseconds left in the retry wait, or
	 * -1 before any failure.
	 */
	Bundle getCurrentData(){
		Bundle bundle = new Bundle();
		
		bundle.putInt(BUNDLE_UNZIP_INDEX, mUnzipIndex -1);
		bundle.putInt(BUNDLE_DONWLOADINIG_ITEM_INDEX, mDownloadingItemIndex);
		bundle.putInt(BUNDLE_CATEGORY_INDEX, mCategoryIndex - 1);
		bundle.putInt(BUNDLE_STATUS, mStatus);
		bundle.putFloat(BUNDLE_PROGRESS_VALUE, mProgressValue);
		bundle.putBoolean(BUNDLE_IS_DOWNLOADING, isDownloading);
		bundle.putInt(BUNDLE_CURRENT_TIME_INTERVALSEC,  (mCurrentTimeIntervalSec - mCurrentCountDownTime));

		return bundle;
	}
	
	void sendCurrentStatusToClient() {
		// Pushes without a request to the last stored channel; nothing is sent if none is stored.
		Message message = Message.obtain(null, DownloadService.MSG_GET_STATUS);
		message.setData(getCurrentData());
		
		try {
			if (cMessenger != null) {
				cMessenger.send(message);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The request's replyTo becomes the stored channel before sending, so later pushes go to the
	 * last client that asked. Exceptions are printed, not thrown.
	 */
	void sendMsgToClient(Message msg, int whatCommand ,Bundle data){
		try {
			Message message = Message.obtain(null, whatCommand);
			cMessenger = msg.replyTo;
			if(data != null)
				message.setData(data);

			if(cMessenger != null){
				cMessenger.send(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the queue from an intent's extras; a null extras Bundle is only logged by parseBundle.
	 */
	void getBundle(Intent intent){
		parseBundle(intent.getExtras());
	}
	
	/**
	 * Ignored while a download runs, so the running queue is not replaced. The raw list is kept as
	 * received, and cloneDownloadData makes the working copy.
	 */
	void parseBundle(Bundle bundle){
		if(!isDownloading){
			if(bundle != null){
				mRawDownloadCategoryQueue = (ArrayList<ArrayList<DownloadFileInfo>>) bundle.getSerializable("downloadArray");
				cloneDownloadData();
			}
			else{
				 Log.i(TAG, "Bundle is null");
			}
		}
	}
	
	/**
	 * Copies the outer and inner lists but not the DownloadFileInfo items. Removing categories
	 * from the working queue therefore leaves the raw queue intact, while both still share the
	 * item objects.
	 */
	void cloneDownloadData(){
		mDownloadCategoryQueue = new ArrayList<ArrayList<DownloadFileInfo>>();
		
		for(ArrayList<DownloadFileInfo> category : mRawDownloadCategoryQueue){
			ArrayList<DownloadFileInfo> tempCategory = new ArrayList<DownloadFileInfo>();
			
			for(DownloadFileInfo tempFile: category)
				tempCategory.add(tempFile);
			mDownloadCategoryQueue.add(tempCategory);
		}
	}
	
	void initCallBack(){
		mDownloadCallBack = new Downloader.DownloadCallBack(){
			@Override
			public void onPreExecute() {
				DebugLog.logD(DebugLog.DOWNLOAD_SERVICE, TAG, "onPreExecute() executed");
				
				Bundle bundle = new Bundle();
				mStatus = NTF_STATUS_START_DOWNLING;
				sendCurrentStatusToClient();
			}
			@Override
			public void onDownloadDone(String fileName, boolean bSuccess){
				DebugLog.logD(DebugLog.DOWNLOAD_SERVICE, TAG, "onDownloadDone(), fileName:" + fileName + ",bSuccess:" + bSuccess);

				mIsSuccess = bSuccess;
				mFileName = fileName;
				
				if(bSuccess){
					mStatus = NTF_STATUS_FINISH;
					showNotificationForUpgradeAppPriority(NTF_STATUS_FINISH, 100, getTitle(mStatus), getMsg(mStatus), false);
					
					String unzipPath =  DataDirectoryHelper.UnzipFolder.getUnzipFolderPath(DownloadService.this);
					String vrUnzipPath = VrDataDirectory.getVRUnzipPath(DownloadService.this, fileName);
					String currentfileName;
					
					// Category 7, marked VR here, unzips into a per-file VR folder instead of the
					// shared unzip folder; the head of the queue is the current category.
					if(mDownloadCategoryQueue.get(0).get(0).mCategory == 7)		// VR
						unzipPath =vrUnzipPath; 
					
					mUnzipFileName.add(fileName);
					mUnzipPath.add(unzipPath);

					// The size equals mCategoryIndex once every item has been started and the last
					// one has finished. Example: with 3 items, after the third download
					// mCategoryIndex is 3, so unzipping begins with file 0 and mUnzipIndex becomes
					// 1.
					if(mCurrentCategory.size() == mCategoryIndex){
						// Start unzip
						currentfileName = mUnzipFileName.get(mUnzipIndex);
						unzipPath = mUnzipPath.get(mUnzipIndex);
						mUnzipIndex++;
						Log.i(TAG, "currentfileName:" + currentfileName + "unzipPath:" + unzipPath);
						mUnZipUtils = new UnZipUtils(currentfileName, unzipPath, mUnZipCallback);
						mUnZipUtils.executeOnExecutor(Executors.newCachedThreadPool());			
					}
					else{
						// Continue download 
						DownloadFileInfo currentItem = mCurrentCategory.get(mCategoryIndex);
						startDownload(currentItem.mCategory, currentItem.mWebsite, currentItem.mTempPath , currentItem.mCategory, mDownloadCallBack);
					}
				}
				else {
					
					// restartDownload shows the retry notification, and then the client gets the
					// status.
					mStatus = NTF_STATUS_DOWNLOAD_FAIL;
					restartDownload();
					sendCurrentStatusToClient();
				}
				
			}
			@Override
			public void onProgressUpate(Float integer) {
				
				// VR reports progress too often, so only show values whose first decimal is 0 (xx.0%)
				boolean isVRDownloading = mCurrentCategory != null && mCurrentCategory.get(0).mCategory == 7;
				mProgressValue = integer;
				mStatus = NTF_STATUS_DOWNLOADING;
				// Example for category 7: 12.04 updates the notification, while 12.37 is skipped.
				if(!isVRDownloading ||  isLastNumberZero(integer))
					showNotificationForUpgradeAppPriority(NTF_STATUS_DOWNLOADING, integer, getTitle(mStatus), getMsg(mStatus),false);
				
				sendCurrentStatusToClient();
			}
		
		};
		
		// Built once per service instance, while the download and DB callbacks are rebuilt on
		// every call of this method.
		if(mUnZipCallback == null){
			mUnZipCallback =  new UnZipUtils.UnZipCallBack(){		
				@Override
				public void onUnZipFailed(String zipFile){

					mStatus = NTF_STATUS_UNZIP_FAIL;
					showNotificationForUpgradeAppPriority(NTF_STATUS_UNZIP_FAIL, mProgressValue, getTitle(mStatus), getMsg(mStatus), true);
					sendCurrentStatusToClient();
					stop(false);
				}
				
				@Override
				public void onStorageSizeNotEnought(){
					
					mStatus = NTF_STATUS_UNZIP_FAIL_EMPTY_NOT_ENOUGH;
					showNotificationForUpgradeAppPriority(NTF_STATUS_UNZIP_FAIL_EMPTY_NOT_ENOUGH, mProgressValue, getTitle(mStatus), getMsg(mStatus),true);
					
					sendCurrentStatusToClient();
				}
				
				@Override
				public void onProgressUpdate(Integer values) {
					mStatus = NTF_STATUS_UNZIPING;
					mProgressValue = values;

					// VR reports progress too often, so only show values whose first decimal is 0 (xx.0%)
					boolean isVRDownloading = mCurrentCategory != null && mCurrentCategory.get(0).mCategory == 7;
					if(!isVRDownloading || isLastNumberZero(values.floatValue()))
						showNotificationForUpgradeAppPriority(NTF_STATUS_UNZIPING, mProgressValue, getTitle(mStatus), getMsg(mStatus), true);
					
					sendCurrentStatusToClient();
			
				}		
				
				@Override
				public void onPreExecute() {			
					mStatus = NTF_STATUS_START_UNZIP;
					showNotificationForUpgradeAppPriority(NTF_STATUS_START_UNZIP, mProgressValue, getTitle(mStatus), getMsg(mStatus),true);
					sendCurrentStatusToClient();
				}
				
				@Override
				public void onPostExecute(String zipSourcePath) {			
					mStatus = NTF_STATUS_UNZIP_FINISH;
					// mUnzipIndex was advanced when this unzip started, so minus one is the file
					// just finished.
					String finishedFileName = mUnzipFileName.get(mUnzipIndex-1);
					
					FileApi.deleteDir(finishedFileName);
					showNotificationForUpgradeAppPriority(NTF_STATUS_UNZIP_FINISH, mProgressValue, getTitle(mStatus), getMsg(mStatus), true);
					String currentfileName;
					String currentUnzipPath;
		
					if(mDownloadCategoryQueue != null){
						// Example: with 3 files, after the third unzip mUnzipIndex is 3 and the
						// category is complete.
						if(mCurrentCategory.size() == mUnzipIndex){
							// start moving temp files
							boolean copyAfterNextStartUp = hasOldData(mCurrentCategory.get(0).mCategory);
							
							setFalgInPref(mCurrentCategory.get(0).mCategory, copyAfterNextStartUp);
							Log.i(TAG, "copyAfterNextStartUp:" + copyAfterNextStartUp);
							
							// Sends the finished category number to the client under
							// BUNDLE_CLEAN_CLIENT_UPDATE_FLAG.
							notifyCleanClientUpdateHelperFlag(mCurrentCategory.get(0).mCategory);
							if(copyAfterNextStartUp){	
								startNextDownload();
							}
							else{
								mDBFileUtils.executeOnExecutor(Executors.newCachedThreadPool());
							}
						}
						else{
							currentfileName = mUnzipFileName.get(mUnzipIndex);
							currentUnzipPath = mUnzipPath.get(mUnzipIndex);
							mUnzipIndex++;
							
							//startUnzip
							mUnZipUtils = new UnZipUtils(currentfileName, currentUnzipPath, mUnZipCallback);
							mUnZipUtils.executeOnExecutor(Executors.newCachedThreadPool());
						}
						sendCurrentStatusToClient();						
					}
				}
			}; 
		}
		
		
		// Reports the move step's phases; only allDone continues the queue.
		mDBFileUtilsCallBack = new DBFileUtils.DBFileUtilsCallBack() {

			@Override
			public void deletingDBFolder() {
				mStatus = NTF_STATUS_DELETE_CURRENT_MAP_DATA;
				showNotificationForUpgradeAppPriority(NTF_STATUS_DELETE_CURRENT_MAP_DATA, mProgressValue, getTitle(mStatus), getMsg(mStatus), true);
				sendCurrentStatusToClient();
			}

			
			@Override
			public void deletingTempFolder() {
				mStatus = NTF_STATUS_DELETE_TEMP_DATA;
				showNotificationForUpgradeAppPriority(NTF_STATUS_DELETE_TEMP_DATA, mProgressValue, getTitle(mStatus), getMsg(mStatus), true);
				sendCurrentStatusToClient();
			}

			@Override
			public void allDone(boolean result) {
				mStatus = NTF_STATUS_ALL_DONE;
				showNotificationForUpgradeAppPriority(NTF_STATUS_ALL_DONE, mProgressValue, getTitle(mStatus), getMsg(mStatus), true);
				
				// The status goes out after startNextDownload has reset the indices for the next
				// category, if there is one.
				startNextDownload();
				sendCurrentStatusToClient();
			}

			@Override
			public void movingUnzipDBFiles() {
				mStatus = NTF_STATUS_MOVE_ON_DOWNLOAD_MAP_TO_SD;
				showNotificationForUpgradeAppPriority(NTF_STATUS_MOVE_ON_DOWNLOAD_MAP_TO_SD, mProgressValue, getTitle(mStatus), getMsg(mStatus), true);
				
				sendCurrentStatusToClient();
			}
			
			@Override
			public int getDownloadCategory(){
				return mDownloadCategoryQueue.get(0).get(0).mCategory;
			}			
		};
	}
	
	// none --> 30s --> 60s --> 2min
	 int getNextTimerIntervalSecond(int intervalSec){
		int interval;
		if(intervalSec == RETRY_INTERVAL_NONE) 
			interval = RETRY_INTERVAL_30S;
		else if( intervalSec == RETRY_INTERVAL_30S) 
			interval = RETRY_INTERVAL_60S;
		else 
			interval = RETRY_INTERVAL_2MIN;
		 
		return interval;
	}
	 
	/**
	 * Counts down the next retry length in 1000 ms ticks, then downloads the same item again.
	 * Example: on the first failure the text shows 30, then 29, 28 and so on until 30000 ms have
	 * passed.
	 */
	void restartDownload() {
		// count download when fail, download again
		mCurrentCountDownTime = 0;
		mCurrentTimeIntervalSec = getNextTimerIntervalSecond(mCurrentTimeIntervalSec);
		showNotificationForUpgradeAppPriority( DownloadService.NTF_STATUS_DOWNLOAD_FAIL, mProgressValue, getTitle(mStatus), getMsg(mStatus), false);

		new CountDownTimer(mCurrentTimeIntervalSec, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				mCurrentCountDownTime += 1000;

				//*************
				// 因為下載有失敗時，如果user點了確認，會出現bar button狀態為重試機制中的UI
				//***********
				if(mStatus != DownloadService.NTF_STATUS_STOP){
					showNotificationForUpgradeAppPriority( DownloadService.NTF_STATUS_DOWNLOAD_FAIL, mProgressValue, getTitle(mStatus), getMsg(mStatus), false);
					sendCurrentStatusToClient();
				}
			}
			
			@Override
			public void onFinish() {			
				// startDownload advanced mCategoryIndex for the failed item, so stepping back
				// points at that item again, and the next startDownload advances it once more.
				mCategoryIndex--;
				
				DownloadFileInfo currentItem = mCurrentCategory.get(mCategoryIndex);
				
				if(mStatus != DownloadService.NTF_STATUS_STOP) {
					startDownload(currentItem.mCategory, currentItem.mWebsite, currentItem.mTempPath , currentItem.mCategory, mDownloadCallBack);
				}
			}
		}.start();
	}
	
	/**
	 * Only asks the client to close the app, and only if a channel is stored.
	 */
	void restartApplication() {
		try {
			DebugLog.logD(DebugLog.DOWNLOAD_SERVICE, TAG, "restartApplication() send to client DownloadService.MSG_CLOSE_APP");
			
			Message message = Message.obtain(null ,MSG_CLOSE_APP);
			if(cMessenger != null)
				cMessenger.send(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	 }
	
	/**
	 * Shown from the service, so the window is typed as a system alert and cannot be cancelled.
	 * Both buttons tell the client the download has finished, and the restart button also sends
	 * MSG_CLOSE_APP.
	 */
	void showRestartAlertDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.dialog_download_db_finish_title);
		dialog.setMessage(getString(R.string.dialog_download_db_finish_msg));
		
		dialog.setPositiveButton(R.string.dialog_download_db_finish_btn_restart, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				notifyClientAlreadyFinish(true);
				restartApplication();   
				dialog.dismiss(); 
			}
		});
				
		dialog.setNegativeButton(R.string.dialog_download_db_finish_btn_next_time, new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int whichButton) {
				 dialog.dismiss();
				 notifyClientAlreadyFinish(true);
			}  	
		});

		AlertDialog alert = dialog.create();
		alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alert.setCancelable(false);
		alert.show();
	}
	
	/**
	 * 清除Notification
	 */
	public void clearNotificationForUpgradeAppPriority(boolean isNeedClearNotifictaion) {
		// Leaves the foreground, removing the notification only when the flag is set, then cancels
		// id 42, the id that every startForeground call here uses.
		stopForeground(isNeedClearNotifictaion);
		DebugLog.logD(DebugLog.DOWNLOAD_SERVICE, TAG, "clear Notification");
		NotificationManager nmgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nmgr.cancel(42);
	}


	/**
	 * 顯示並更新Notification
	 * 
	 * @param status	Notification status
	 * @param progressBar	downloadBar value
	 * @param title			title of notification bar
	 * @param isHideStopBtn	if need hide stop button
	 */
	public void showNotificationForUpgradeAppPriority(int status, float progressBar, String title, String msg, boolean isHideStopBtn) {
		
		DebugLog.logD(DebugLog.DOWNLOAD_SERVICE, TAG, "show Notification");
		// Reusing id 42 updates the one notification in place.
		startForeground(42, NotificationHelper.addDownloadShortcutToNotiMgr(this, status, progressBar, title, msg, isHideStopBtn).build());
	}
	
	void stop(boolean isNeedClearNotifictaion) {
		DebugLog.logD(DebugLog.DOWNLOAD_SERVICE, TAG, "stop()");

		if(mDownloader != null){
			mDownloader.cancel(true);
			DebugLog.logD(DebugLog.DOWNLOAD_SERVICE, TAG, "mDownloader.cancel(true)");
		}
		
		// Cleared so that a start message would be accepted, although the process ends below.
		isDownloading = false;
		
		// Only a stop with the flag set sends the STOP status. stop(false) keeps mStatus, so the
		// last notification keeps the earlier title and text while its status is STOP.
		if (isNeedClearNotifictaion) {
			mStatus = NTF_STATUS_STOP;
			sendCurrentStatusToClient();
		}
		
		showNotificationForUpgradeAppPriority(DownloadService.NTF_STATUS_STOP, mProgressValue, getTitle(mStatus), getMsg(mStatus), true);
		clearNotificationForUpgradeAppPriority(isNeedClearNotifictaion);
		stopSelf();
		// Ends the process after stopSelf, so no callback runs afterwards.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	
	/**
	 * Builds the prefix plus current/total for the current category, using mUnzipIndex during
	 * unzip statuses. Example: with 3 files and the second download started, mCategoryIndex is 2,
	 * which gives (2/3). The title is empty before any category is set.
	 */
	String getTitle(int status) {
		final String strMapDownloadTitle =  "導航王地圖資料庫(";
		final String strVRDownloadTitle =  "導航王聲控資料庫(";
		String title = "";
		
		if(mCurrentCategory == null)
			return title;
		
		int currnetIndex = mCategoryIndex;
		int currnetSize = mCurrentCategory.size();
		
		switch (status) {
		case DownloadService.NTF_STATUS_START_UNZIP:
		case DownloadService.NTF_STATUS_UNZIPING:
		case DownloadService.NTF_STATUS_UNZIP_FINISH:
			currnetIndex = mUnzipIndex;
			break;
		}
		
		// Category 7 selects the VR prefix.
		if(mCurrentCategory.get(0).mCategory == 7){
			title = strVRDownloadTitle + currnetIndex + "/" + currnetSize +")";
		}
		else{
			title = strMapDownloadTitle + currnetIndex + "/" + currnetSize +")";
		}
		
		return title;
	}
	
	/**
	 * Maps a status to notification text; statuses not listed give an empty string.
	 */
	String getMsg(int status) {
		final String strStart = "開始下載";
		final String strDownloading = "下載中:";
		final String strDownloadFinish = "下載完成";
		
		final String strStartUnzip = "開始解壓縮:";
		final String strUnziping = "解壓縮中:";
		final String strUnzipFinish = "解壓縮完成";
		final String strUnzipFail = "解壓縮失敗";
		final String strUnzipFailEmptyNotEnough = "儲存空間不足";
		final String strDeleteCurrentMapData = "刪除目前圖資資料夾中";
		final String strMoveOnDownloadMapToSD = "移動下載圖資到記憶卡";
		final String strDeleteTempData= "暫存資料刪除中";
		final String sstStop = "停止下載";
		final String strAllDown = "全部下載程序完成";
		 
		String msg = "";
		
		switch (status) {
		case DownloadService.NTF_STATUS_START_DOWNLING:
			msg = strStart;
			break;
		case DownloadService.NTF_STATUS_DOWNLOADING:
			msg = strDownloading + getCurrentProgressBarValue();
			break;
		case DownloadService.NTF_STATUS_FINISH:
			msg = strDownloadFinish;
			break;
		
		case DownloadService.NTF_STATUS_START_UNZIP:
			msg = strStartUnzip + "0%";
			break;
		case DownloadService.NTF_STATUS_UNZIPING:
			msg = strUnziping + getCurrentProgressBarValue();
			break;
		case DownloadService.NTF_STATUS_UNZIP_FINISH:
			msg = strUnzipFinish;
			break;
			
		case DownloadService.NTF_STATUS_DELETE_CURRENT_MAP_DATA:
			msg = strDeleteCurrentMapData;
			break;
		case DownloadService.NTF_STATUS_MOVE_ON_DOWNLOAD_MAP_TO_SD:
			msg = strMoveOnDownloadMapToSD;
			break;
		case DownloadService.NTF_STATUS_DELETE_TEMP_DATA:
			msg = strDeleteTempData;
			break;
			
		case DownloadService.NTF_STATUS_STOP:
			msg = sstStop;
			break;
		case DownloadService.NTF_STATUS_ALL_DONE:	
			msg = strAllDown;
			break;
		case DownloadService.NTF_STATUS_UNZIP_FAIL:
			msg = strUnzipFail;
			break;
		case DownloadService.NTF_STATUS_UNZIP_FAIL_EMPTY_NOT_ENOUGH:
			msg = strUnzipFailEmptyNotEnough;
			break;
		case DownloadService.NTF_STATUS_DOWNLOAD_FAIL:
			// Remaining wait in whole seconds, e.g. (60000 - 12000) / 1000 = 48.
			msg = getString(R.string.ui_download_fail_server_busy_hint, String.valueOf((mCurrentTimeIntervalSec - mCurrentCountDownTime) / 1000));
			break;
		}
		
		return msg;
	}
	
	// formatted progress value, e.g. " 12.3%"
	String getCurrentProgressBarValue(){
		String value;

		// Example: 42.0 becomes 42.0%. String.format uses the default locale, so the decimal
		// separator may be a comma.
		value = String.format("%3.1f",mProgressValue) + "%"; 
		
		return value;
	
	}
	
	
	/**
	 * Stores whether older data was found as the category's new-data flag, which startNextDownload
	 * reads later. Category 0 also clears the map-downloading setting, and other categories change
	 * nothing.
	 */
	void setFalgInPref(int category, boolean has) {
		if(category == 7)
			SettingsManager.DBUpdate.setNewVRData(this, has);
		else if(category == 0){
			SettingsManager.DBUpdate.setNewMapData(this, has);
			SettingsManager.DownloadMapDb.setIsDownloadingMapDB(this, false);
		}
	}
	
	/**
	 * True when the device already has data of this category: VR engine data for 7, or a non-empty
	 * map version for 0. Any other category gives false.
	 */
	boolean hasOldData(int category) {
		boolean hasOldVrData = false;
		
		if(category == 7)
			hasOldVrData = VRHelper.checkVREngineDataExist(this);
		else if(category == 0){
			String mapVer = ClientUpdateHelper.getMapVersion(this);
			if(mapVer != null && mapVer.length() > 0)
				hasOldVrData = true;
		}
		
		return hasOldVrData;
	}
	
	/**
	 * Resets the downloading item index and starts downloading the first queued category.
	 */
	void preformDownloadProcess(Message msg){
		
		// Counts categories finished from this start; GET_STATUS reports it unshifted.
		mDownloadingItemIndex = 0;
		setCurrentCategoryItemThenDownload();
	}
	
	
	/**
	 * Builds a two-category sample queue, VR first and then map, and writes only the working
	 * queue, so MSG_GET_DOWNLOAD_RESULT_LIST still returns the last received queue.
	 */
	@SuppressLint("SdCardPath")
	void setFakeData(){
		// Parameters
		String mUrl6 = "https://download.example/VR_N5/20150908/VR6.zip";
		int mCategory6 = 7;
		String mTempPath6 = "/sdcard/LocalKingMapTempN5/";
		String mDestFolderPath6 = "/sdcard/LocalKingUserDataN5/VR/";		// for check data is install
		String mUnzipDBFolderPath6 = "/sdcard/LocalKingMapTempN5/Unzip/";	// for get source data when copy
		String version6 = "6150820";
		long size6 = 10480195;
		String intro6 = "";
		String highSpeedUrl6 = "";
	
		String mUrl2 = "http://download.example/LocalKingMapN5/LocalKingMapN5_20151120.zip";
		int mCategory2  = 0;
		String mTempPath2 = "/sdcard/LocalKingMapTempN5/";
		String mDestFolderPath2 = "/sdcard/LocalKingMapN5/";
		String mUnzipDBFolderPath2 = "/sdcard/LocalKingMapTempN5/Unzip/LocalKingMapN5/";
		String version2 = "20151120"; 
		long size2 = 1127527071;
		String intro2 = "親愛的「樂客導航王 N5」用戶您好\n \n本次「樂客導航王 N5」十一月...";
		String highSpeedUrl2 = "http://download.example/LocalKingMapN5/LocalKingMapN5_20151120.zip";
		
		// Set Data
		DownloadFileInfo VR6 = new DownloadFileInfo(mUrl6, mTempPath6, mDestFolderPath6, mUnzipDBFolderPath6, mCategory6, version6, size6, intro6, highSpeedUrl6, highSpeedUrl6);
		DownloadFileInfo mapDB = new DownloadFileInfo(mUrl2, mTempPath2, mDestFolderPath2, mUnzipDBFolderPath2, mCategory2, version2, size2, intro2, highSpeedUrl2, highSpeedUrl2);
		
		ArrayList<DownloadFileInfo> cateGoryVR = new ArrayList<DownloadFileInfo>();
		cateGoryVR.add(VR6);
		ArrayList<DownloadFileInfo> cateGoryMap = new ArrayList<DownloadFileInfo>();
		cateGoryMap.add(mapDB);
		
		mDownloadCategoryQueue = new ArrayList<ArrayList<DownloadFileInfo>>();
		mDownloadCategoryQueue.add(cateGoryVR);
		mDownloadCategoryQueue.add(cateGoryMap);
	}
	
	/**
	 * Setting downloadQueue
	 */
	void setCurrentCategoryItemThenDownload (){
		// Returns early when there is no queue or its head is null.
		if(mDownloadCategoryQueue == null || mDownloadCategoryQueue.get(0) == null) return ;
		
		mCurrentCategory = mDownloadCategoryQueue.get(0);
		// Fresh unzip lists and indices for each category, so counts do not carry across
		// categories.
		mUnzipFileName = new ArrayList<String>();
		mUnzipPath = new ArrayList<String>();

		mCategoryIndex = 0;
		mUnzipIndex = 0;
		
		DownloadFileInfo currentItem = mCurrentCategory.get(mCategoryIndex);		
		// The move step uses the first item's folders for the whole category.
		mDBFileUtils = new DownloadSeviceDBFileUtils(this, currentItem.mDestFolderPath, currentItem.mUnzipDBFolderPath, currentItem.mTempPath, mDBFileUtilsCallBack);
		
		startDownload(currentItem.mCategory, currentItem.mWebsite, currentItem.mTempPath , currentItem.mCategory, mDownloadCallBack );

	}
	
	
	void startDownload(int catCategory, String url,  String _tempFolderPath, int category, Downloader.DownloadCallBack callBack){
		Log.i(TAG, "startDownload() url:" + url + ",current CategoryIndex:" + mCategoryIndex);
		// Advanced before the task runs; getCurrentData and the retry's onFinish undo this lead.
		mCategoryIndex++;
		mDownloader = new Downloader(this, _tempFolderPath, mDownloadCallBack);
		mDownloader.setResumeDownloadMode(category == 0);
		// This later call sets resume mode on for every category.
		mDownloader.setResumeDownloadMode(true);
		mDownloader.executeOnExecutor(Executors.newCachedThreadPool(), url);
		
		// Set only after the task is launched; MSG_START_DOWNLOAD checks it to ignore new queues.
		isDownloading = true;
	}
	
	void notifyCleanClientUpdateHelperFlag(int category) {
		Message message = Message.obtain(null, MSG_SEND_TO_CLIENT_CLEAN_NEW_VERSION_FLAG);
		Bundle bundle = new Bundle();
		
		bundle.putInt(BUNDLE_CLEAN_CLIENT_UPDATE_FLAG, category);
		message.setData(bundle);
		
		try {
			if (cMessenger != null) {
				cMessenger.send(message);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Sends the full status snapshot plus the already-downloaded flag.
	 */
	void notifyClientAlreadyFinish(boolean hadAlreadyDownload) {
		Message message = Message.obtain(null, MSG_SEND_TO_CLIENT_ALREADY_FINISH);
		Bundle bundle = getCurrentData();
		bundle.putBoolean(BUNDLE_SET_ALREADY_DOWNLOAD_FALG, hadAlreadyDownload);
		message.setData(bundle);
		
		try {
			if (cMessenger != null) {
				cMessenger.send(message);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * True only when the current category is the map, category 0. It is used to close the app
	 * after a final category that left no new-data flag.
	 */
	boolean isNeedImmediatelyResart(){ 
		boolean isCurrentDownloadMap = false;
		
		if(mCurrentCategory != null){
			if(mCurrentCategory.get(0).mCategory == 0)
				isCurrentDownloadMap = true;
			else
				isCurrentDownloadMap = false;
		}
		DebugLog.logD(DebugLog.DOWNLOAD_SERVICE, TAG, "download finish, isCurrentDownloadMap:" + isCurrentDownloadMap);
		return isCurrentDownloadMap;
	}
	
	/**
	 * @return whether the first decimal digit (rounded down) is 0, e.g. 12.0 or 12.04
	 */
	boolean isLastNumberZero(Float integer) {
		// Example: 12.37 floors to 12.3, and times 10 leaves a remainder of about 3, so false;
		// 12.04 floors to 12.0, leaving remainder 0, so true.
		return (new BigDecimal(integer).setScale(1, BigDecimal.ROUND_FLOOR).floatValue() * 10) % 10 == 0;
	}

	/**
	 * 1.remove the finished category and run the next download if any
	 * 2.otherwise show the restart dialog, or notify the client and restart if needed
	 * 	
	 */
	void startNextDownload(){
		// Counts this category as finished before the head is removed.
		mDownloadingItemIndex++;
		
		// remove finish download data
		mDownloadCategoryQueue.remove(0);
		
		if(mDownloadCategoryQueue.size() > 0){
			setCurrentCategoryItemThenDownload();
		}
		else{

			// Flags read from settings, as stored by setFalgInPref, decide how the run ends.
			boolean isNewMap = SettingsManager.DBUpdate.hasNewMapData(this);
			boolean isNewVR = SettingsManager.DBUpdate.hasNewVRData(this);
						
			// Any new-data flag shows the restart dialog. Otherwise the client is told with false,
			// and a map category also triggers MSG_CLOSE_APP.
			if(isNewMap || isNewVR){
				showRestartAlertDialog();				
			}
			else{
				notifyClientAlreadyFinish(isNewMap || isNewVR);
				if(isNeedImmediatelyResart()){
					restartApplication();
				}
			}

			// Cleared in both endings, so the next start message is accepted.
			isDownloading = false;
			
		}
	}
}
