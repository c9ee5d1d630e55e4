/*
 * Bridges the app and DownloadService through a pair of Messengers: the app sends integer-coded
 * requests to the service, and the service's replies arrive on a Handler that caches the latest
 * progress fields in static state and forwards them to the registered DownloadServiceCallBack.
 * Typical use is startService, then bindService; once the connection is made, the client Messenger
 * is sent to the service so replies can come back. All outgoing requests go through sendMessage,
 * which drops them while no service Messenger exists. Getters such as getStatus and
 * getCurrentProgress return the values last reported by the service.
 */
package com.tortafen.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.tortafen.OpeningActivity;
import com.tortafen.model.bundle.DownloadFileInfo;
import com.tortafen.utility.ClientUpdateHelper;
import com.tortafen.utility.DownloadServiceCallBack;
import com.tortafen.utility.download.DBVersionResult;

import java.util.ArrayList;

public class DownloadServiceMessenger {
	private static String TAG = "Messenger";
	/**
	 * Shared instance returned by getInstance; it is created on the first call and reused
	 * afterwards.
	 */
	static DownloadServiceMessenger mDownloadServiceMessenger;
	private Messenger rMessenger;
	private Messenger mMessenger;
	/**
	 * True when the last bindService call was accepted by the system; sendRestartDownload resets
	 * it, so isBindSuccess then reports false.
	 */
	private boolean mIsBindDownloadService;
	/**
	 * Records whether the connection is currently bound, so a repeated bindService unbinds it
	 * first instead of binding the same connection twice.
	 */
	private boolean mIsConnectionBound;
	private Context mContext;
	/**
	 * These fields are static, so the last values reported by the service are shared by every
	 * caller through the getters.
	 */
	private static int mUnzipIndex;
	private static int mDownloadingItemIndex;
	private static int mServerCategoryIndex;
	private static int mStatus;
	private static float mProgressValue = 0f;
	private static boolean mIsServiceDownloading = false;
	private static boolean mIsAlreadyFinishDownload = false;
	public DownloadServiceCallBack mDownloadServiceCallBack;

	ArrayList<ArrayList<DBVersionResult>> mResultList;

	public static DownloadServiceMessenger getInstance() {
		if (mDownloadServiceMessenger == null)
			mDownloadServiceMessenger = new DownloadServiceMessenger();
		return mDownloadServiceMessenger;

	}

	/**
	 * The no-argument Handler constructor attaches to the Looper of the thread that builds the
	 * instance, so the first getInstance call must run on a thread that has a Looper, normally the
	 * main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Case 0 is a progress report: each index, the status, the progress value and the
				// downloading flag are copied from the bundle before the callback runs, so getters
				// called inside the callback already see the new values.
				mUnzipIndex = msg.getData().getInt("mUnzipIndex");
				mDownloadingItemIndex = msg.getData().getInt(
						"mDownloadingItemIndex");
				mServerCategoryIndex = msg.getData().getInt("mCategoryIndex");
				mStatus = msg.getData().getInt("mStatus");
				mProgressValue = msg.getData().getFloat("progressValue");
				mIsServiceDownloading = msg.getData().getBoolean(
						"isDownloading");
				if (mDownloadServiceCallBack != null) {
					// Status 12 is routed to onStopDownload and any other status to onUpdateUI;
					// case 3 below sets the same status 12.
					if (mStatus == 12) {
						mDownloadServiceCallBack.onStopDownload(mStatus,
								msg.getData());
					} else {
						mDownloadServiceCallBack.onUpdateUI(mStatus,
								msg.getData());
					}
				}

				break;
			case 9:
				mIsAlreadyFinishDownload = msg.getData().getBoolean(
						"alreadyDownloadFlag");

				// The finish notification is only cleaned when a callback is registered; without
				// one, only the finished flag is stored.
				if (mDownloadServiceCallBack != null) {
					mDownloadServiceCallBack.onFinish(mStatus, msg.getData());
					cleanNotification();
				}
				break;
			case 5:
				updateResultList(msg.getData());
				break;
			case 4:
				if (mDownloadServiceCallBack != null) {
					mDownloadServiceCallBack.onRestartApp(mStatus,
							msg.getData());
				} else if (mContext != null) {
					mContext.startActivity(new Intent(mContext, OpeningActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				}
				break;
			case 3:
				// Case 3 carries no status of its own, so 12 is forced and the UI callback is
				// given the same status the progress path uses for a stop.
				mStatus = 12;
				if (mDownloadServiceCallBack != null) {
					mDownloadServiceCallBack.onUpdateUI(mStatus,
							msg.getData());
				}
				break;
			case 11:
				cleanClientUpdateHelperFlag(msg.getData().getInt(
						"cleanClientUpdateFlag"));
				break;
			default:
				super.handleMessage(msg);
			}

		}

	};

	void cleanClientUpdateHelperFlag(int category) {
		Log.i(TAG, "cleanClientUpdateHelperFlag(), category:" + category);
		// Category 7 clears the stored new VR database version and category 0 clears the map one;
		// any other category only logs.
		if (category == 7) {
			ClientUpdateHelper.cleanNewVRDatabaseVersion();
		} else if (category == 0) {
			ClientUpdateHelper.cleanNewMapDatabaseVersion();
		}
	}

	public ArrayList<ArrayList<DBVersionResult>> getResultList() {
		return mResultList;
	}

	@SuppressWarnings("unchecked")
	void updateResultList(Bundle bundle) {
		if (bundle == null) {
			Log.i(TAG, "no ResultList");
		} else {
			ArrayList<ArrayList<DownloadFileInfo>> downloadCategoryQueue = null;
			downloadCategoryQueue = (ArrayList<ArrayList<DownloadFileInfo>>) bundle
					.getSerializable("downloadArray");

			if (downloadCategoryQueue != null) {
				// The cached list is only replaced when the bundle has the array; a null bundle or
				// a missing key keeps the previous list.
				mResultList = new ArrayList<ArrayList<DBVersionResult>>();
				for (ArrayList<DownloadFileInfo> category : downloadCategoryQueue) {
					ArrayList<DBVersionResult> tempResultCategory = new ArrayList<DBVersionResult>();
					for (DownloadFileInfo curFile : category) {
						DBVersionResult newDBVersionResult = new DBVersionResult(
								curFile.mWebsite, curFile.mCategory,
								curFile.mVersion, curFile.mSize,
								curFile.mIntro, curFile.mHighSpeedUrl,
								curFile.mLowSpeedUrl);
						tempResultCategory.add(newDBVersionResult);
					}
					mResultList.add(tempResultCategory);
				}
			}
		}
	}

	private ServiceConnection connection = new ServiceConnection() {
		// CallBack for BindService
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i(TAG, "onServiceConnected");
			// The service's binder becomes the outgoing Messenger, and a Messenger on mHandler is
			// built to receive replies.
			rMessenger = new Messenger(service);
			mMessenger = new Messenger(mHandler);
			// The client Messenger is registered at once, so the service can send progress replies
			// without waiting for a download request.
			sendClientMessengerToServer();
		}

		public void onServiceDisconnected(ComponentName className) {
			// Once cleared, all later sendMessage calls are dropped until the service connects
			// again.
			rMessenger = null;
		}
	};

	public void sendClientMessengerToServer() {
		// Code 7 carries only replyTo, which the service needs in order to answer this client.
		Message message = Message
				.obtain(null, 7);
		message.replyTo = mMessenger;
		sendMessage(message);
	}

	public void sendRestartAppToServer() {
		Message message = Message.obtain(null,
				8);
		sendMessage(message);

	}

	public void sendRestartDownload() {
		// set client bind service download false
		mIsBindDownloadService = false;
		mIsServiceDownloading = false;
		Message message = Message
				.obtain(null, 10);
		sendMessage(message);

	}

	public void getServiceResultList() {
		Message message = Message
				.obtain(null, 6);
		message.replyTo = mMessenger;
		sendMessage(message);
	}

	public void cleanNotification() {
		Message message = Message.obtain(null,
				2);
		message.replyTo = mMessenger;
		sendMessage(message);

	}

	public void clearAlreadyFinishDownload() {
		mIsAlreadyFinishDownload = false;
	}

	public boolean isAlreadyFinishDownload() {
		return mIsAlreadyFinishDownload;
	}

	private void sendMessage(Message message) {
		try {
			// While disconnected, the message is dropped without any error, and a RemoteException
			// is only printed, so callers never learn whether a send reached the service.
			if (rMessenger != null) {
				rMessenger.send(message);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public boolean isBindSuccess() {
		return mIsBindDownloadService;
	}

	public void startService(Context ctx) {
		/** Start Service for communicate with Server */
		Intent intentStart = new Intent(ctx, DownloadService.class);
		ctx.startService(intentStart);
	}

	public void bindService(Context ctx) {
		/** Bind Service */
		Intent intentBind = new Intent(ctx, DownloadService.class);
		// The application context is kept so that the binding and the restart intent do not hold
		// on to a caller's Activity.
		mContext = ctx.getApplicationContext();
		if (mIsConnectionBound) {
			mContext.unbindService(connection);
			mIsConnectionBound = false;
		}
		// Flag 0 leaves out BIND_AUTO_CREATE, so the binding only connects once the service has
		// been started, which is why startService exists.
		mIsBindDownloadService = mContext.bindService(intentBind, connection,
				0);
		mIsConnectionBound = mIsBindDownloadService;
	}

	public void stopdService(Context ctx) {
		/** Stop Service */
		Intent intentStop = new Intent(ctx, DownloadService.class);
		intentStop.setAction("com.tortafen.service.DownloadService.stop");
		intentStop.putExtra("test", "1");
		ctx.stopService(intentStop);
	}

	public void startTestDownload() {
		Message message = Message.obtain(null,
				-1);
		Bundle bundle = new Bundle();
		message.setData(bundle);
		message.replyTo = mMessenger;
		sendMessage(message);
	}

	public void startDownload(Context ctx,
			ArrayList<ArrayList<DownloadFileInfo>> downloadServiceArray) {
		/** Start Download Service for sending array */
		if (mMessenger != null)	{
			mIsAlreadyFinishDownload = false;
			Message message = Message.obtain(null,
					1);
			Bundle bundle = new Bundle();
			bundle.putSerializable("downloadArray", downloadServiceArray);
			message.setData(bundle);
			message.replyTo = mMessenger;
			sendMessage(message);
		}else{
			Log.e(TAG, "mMessenger is null");
		}

		// The result list is requested even when the download request was skipped; that request is
		// dropped too while no service Messenger exists.
		getServiceResultList();
	}

	public void stopDownloadService() {
		Message message = Message.obtain(null,
				3);
		message.replyTo = mMessenger;
		sendMessage(message);
	}

	public int getUnzipIndex() {
		return mUnzipIndex;
	}

	public int getDownloadingItemIndex() {
		return mDownloadingItemIndex;
	}

	public int getServerDownloadingCategoryIndex() {
		return mServerCategoryIndex;
	}

	public int getStatus() {
		return mStatus;
	}

	public float getCurrentProgress() {
		return mProgressValue;
	}

	public boolean isServiceDownloading() {

		return mIsServiceDownloading;
	}

	public void setDownloadCallBack(DownloadServiceCallBack downloadServiceCallBack) {
		mDownloadServiceCallBack = downloadServiceCallBack;
	}
}
