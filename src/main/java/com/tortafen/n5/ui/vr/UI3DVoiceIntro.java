/*
 * Gives a first-run introduction to voice control. onCreate starts the startup image's frame
 * animation and, while no SDK exists yet, creates the player and plays the first intro wave file.
 * The Next and Close buttons lead to checkFirstUseVrHelp, as does the end of playback unless the
 * activity is paused. The first time, that method marks help as used and opens UIVoiceHelp without
 * history; afterwards it returns to voice main. Close also turns off the intro setting.
 */
package com.tortafen.n5.ui.vr;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.tortafen.n5.VRUtils;
import com.tortafen.n5.VoiceWaveFile;
import com.tortafen.n5.VrDataDirectory;
import com.tortafen.samsung.R;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.SettingsManager;

public class UI3DVoiceIntro extends BaseVoiceControl3DActivity {

	private static final String TAG = "UI3DVoiceIntro";

	private Button mBtnNext;
	private Button mBtnClose;
	private CheckBox mCheckBox;
	private ImageView mStartUpanimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAnimation();
		initSdk();
	}

	@Override
	public int getLayoutId() {
		return R.layout.vr_intro;
	}

	@Override
	public void initSdk() {
		if (mHciCloudAsrSdk == null) {
			
			VrDataDirectory.pathDataPath(this);
			// Unlike the hint screen, this screen initialises VRUtils with the resources and
			// always creates a new handler.
			VRUtils.init(getResources());
			mVrHandler = new BaseVoiceActivity.VrSDKHandler();
			initHiCloudSdk(mVrHandler);
			if (mHciCloudAsrSdk.createPlay() != 0) {
				DebugHelper.debugLog("VRUtils", "Create TTS fail.");
			} else {
				playIntro();
			}
		}
	}

	private void setAnimation()
	{
		try
		{
			// The cast requires an AnimationDrawable. A null image view or a drawable of another
			// type is caught, and the animation is simply not started.
			AnimationDrawable animDraw = (AnimationDrawable) mStartUpanimation.getDrawable();
			animDraw.setVisible(true, true);
			animDraw.start();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	void playIntro() {
		// With an empty sentence, playback relies on the wave file alone.
		String speakSentence = "";
		String wavePlayFile = VoiceWaveFile.WAVES_01_INTRO[0];
		
		play(false,speakSentence, wavePlayFile);
	}

	@Override
	public void findViews() {
		super.findViews();
		mStartUpanimation = (ImageView) findViewById(R.id.startup_animation);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mBtnClose = (Button) findViewById(R.id.btn_close_intro);
	}

	@Override
	public void setListener() {

		mBtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkFirstUseVrHelp();
			}
		});

		mBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsManager.setShowVRIntro(UI3DVoiceIntro.this, false); // don't show next time
				checkFirstUseVrHelp();
			}

		});
	}
	
    private void checkFirstUseVrHelp() {
    	if (SettingsManager.hasFirstUseVRHelp(this)) {
    		backToVoiceMainActivity(this);
    	} else {
    		// The flag is set before help starts, so later calls go to voice main. Example: on
    		// first use, Next opens help; after that, it returns to the main screen.
    		SettingsManager.setFirstUseVRHelp(this, true);
			Intent intent = new Intent();
			intent.setClass(this, UIVoiceHelp.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtra("comefromwherekey", 0);
			startActivity(intent);
    	}
    }
	

	@Override
	public void getBundle(Bundle bundle) {
		if (bundle != null) {
			VRUtils.EntryPage.setId(bundle.getInt("BUNDLE_VOICE_ENTRY_PAGE"));
		}
	}

	@Override
	public void onRecognitionEnd(Message msg) {

	}

	@Override
	public void onPlayTtsDone(Message msg) {
		// While isActivityInPauseStatus reports a pause, the end of playback causes no navigation.
		if (isActivityInPauseStatus("onPlayTtsDone"))
			return;

		checkFirstUseVrHelp();
		
	}

	@Override
	public int getPlayingStringRes() {
		return -1;
	}

	@Override
	public int getRecordingStringRes() {
		return -1;
	}
}
