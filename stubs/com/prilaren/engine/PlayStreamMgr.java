/*
 * Stand-in for the voice player's native stream manager (not the real one): only the members that
 * com.prilaren.utility.PlayStreamAudio calls. process() turns the queued items into 16 kHz 16-bit
 * samples and hands them, 100 ms at a time, to the callback, which plays them through the app's
 * own player: wave files are read and resampled, sample buffers resampled from their rate flag,
 * silences made. There is no speech synthesis here, so a text item is a pause as long as reading
 * it would take.
 */
package com.prilaren.engine;

import java.io.File;
import java.io.IOException;

public class PlayStreamMgr {

	public interface AudioCallback {
		int audioCallbackMethod(int lpVoid, byte[] pcm16k, int size);
	}

	/** Item types, each an int[]{type} followed by its payload. */
	static final int TEXT = 1, WAVE_FILE = 3, SAMPLES = 4, SILENCE = 5;
	private static final int RATE = 16000, CHUNK = RATE / 10, MS_PER_CHARACTER = 200;

	private final AudioCallback mCallback;
	private volatile boolean mStop;

	public PlayStreamMgr(AudioCallback callback) {
		mCallback = callback;
	}

	public boolean init() {
		return mCallback != null;
	}

	public void release() {
		mStop = true;
	}

	public void stop() {
		mStop = true;
	}

	/** Nothing is synthesised, so there is no speed to set. */
	public void setSpeed(int ttsIndex, int speed) {
	}

	public void process(Object[] items) {
		mStop = false;
		for (int i = 0; i + 1 < items.length && !mStop; i += 2) {
			Object item = items[i + 1];
			short[] pcm;
			switch (((int[]) items[i])[0]) {
			case TEXT:
				// "A" and a letter for the voice go before the text
				pcm = new short[Math.max(0, ((String) item).length() - 2) * MS_PER_CHARACTER * RATE / 1000];
				break;
			case WAVE_FILE:
				try {
					pcm = Speech.readWave(new File((String) item), RATE);
				} catch (IOException e) {
					continue;
				}
				break;
			case SAMPLES:
				// the first sample was overwritten by the rate flag: 0 is 16 kHz, 1 is 8 kHz
				short[] s = (short[]) item;
				pcm = Speech.resample(s, Math.min(1, s.length), s.length, s[0] == 1 ? 8000 : RATE, RATE);
				break;
			case SILENCE:
				pcm = new short[((int[]) item)[0] * RATE / 1000];
				break;
			default:
				continue;
			}
			for (int from = 0; from < pcm.length && !mStop; from += CHUNK) {
				int n = Math.min(CHUNK, pcm.length - from);
				byte[] bytes = new byte[n * 2];
				for (int k = 0; k < n; k++) {
					bytes[2 * k] = (byte) pcm[from + k];
					bytes[2 * k + 1] = (byte) (pcm[from + k] >> 8);
				}
				mCallback.audioCallbackMethod(0, bytes, bytes.length);
			}
		}
	}
}
