package com.tortafen.n5;

import android.app.Activity;

import com.tortafen.n5.ui.vr.VoiceHintResult;
import com.tortafen.samsung.R;

/**
 * What the hint screen shows and says for each hint type. The types that count a failed
 * recognition (1, 2) go back to listening; the others reset the count (see UI3DVoiceHint).
 */
public class VrHintStatus {

	/** Nothing in the command list matched what was said. */
	public static final int TYPE_NO_RESULT = 1;
	/** Nothing was said before the recognizer timed out. */
	public static final int TYPE_NOTHING_HEARD = 2;
	public static final int TYPE_HOME_NOT_SET = 3;
	public static final int TYPE_OFFICE_NOT_SET = 4;

	/** The hint is spoken as text (no recording); name and address are not used by these types. */
	public static VoiceHintResult handleTTSAction(Activity activity, int type, String name, String addr) {
		int title, message;
		switch (type) {
		case TYPE_NOTHING_HEARD:
			title = R.string.vr_tts_hint_voice_null;
			message = VRUtils.Counter.isMax() ? R.string.vr_tts_hint_voice_null_bye : R.string.vr_tts_hint_voice_null_speak_again;
			break;
		case TYPE_HOME_NOT_SET:
			title = R.string.vr_tts_hint_voice_home_not_set;
			message = R.string.vr_tts_hint_voice_home_not_set2;
			break;
		case TYPE_OFFICE_NOT_SET:
			title = R.string.vr_tts_hint_voice_office_not_set;
			message = R.string.vr_tts_hint_voice_office_not_set2;
			break;
		default:
			title = R.string.vr_tts_hint_voice_recong_no_result;
			message = R.string.vr_tts_hint_voice_recong_no_result2;
			break;
		}
		String text = activity.getString(message);
		return new VoiceHintResult(activity.getString(title), text, text, "");
	}
}
