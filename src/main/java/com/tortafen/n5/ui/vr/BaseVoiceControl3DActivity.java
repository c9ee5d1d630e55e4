package com.tortafen.n5.ui.vr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaren.utility.CNPRecog;
import com.prilaren.utility.PlayStreamAudio;
import com.tortafen.n5.BluetoothHeadsetHelper;
import com.tortafen.n5.VRUtils;
import com.tortafen.n5.VrDataDirectory;
import com.tortafen.samsung.R;
import com.tortafen.ui.UIHome;
import com.tortafen.utility.DataDirectoryHelper;

/**
 * Base of the voice screens that speak and listen. Each makes its mHciCloudAsrSdk in initSdk; it is
 * released when the screen pauses. The screen shows one group at a time: idle, playing or
 * listening (with the sound level icon).
 */
public abstract class BaseVoiceControl3DActivity extends BaseVoiceControlActivity {
	private static final String TAG = "BaseVoiceControl3D";

	protected static final int GROUP_IDLE = 0;
	protected static final int GROUP_PLAYING = 1;
	protected static final int GROUP_RECORDING = 2;

	protected HciCloudAsrSdk mHciCloudAsrSdk;
	protected VrSDKHandler mVrHandler;
	protected TextView mTextHintTitle;
	protected TextView mTextHintMessage;
	protected ImageView mImageAmplitude;
	protected ImageView mImageVoiceStatus;
	protected int mCurrentSwitchGroup = GROUP_IDLE;
	private boolean mIsPaused = false;

	/** The title shown while playing, or -1 to keep the screen's own. */
	public abstract int getPlayingStringRes();

	/** The title shown while listening, or -1 to keep the screen's own. */
	public abstract int getRecordingStringRes();

	/** Makes mHciCloudAsrSdk (when null) and starts the screen's speaking. */
	public abstract void initSdk();

	/**
	 * The recognizer (the shared CNPRecog over the voice data's command list) and the player of one
	 * screen; both report to its handler. Create methods return 0 on success.
	 */
	public static class HciCloudAsrSdk {
		/** The longest a listening may last, in ms. */
		private static final int LISTEN_TIMEOUT = 10000;

		private final Context mContext;
		private final Handler mHandler;
		private PlayStreamAudio mPlayer;

		HciCloudAsrSdk(Context context, Handler handler) {
			mContext = context.getApplicationContext();
			mHandler = handler;
		}

		/** The capkey names the recognizer kind; there is one here, over the command list. */
		public int createAsrRecognizer(String capkey) {
			if (mCnpRecog == null) {
				CNPRecog recog = new CNPRecog(mContext);
				String lib = DataDirectoryHelper.VR.getVRLibExtResDir(mContext);
				int[] err = new int[1];
				int ret = recog.SetCnpPath(lib, lib);
				if (ret == CNPRecog.CNP_SUCCESS) {
					ret = recog.Init(VrDataDirectory.getCommandListFile(mContext), "", new int[0], 0, err);
				}
				if (ret != CNPRecog.CNP_SUCCESS) {
					Log.w(TAG, "recognizer init fail " + ret + ", " + err[0]);
					return ret;
				}
				mCnpRecog = recog;
			}
			return mCnpRecog.SetParam(mHandler, LISTEN_TIMEOUT);
		}

		public int createPlay() {
			mPlayer = new PlayStreamAudio(mContext, mHandler, true);
			if (!mPlayer.init()) {
				mPlayer = null;
				return -1;
			}
			return 0;
		}

		/** Plays the start beep, the wave file (a name in the prompts' folder), or the sentence. */
		void play(boolean beep, String sentence, String wave) {
			mPlayer.clearItems();
			if (beep) {
				mPlayer.prepareBeep();
			} else if (wave != null && wave.length() > 0) {
				mPlayer.addWaveFileAudioItem(wave.startsWith("/") ? wave : VrDataDirectory.getWaveFilePath(mContext, wave));
			} else if (sentence != null && sentence.length() > 0) {
				mPlayer.addTTSAudioItem(sentence, 0);
			}
			mPlayer.play(beep);
		}

		void recognize() {
			BluetoothHeadsetHelper.startVoiceRecognition(mContext);
			mCnpRecog.Start(CNPRecog.CMD_POI_ADDR_RECOGNIZE, 0, false);
		}

		void release() {
			if (mCnpRecog != null) {
				mCnpRecog.Stop();
			}
			BluetoothHeadsetHelper.stopVoiceRecognition();
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
		}
	}

	@Override
	public void findViews() {
		super.findViews();
		mTextHintTitle = (TextView) findViewById(R.id.textHintTitle);
		mTextHintMessage = (TextView) findViewById(R.id.textHintMessage);
		mImageAmplitude = (ImageView) findViewById(R.id.imageViewAmplitude);
		mImageVoiceStatus = (ImageView) findViewById(R.id.imageVoiceStatus);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsPaused = false;
	}

	@Override
	protected void onPause() {
		mIsPaused = true;
		if (mHciCloudAsrSdk != null) {
			mHciCloudAsrSdk.release();
			mHciCloudAsrSdk = null;
		}
		setActiveGroup(GROUP_IDLE);
		super.onPause();
	}

	protected void initHiCloudSdk(VrSDKHandler handler) {
		VRUtils.init(getResources());
		mHciCloudAsrSdk = new HciCloudAsrSdk(this, handler);
	}

	protected void play(boolean beep, String sentence, String wave) {
		setActiveGroup(GROUP_PLAYING);
		mHciCloudAsrSdk.play(beep, sentence, wave);
	}

	/** Starts listening; the result comes to onRecognitionEnd. */
	protected void recognize() {
		mHciCloudAsrSdk.recognize();
	}

	@Override
	protected void onRecordingMessage(Message msg) {
		if (msg.what == 33) {
			setActiveGroup(GROUP_RECORDING);
		} else if (msg.what == 35 && mImageAmplitude != null && msg.arg2 > 0) {
			// the level icon grows from half to full size with the sound level
			float scale = 0.5f + Math.min(1f, (float) msg.arg1 / msg.arg2) / 2;
			mImageAmplitude.setScaleX(scale);
			mImageAmplitude.setScaleY(scale);
		} else if (msg.what == 6 || msg.what == -2000) {
			BluetoothHeadsetHelper.stopVoiceRecognition();
			setActiveGroup(GROUP_IDLE);
		}
	}

	public void setActiveGroup(int group) {
		mCurrentSwitchGroup = group;
		int title = group == GROUP_PLAYING ? getPlayingStringRes() : group == GROUP_RECORDING ? getRecordingStringRes() : -1;
		if (title != -1 && mTextHintTitle != null) {
			mTextHintTitle.setText(title);
		}
		int visibility = group == GROUP_RECORDING ? View.VISIBLE : View.INVISIBLE;
		if (mImageAmplitude != null) {
			mImageAmplitude.setVisibility(visibility);
		}
		if (mImageVoiceStatus != null) {
			mImageVoiceStatus.setVisibility(visibility);
		}
	}

	/** True, and logged with the caller's tag, while the screen is paused. */
	public boolean isActivityInPauseStatus(String tag) {
		if (mIsPaused) {
			Log.i(TAG, tag + " while paused");
		}
		return mIsPaused;
	}

	/** Leaves voice control for the home screen, its entrance (entry page 1). */
	public void backToEntryPage() {
		Intent intent = new Intent(this, UIHome.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	public void backToVoiceMainActivity(Activity activity) {
		activity.startActivity(Ui3DVoiceMain.getIntentWithCurrentPage(activity, VRUtils.EntryPage.getId()));
		activity.finish();
	}
}
