/*
 * Shows one traffic camera full screen. The camera id comes from the extras, and a worker thread
 * looks up the stream URL. Frames from CctvImageView are then drawn until the activity is
 * destroyed. mDestroyed links onDestroy with the UI-thread step that starts playback.
 */
package com.tortafen.ui.navi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tortafen.model.CameraPlusJSONResult;
import com.tortafen.model.json.CameraId;
import com.tortafen.model.tmc.GetCCTVByRoadID;
import com.tortafen.samsung.R;
import com.tortafen.ui.BaseActivity;
import com.tortafen.utility.MJPGDecoder;
import com.tortafen.utility.widget.CctvImageView;
import com.tortafen.web.WebAgent;

import java.util.ArrayList;

public class UIFullScreenCCTVActivity extends BaseActivity {

    CctvImageView mCctvImageView;
    Button mBtnBackPrepage;
    private String mCameraId;
    /**
     * Set in onDestroy and checked on the UI thread, so a URL lookup that finishes after the
     * screen closed does not start a stream.
     */
    private boolean mDestroyed;
    
    ArrayList<GetCCTVByRoadID> mCCTVLists;
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	setFullView();
		startLoadCctv();
    }
    
    @Override
	public int getLayoutId() {
    	return R.layout.info_full_screen_cctv;
    }
    
    void setFullView() {
    	getActionBar().hide();
    }
    
    @Override
    public void findViews() {
    	super.findViews();
    	
    	mCctvImageView = (CctvImageView) findViewById(R.id.cctv_image);
    	mBtnBackPrepage = (Button) findViewById(R.id.btn_back_prePage);
    }

    @Override
    protected void getBundle(Bundle bundle) {
    	 // Uses "" when no camera id was passed; the bundle itself must be non-null.
    	 mCameraId = bundle.getString("cctv_camera_id", "");
    }
    
    @Override
    public void setListener() {
    	mBtnBackPrepage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
    	});
    }
    
    void startLoadCctv() {
		String cameraId = String.valueOf(mCameraId);
		CameraId webCameraId = new CameraId(cameraId);

		updateCCTVDisplay(this, webCameraId);
	}
    
	public void updateCCTVDisplay(final Context ctx, final CameraId cameraId) {

		final Runnable startShowCCTV = new Runnable() {

			@Override
			public void run() {
				
				// The network lookup runs on the new thread; a null camera or URL ends it
				// silently, leaving the loading image in place.
				final CameraPlusJSONResult camera = WebAgent.getCameraUrlById(ctx, cameraId);
				if (camera == null || camera.getUrl() == null) {
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mDestroyed) {
							return;
						}
						updateCCTVDisplay(camera.getUrl());
					}
				});
			}
		};
		new Thread(startShowCCTV).start();
	}
	
    private void updateCCTVDisplay(String url) {
			
		// A null or empty URL starts nothing.
		if (url == null || url.length() < 1) {
			return;
		}

		mCctvImageView.showCctvAndShowView(url,
				R.drawable.cctv_loading, new MJPGDecoder.MjpegDecoderCallBack() {
					@Override
					public void onFirstFrame(String _cctvUrl) {
						
					}						

					@Override
					public void onEachFrame(final Bitmap bmp) {
						
						debugLog("UIRouteListMapActivity",
								"onTmcCallback,onEachFrame");
						// Each decoded frame is posted to the UI thread before it is set. An
						// OutOfMemoryError from one large frame is caught so that frame is skipped
						// instead of crashing.
						runOnUiThread(new Runnable() {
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
    
    public static Intent getIntent(Context context, String camera_id) {
    	Intent intent = new Intent(context, UIFullScreenCCTVActivity.class);
    	intent.putExtra("cctv_camera_id", camera_id);
    	return intent;
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	debugLog(TAG, "onDestroy");
    	mDestroyed = true;
    	// Stops the stream so frames no longer arrive for a closed screen.
    	mCctvImageView.stopCctv();
    }
}
