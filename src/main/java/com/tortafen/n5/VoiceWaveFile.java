package com.tortafen.n5;

import android.content.Context;

import java.util.Random;

/**
 * The voice prompts: each array holds the file names (in the voice data's wavefile/pilicar/) of
 * one prompt's recordings, filled from R.array.vr_wave_* by VRUtils.init.
 */
public class VoiceWaveFile {

	public static String[] WAVES_01_INTRO;
	public static String[] WAVES_02_WHERE;
	public static String[] WAVES_02_AGAIN;
	public static String[] WAVES_26_BEEP_START_TO_SPEAK;

	private static final Random RANDOM = new Random();

	/** One of the prompt's recordings, by chance; null when it has none. */
	public static String getRandomWavePath(Context context, String[] waves) {
		if (waves == null || waves.length == 0) {
			return null;
		}
		return VrDataDirectory.getWaveFilePath(context, waves[RANDOM.nextInt(waves.length)]);
	}
}
