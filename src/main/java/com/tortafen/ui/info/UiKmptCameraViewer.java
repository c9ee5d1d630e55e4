/*
 * Plays live images from the traffic cameras that belong to one node and lets the user step
 * through them with left and right buttons. onCreate starts a background lookup of the node's
 * cameras, stored in mCameraInfos, and then shows the first one. switchByCameraIndex turns
 * mCurrentIndex into a camera and sets the button states and title. getCameraWebInfoById then
 * fetches that camera's stream address, and updateCamera plays the stream by decoding frames into
 * the image view. The node id comes from the intent built by getIntent.
 */
package com.tortafen.ui.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tortafen.model.json.TmcRoadKmptCameraId;
import com.tortafen.model.webdata.request.KmptCctvByNode;
import com.tortafen.model.webdata.response.kmpt.GetKmptCameraResult;
import com.tortafen.model.webdata.response.kmpt.KmptCctvInfoByNodeIdResult;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.utility.MJPGDecoder;
import com.tortafen.utility.widget.CctvImageView;
import com.tortafen.web.WebAgent;

public class UiKmptCameraViewer extends BaseActivity {

	static final String BUNDLE_CAMERA_VIEWER_NODE_ID = "cameraViewerNodeId";
	/**
	 * These indices must match the order of the flipper's children in the layout.
	 */
	static final int VIEW_FLIPPER_CAMERA_VIEWER = 0;
	static final int VIEW_FLIPPER_CONNECTION_ERROR = 1;

	// ---------------------------------------------------------------
	// mWidgets
	// ---------------------------------------------------------------

	CctvImageView mCctvImageView;
	/**
	 * Disabled at the first camera, and both buttons are disabled when the node has no cameras.
	 */
	ImageView mBtnLeft;
	ImageView mBtnRight;
	ViewFlipper mViewFlipper;
	/**
	 * Written on the background thread of the node lookup; until it is set, the buttons ignore
	 * presses.
	 */
	KmptCctvInfoByNodeIdResult mCameraInfos;
	TextView mTxtCameraName;

	// ---------------------------------------------------------------
	// mValues
	// ---------------------------------------------------------------

	int mNodeId;
	/**
	 * Position in the camera list, reset to 0 each time the lookup finishes.
	 */
	int mCurrentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getCameraWebInfo();
	}

	@Override
	public int getLayoutId() {
		return R.layout.ui_kmpt_camera_viewer;
	}

	@Override
	public void findViews() {
		super.findViews();

		mCctvImageView = (CctvImageView) findViewById(R.id.cctv_image);
		mBtnLeft = (ImageView) findViewById(R.id.btnLeft);
		mBtnRight = (ImageView) findViewById(R.id.btnRight);
		mTxtCameraName = (TextView) findViewById(R.id.txtCameraName);
		mViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
	}

	@Override
	public void setListener() {

		mBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonLeftPressed();
			}
		});

		mBtnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonRightPressed();
			}
		});
	}

	void onButtonLeftPressed() {

		// A press before the lookup finishes does nothing.
		if (mCameraInfos != null) {
			mCurrentIndex--;
			switchByCameraIndex();
		}
	}

	void onButtonRightPressed() {

		if (mCameraInfos != null) {
			mCurrentIndex++;
			switchByCameraIndex();
		}
	}

	/**
	 * 一開始從網路上面，取得與此NodeId相對應的監視器，一共有多少個？
	 * mCameraInfos記錄此筆訊息
	 */
	private void getCameraWebInfo() {
		AsyncTask<Object, Object, KmptCctvInfoByNodeIdResult> async = new AsyncTask<Object, Object, KmptCctvInfoByNodeIdResult>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected KmptCctvInfoByNodeIdResult doInBackground(
					Object... params) {

				KmptCctvByNode kmptByNode = new KmptCctvByNode(mNodeId);
				// The field is set here as well as returned, so it stays null when the lookup
				// fails.
				mCameraInfos = WebAgent.Kmpt.getCctvByNodeId(
						getApplicationContext(), kmptByNode);
				return mCameraInfos;
			}

			@Override
			protected void onPostExecute(
					KmptCctvInfoByNodeIdResult kmptNodeManager) {
				super.onPostExecute(kmptNodeManager);

				if (kmptNodeManager == null) {
					// On failure the error page shows, and switchByCameraIndex returns at once
					// because mCameraInfos is null.
					mViewFlipper.setDisplayedChild(VIEW_FLIPPER_CONNECTION_ERROR);
				} else {
					mViewFlipper.setDisplayedChild(VIEW_FLIPPER_CAMERA_VIEWER);
				}

				mCurrentIndex = 0;
				switchByCameraIndex();
			}

			@Override
			protected void onProgressUpdate(Object... values) {
				super.onProgressUpdate(values);
			}
		};

		async.execute();
	}

	/**
	 * 透過當前Index(mCurrentIndex)，來決定目前要Show哪個Camera，
	 * 到監視器網頁上，取得相關監視器串流。
	 */
	void switchByCameraIndex() {

		if (mCameraInfos != null) {

			// With 3 cameras LAST_INDEX is 2: index 0 disables left, index 2 disables right, index
			// 1 leaves both enabled.
			int SIZE = mCameraInfos.getCctvList().size();
			int LAST_INDEX = SIZE - 1;

			if (SIZE == 0) {
				mBtnLeft.setEnabled(false);
				mBtnRight.setEnabled(false);
				return;
			}

			mBtnLeft.setEnabled(true);
			mBtnRight.setEnabled(true);

			// ------------------------------------
			// Left side
			// ------------------------------------
			if (mCurrentIndex == 0) {
				// Button states follow the index before it is clamped.
				mBtnLeft.setEnabled(false);
			}

			// ------------------------------------
			// Right side
			// ------------------------------------
			if (mCurrentIndex == LAST_INDEX) {
				mBtnRight.setEnabled(false);
			}

			// ------------------------------------
			// Clamp index
			// ------------------------------------
			if (mCurrentIndex <= 0) {
				// Before the first one
				mCurrentIndex = 0;

			} else if (mCurrentIndex >= SIZE) {
				// Past the last one
				mCurrentIndex = LAST_INDEX;
			}

			// ------------------------------------
			// Show Image and Title
			// ------------------------------------

			KmptCctvInfoByNodeIdResult.KmptCctvInfoResult cctvInfoReslut = mCameraInfos.getCctvList().get(
					mCurrentIndex);
			// The title changes at once, while the stream address is fetched in the background.
			String name = cctvInfoReslut.getCameraName();
			int cameraId = cctvInfoReslut.getCameraId();

			mTxtCameraName.setText(name);
			getCameraWebInfoById(cameraId);
		}

	}

	/**
	 * 透過監視器cameraId，來取得對應監視器的影像網址，
	 */
	void getCameraWebInfoById(int cameraId) {

		// Each switch starts its own request, and the camera whose reply arrives last is the one
		// shown.
		AsyncTask<Object, Object, GetKmptCameraResult> async = new AsyncTask<Object, Object, GetKmptCameraResult>() {

			@Override
			protected GetKmptCameraResult doInBackground(Object... params) {
				TmcRoadKmptCameraId tmcRoadCameraId = new TmcRoadKmptCameraId(
						cameraId);
				// cameraId is read inside the anonymous class, so it must not be reassigned in
				// this method.
				return WebAgent.Kmpt.getCameraInfoById(
						getApplicationContext(), tmcRoadCameraId);
			}

			@Override
			protected void onPostExecute(GetKmptCameraResult kmptNodeManager) {
				super.onPostExecute(kmptNodeManager);

				// With no reply the view keeps whatever it showed before.
				if (kmptNodeManager != null) {
					updateCamera(kmptNodeManager.getUrl());
				}

			}
		};
		async.execute();
	}

	/**
	 * 透過監視器串流，到網路上讀取最新影像，
	 * 並且更新(mCctvImageView)影像檢視器。
	 */
	void updateCamera(String url) {
		mCctvImageView.showCctvAndShowView(url, R.drawable.cctv_loading,
				new MJPGDecoder.MjpegDecoderCallBack() {

					@Override
					public void onFirstFrame(String _cctvUrl) {
					}

					@Override
					public void onEachFrame(final Bitmap bmp) {

						// Frames are posted to the UI thread so the view is only changed there,
						// whichever thread the decoder calls from.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								try {
									mCctvImageView.setImageBitmap(bmp);
								} catch (OutOfMemoryError e) {
									e.printStackTrace();
								}
							}
						});
					}

					@Override
					public void onUrlError(boolean bUrlNotFound) {
					}
				});
	}

	// ---------------------------------------------------------------
	// Intent : 傳遞物件建構
	// ---------------------------------------------------------------

	@Override
	protected void getBundle(Bundle bundle) {

		if (bundle != null) {
			// Without a bundle mNodeId stays 0, and that id is what the lookup sends.
			mNodeId = bundle.getInt(BUNDLE_CAMERA_VIEWER_NODE_ID);
		}
	}

	/**
	 * Builds the intent that opens the camera viewer for the given node.
	 */
	public static Intent getIntent(Context context, int nodeId) {
		Intent intent = new Intent(context, UiKmptCameraViewer.class);
		// This is the same key getBundle reads.
		intent.putExtra(BUNDLE_CAMERA_VIEWER_NODE_ID, nodeId);
		return intent;
	}

}
