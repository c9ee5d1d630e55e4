/*
 * Plays a spoken hint through the voice SDK and then routes the user onward. getBundle reads the
 * hint type, name, address, entry page and fail-count flag that getIntent writes.
 * updateRecogzineCount reads mIsAddCount, so getBundle must have filled the fields before onCreate
 * calls it. On each resume, initSdk builds the recognizer and player, asks VrHintStatus for the
 * title, message and sentence for the hint type, shows them and plays them. When playback ends,
 * onPlayTtsDone uses the shared VRUtils.Counter and the hint type to choose the next screen.
 */
package com.tortafen.n5.ui.vr;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.tortafen.n5.VRUtils;
import com.tortafen.n5.VrDataDirectory;
import com.tortafen.n5.VrHintStatus;
import com.tortafen.samsung.R;
import com.tortafen.utility.DebugHelper;

public class UI3DVoiceHint extends BaseVoiceControl3DActivity {

	private int mTTSType;
	private String mAddress, mTargetName;
	private boolean mIsAddCount;
	
	@Override
	public void onPlayTtsDone(Message msg) {
		
		
		// The counter limit is checked first, so reaching it returns to the entry page whatever
		// the hint type. Type 5 also sets bPlayWaveEnterAgain. The listed types reset the counter
		// and return to voice main. Any other type keeps the counter and opens Ui3DVoiceMain at
		// the stored entry page. Example: type 9 below the limit opens Ui3DVoiceMain with the
		// counter unchanged.
		if (VRUtils.Counter.isMax()) {
			VRUtils.Counter.resetCount();
			backToEntryPage();
		} else if (mTTSType == 5) {
			VRUtils.Counter.resetCount();
			VRUtils.bPlayWaveEnterAgain = true;
			backToVoiceMainActivity(UI3DVoiceHint.this);
		} else if (mTTSType == 6 ||
				   mTTSType == 4 || 
				   mTTSType == 3 || 
				   mTTSType == 0 ||
				   mTTSType == 7 ||
				   mTTSType == 8 ||
				   mTTSType == 11 ) {
			VRUtils.Counter.resetCount();
			backToVoiceMainActivity(this);
		} else {
			Intent intent = Ui3DVoiceMain.getIntentWithCurrentPage(this, VRUtils.EntryPage.getId());
			startActivity(intent);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateRecogzineCount();

	}

	@Override
	public int getLayoutId() {
		return R.layout.vr_hint;
	}

	@Override
	public void onResume() {
		super.onResume();
		initSdk();
	}

	@Override
	public void setListener() {
	}

	@Override
	public void getBundle(Bundle bundle) {
		if (bundle != null) {
			// Missing keys give defaults: 0 for the type, empty strings for name and address, and
			// false for the flag.
			mTTSType = bundle.getInt("BUNDLE_TTS_TYPE");
			mAddress = bundle.getString("BUNDLE_ADDRESS", "");
			mTargetName = bundle.getString("BUNDLE_NAME", "");
			mIsAddCount = bundle.getBoolean("BUNDLE_ADD_RECOGZINE_FAIL_COUNT", false);
			// The entry page id goes into the shared VRUtils.EntryPage, so it outlives this
			// activity. getIntent reads it back when building the next hint intent.
			VRUtils.EntryPage.setId(bundle.getInt("BUNDLE_VOICE_ENTRY_PAGE"));
		}
	}
	
	public static Intent getIntent(Activity activity, int ttsType, String name, String addr, boolean bAdd) {
		
		Intent intent = new Intent(activity, UI3DVoiceHint.class);
		intent.putExtra("BUNDLE_TTS_TYPE", ttsType);
		intent.putExtra("BUNDLE_ADDRESS", addr);
		intent.putExtra("BUNDLE_NAME", name);
		intent.putExtra("BUNDLE_VOICE_ENTRY_PAGE", VRUtils.EntryPage.getId());
		intent.putExtra("BUNDLE_ADD_RECOGZINE_FAIL_COUNT", bAdd);
		
		return intent;
	}

	@Override
	public void onRecognitionEnd(Message msg) {
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
        // The layout is re-inflated and the views re-found after a configuration change.
        // mCurrentSwitchGroup is then reapplied so the active group survives.
        setContentView(R.layout.vr_hint);
        findViews();
        setActiveGroup(mCurrentSwitchGroup);   
    }	

	@Override
	public int getPlayingStringRes() {
		return -1;
	}

	@Override
	public int getRecordingStringRes() {
		return -1;
	}
	
	public void updateRecogzineCount() {
		if (mIsAddCount) {
			VRUtils.Counter.addCount();
		}
	}
	
	
	@Override
	public void initSdk()
	{
		// The hint is only shown and played inside this guard. A resume with mHciCloudAsrSdk
		// already present therefore shows and plays nothing new.
		if (mHciCloudAsrSdk == null) {

			VrDataDirectory.pathDataPath(this);

			if (mVrHandler == null) {
				mVrHandler = new BaseVoiceActivity.VrSDKHandler();
			}

			initHiCloudSdk(mVrHandler);

			int nRet;
			// A non-zero result means failure. The player is created only after the recognizer
			// succeeds, and the hint only after both, so either failure logs a message and leaves
			// the title and message unset.
			nRet = mHciCloudAsrSdk.createAsrRecognizer("asr.local.grammar.chinese.v4");
			if (nRet != 0) {
				Log.v("VRUtils", "Create recognizer fail.");
			} else {
				nRet = mHciCloudAsrSdk.createPlay();
				if (nRet != 0) {
					Log.v("VRUtils", "Create TTS fail.");
				} else {
					
					VoiceHintResult result = VrHintStatus.handleTTSAction(this, mTTSType, mTargetName, mAddress);
					mTextHintTitle.setText(result.getDisplayTitle());
					mTextHintMessage.setText(result.getDisplayMessage());
					playHint(result);		
				}
			}
		}
	}

    void  playHint(VoiceHintResult result) {
    	// Any exception from reading the result or from play is caught, and playback is skipped
    	// without a report.
    	try
		{
			DebugHelper.debugLog("VRUtils", this.getClass().getSimpleName() + ":Play TTS");

			String speakSentence = result.getSpeakSentance();
			String waveFile = result.getWaveFile();
			play(false, speakSentence, waveFile);
			
		}catch(Exception npe)
		{
			npe.toString();
		}
    }

}
