package com.tortafen.n5;

import android.content.Context;
import android.content.res.Resources;

import com.tortafen.samsung.R;
import com.tortafen.utility.DeviceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Shared state of the voice screens: the prompts, the failed-recognition count and the screen
 * voice control was entered from.
 */
public class VRUtils {

	public static boolean DEBUG_CNP_RECOG = false;
	/** Set when the main voice screen should ask again rather than ask afresh. */
	public static boolean bPlayWaveEnterAgain = false;

	public static void init(Resources res) {
		VoiceWaveFile.WAVES_01_INTRO = res.getStringArray(R.array.vr_wave_01);
		VoiceWaveFile.WAVES_02_WHERE = res.getStringArray(R.array.vr_wave_02_where);
		VoiceWaveFile.WAVES_02_AGAIN = res.getStringArray(R.array.vr_wave_02_again);
		VoiceWaveFile.WAVES_26_BEEP_START_TO_SPEAK = res.getStringArray(R.array.vr_wave_26);
	}

	/** Every build but the one sold without voice control has it. */
	public static boolean enableFunction(Context context) {
		return DeviceHelper.getAppVerion(context) != DeviceHelper.N5_SAMSUNG_STD_NO_VR;
	}

	/** The installed voice data's version (its VERSION file), "" when there is none. */
	public static String getAllEngineVersion(Context context) {
		File file = new File(VrDataDirectory.getVRDestFolderPath(context), VrDataDirectory.VR_FILE_VERSION);
		byte[] bytes = new byte[(int) Math.min(file.length(), 64)];
		try (FileInputStream in = new FileInputStream(file)) {
			return new String(bytes, 0, Math.max(0, in.read(bytes)), "UTF-8").trim();
		} catch (IOException e) {
			return "";
		}
	}

	/** The version of the voice data, which holds one language whatever the count. */
	public static String GetAllVrEngineDataVersion(Context context, int languageCount) {
		return getAllEngineVersion(context);
	}

	/** Failed recognitions in a row; voice control gives up at MAX. */
	public static class Counter {
		private static final int MAX = 3;
		private static int sCount = 0;

		public static boolean isMax() {
			return sCount >= MAX;
		}

		public static void resetCount() {
			sCount = 0;
		}

		public static void addCount() {
			sCount++;
		}
	}

	/** The screen voice control was entered from, which it goes back to: 1 is the home screen. */
	public static class EntryPage {
		private static int sId = 1;

		public static int getId() {
			return sId;
		}

		public static void setId(int id) {
			sId = id;
		}
	}
}
