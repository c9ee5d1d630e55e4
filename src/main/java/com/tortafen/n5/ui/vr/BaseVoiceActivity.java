package com.tortafen.n5.ui.vr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tortafen.ui.info.BaseNaviActivity;

/**
 * Base of the voice screens. A recognized place goes to the navigation as from any place page
 * (getTargetPoint and onGotoBtnClick). The recognizer and the player report through a
 * VrSDKHandler on the main thread.
 */
public abstract class BaseVoiceActivity extends BaseNaviActivity {

	/** Message 18: playing ended, arg1 1 when played out. */
	public abstract void onPlayTtsDone(Message msg);

	/** Message 34: listening ended, arg1 1 recognized, 2 stopped, 3 timed out, 4 and 5 failed. */
	public abstract void onRecognitionEnd(Message msg);

	/** Messages 33 (listening started), 35 (level arg1 of arg2) and 6 or -2000 (no microphone). */
	protected void onRecordingMessage(Message msg) {
	}

	public class VrSDKHandler extends Handler {

		public VrSDKHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 18:
				onPlayTtsDone(msg);
				break;
			case 34:
				onRecognitionEnd(msg);
				break;
			default:
				onRecordingMessage(msg);
				break;
			}
		}
	}
}
