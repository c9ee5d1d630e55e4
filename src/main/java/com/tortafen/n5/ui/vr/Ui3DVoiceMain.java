/*
 * Runs one voice command round. On resume it sets up the recognizer once, plays a beep or a spoken
 * prompt, and then listens. The recognition result picks a command kind that goes to the stored
 * place, the map or the help, or back to the entry page. Failures and unset places go to the hint
 * screen through showHint. The recognized home or office is kept in mPlace so that getTargetPoint
 * can hand it to onGotoBtnClick, and each command that is carried out resets the shared counter.
 */
package com.tortafen.n5.ui.vr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.prilaren.utility.CNPRecog;
import com.tortafen.model.TargetPoint;
import com.tortafen.n5.BluetoothHeadsetHelper;
import com.tortafen.n5.VRUtils;
import com.tortafen.n5.VoiceWaveFile;
import com.tortafen.n5.VrHintStatus;
import com.tortafen.n5.vr.VRHelper;
import com.tortafen.samsung.R;
import com.tortafen.ui.navi.MapViewActivity;
import com.tortafen.ui.settings.HomeOrOffice;
import com.tortafen.utility.SettingsManager;

import java.util.LinkedHashMap;

/**
 * The main voice screen: it asks (or beeps), listens, shows what it recognized and carries out the
 * command. Going home or to the office hands the place to the navigation as the place pages do;
 * a failed recognition goes to the hint screen, which comes back here.
 */
public class Ui3DVoiceMain extends BaseVoiceControl3DActivity {

	/** The command kinds of the voice data's command list. */
	static final int KIND_HOME = 1, KIND_OFFICE = 2, KIND_BACK_TO_NAVI = 3, KIND_HELP = 4, KIND_CLOSE = 5;
	/**
	 * Used both as the N-best count requested from GetNBest and as the size of the arrays that
	 * receive the word ids and kinds.
	 */
	private static final int MAX_RESULTS = 3;

	private HomeOrOffice mPlace;

	/** Opens the main voice screen over the one below it, entered from page. */
	public static Intent getIntentWithCurrentPage(Activity activity, int page) {
		Intent intent = new Intent(activity, Ui3DVoiceMain.class);
		intent.putExtra("BUNDLE_VOICE_ENTRY_PAGE", page);
		// If this screen is already in the task, the screens above it are closed and it is brought
		// forward instead of a second one being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	public int getLayoutId() {
		return R.layout.vr_main;
	}

	@Override
	public void getBundle(Bundle bundle) {
		if (bundle != null) {
			// A missing extra keeps the entry page that is already stored, because the current id
			// is the default.
			VRUtils.EntryPage.setId(bundle.getInt("BUNDLE_VOICE_ENTRY_PAGE", VRUtils.EntryPage.getId()));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initSdk();
	}

	@Override
	public void initSdk() {
		// Later resumes skip setup while the recognizer exists. After a failed create it is
		// cleared, so the next resume tries again.
		if (mHciCloudAsrSdk != null) {
			return;
		}
		mVrHandler = new VrSDKHandler();
		initHiCloudSdk(mVrHandler);
		if (mHciCloudAsrSdk.createAsrRecognizer("asr.local.grammar.chinese.v4") != 0) {
			// no voice data (or a broken one): offer its download
			mHciCloudAsrSdk = null;
			VRHelper.show3DVRDBDownLoadDialog(this);
		} else if (mHciCloudAsrSdk.createPlay() != 0) {
			// Without a player, the prompt is skipped and listening starts at once.
			recognize();
		} else if (SettingsManager.Vr.getBeepSoundType(this) == SettingsManager.Vr.BEEP_SOUND) {
			play(true, "", "");
		} else {
			String[] prompt = VRUtils.bPlayWaveEnterAgain ? VoiceWaveFile.WAVES_02_AGAIN : VoiceWaveFile.WAVES_02_WHERE;
			// The flag is cleared as soon as it is read, so the again prompt plays for one round
			// only.
			VRUtils.bPlayWaveEnterAgain = false;
			play(false, "", VoiceWaveFile.getRandomWavePath(this, prompt));
		}
	}

	@Override
	public void onPlayTtsDone(Message msg) {
		if (!isActivityInPauseStatus("onPlayTtsDone")) {
			recognize();
		}
	}

	@Override
	public void onRecognitionEnd(Message msg) {
		// Stopping the headset and going idle happen before the early returns, so they run even
		// when the screen is paused.
		BluetoothHeadsetHelper.stopVoiceRecognition();
		setActiveGroup(GROUP_IDLE);
		// arg1 2 ends quietly and 3 shows the nothing-heard hint. Only 1 reads the N-best list,
		// and any other value falls through as a count of 0, which gives the no-result hint.
		if (isActivityInPauseStatus("onRecognitionEnd") || msg.arg1 == 2) {
			return;
		}
		if (msg.arg1 == 3) {
			showHint(VrHintStatus.TYPE_NOTHING_HEARD, true);
			return;
		}
		LinkedHashMap<Integer, CNPRecog.ResData> results = new LinkedHashMap<Integer, CNPRecog.ResData>();
		Integer[] wordIds = new Integer[MAX_RESULTS];
		Integer[] kinds = new Integer[MAX_RESULTS];
		int count = msg.arg1 == 1 ? mCnpRecog.GetNBest(new int[] { MAX_RESULTS }, results, wordIds, kinds) : 0;
		if (count <= 0) {
			showHint(VrHintStatus.TYPE_NO_RESULT, true);
			return;
		}
		StringBuilder list = new StringBuilder();
		for (CNPRecog.ResData result : results.values()) {
			list.append(list.length() > 0 ? "\n" : "").append(result.getResult());
		}
		mTextHintTitle.setText(results.get(0).getResult());
		mTextHintMessage.setText(list);
		// The title shows the result under key 0 and the message shows all results one per line.
		// The first kind picks the command.
		doCommand(kinds[0]);
	}

	void doCommand(int kind) {
		switch (kind) {
		case KIND_HOME:
		case KIND_OFFICE:
			mPlace = kind == KIND_HOME ? SettingsManager.getHomeInfo(this) : SettingsManager.getOfficeInfo(this);
			if (mPlace.isEmpty()) {
				// An unset place is shown without being counted as a failed recognition, unlike an
				// unknown kind.
				showHint(kind == KIND_HOME ? VrHintStatus.TYPE_HOME_NOT_SET : VrHintStatus.TYPE_OFFICE_NOT_SET, false);
			} else {
				VRUtils.Counter.resetCount();
				onGotoBtnClick();
			}
			break;
		case KIND_BACK_TO_NAVI:
			VRUtils.Counter.resetCount();
			startActivity(new Intent(this, MapViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case KIND_HELP:
			VRUtils.Counter.resetCount();
			startActivity(new Intent(this, UIVoiceHelp.class).putExtra("comefromwherekey", 1));
			break;
		case KIND_CLOSE:
			VRUtils.Counter.resetCount();
			backToEntryPage();
			break;
		default:
			showHint(VrHintStatus.TYPE_NO_RESULT, true);
			break;
		}
	}

	void showHint(int type, boolean countFailure) {
		startActivity(UI3DVoiceHint.getIntent(this, type, "", "", countFailure));
	}

	/** Home or the office, as recognized. */
	@Override
	protected TargetPoint getTargetPoint() {
		return mPlace == null ? null : new TargetPoint(mPlace.citusX, mPlace.citusY, mPlace.roadId, mPlace.name);
	}

	@Override
	public int getPlayingStringRes() {
		return R.string.vr_speak_command;
	}

	@Override
	public int getRecordingStringRes() {
		return R.string.vr_speak_command;
	}
}
