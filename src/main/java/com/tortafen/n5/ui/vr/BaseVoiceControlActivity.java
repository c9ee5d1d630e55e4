package com.tortafen.n5.ui.vr;

import android.content.Context;

import com.prilaren.utility.CNPRecog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Holds the recognizer that all voice screens share, and the sample helpers of the recorder and
 * the player.
 */
public abstract class BaseVoiceControlActivity extends BaseVoiceActivity {

	/** Made by the first voice screen that listens; null until then and after destoryCnpRecog. */
	public static CNPRecog mCnpRecog = null;

	public static void destoryCnpRecog() {
		if (mCnpRecog != null) {
			mCnpRecog.Stop();
			mCnpRecog.Release();
			mCnpRecog = null;
		}
	}

	/** The mean square of the samples. */
	public static int getAmplitude(short[] samples) {
		if (samples == null || samples.length == 0) {
			return 0;
		}
		long sum = 0;
		for (short s : samples) {
			sum += s * s;
		}
		return (int) (sum / samples.length);
	}

	/** The root of a mean square: the samples' RMS level, 0 to 32767. */
	public static int getSqrtAmplitude(int amplitude) {
		return (int) Math.sqrt(amplitude);
	}

	/** The 16-bit samples of a PCM wave file, or null when it can't be read. */
	public static short[] getShortDataFromWaveFilePath(Context context, String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		byte[] bytes = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			if (in.read(bytes) != bytes.length) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		for (int pos = 12; pos + 8 <= bytes.length; pos += 8 + ((buffer.getInt(pos + 4) + 1) & ~1)) {
			if (buffer.getInt(pos) == 0x61746164) { // "data"
				short[] samples = new short[Math.min(buffer.getInt(pos + 4), bytes.length - pos - 8) / 2];
				buffer.position(pos + 8);
				buffer.asShortBuffer().get(samples);
				return samples;
			}
		}
		return null;
	}
}
