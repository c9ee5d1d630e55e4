package com.tortafen.n5;

import android.content.Context;

import com.tortafen.api.utility.FileApi;
import com.tortafen.utility.DataDirectoryHelper;

/**
 * Where the voice data lives: the VR folder (lib/ with the recognizer's command list and phrase
 * recordings, wavefile/pilicar/ with the prompts, VERSION), and where its download is unzipped.
 */
public class VrDataDirectory {

	public static final String VR_FILE_COMMAND_LIST = "command.ein";
	public static final String VR_FILE_VERSION = "VERSION";

	/** The voice data folder, made if missing. */
	public static String pathDataPath(Context context) {
		String path = getVRDestFolderPath(context);
		FileApi.createFolderIfNotExist(path);
		return path;
	}

	/** Ends in "/". */
	public static String getVRDestFolderPath(Context context) {
		return FileApi.connectFolder(DataDirectoryHelper.VR.getVRDir(context), "");
	}

	/** Every voice data zip unzips into one folder, which the next start moves to the VR folder. */
	public static String getVRUnzipPath(Context context, String zipPath) {
		return DataDirectoryHelper.UnzipFolder.getVRUnzipFolderPath(context);
	}

	public static String getTurnWavFile(Context context) {
		return getVRDestFolderPath(context) + DataDirectoryHelper.VR.VR_FILE_TURN_BY_TURN_BIN;
	}

	public static String getCommandListFile(Context context) {
		return FileApi.connectFolderAndFileName(DataDirectoryHelper.VR.getVRLibExtResDir(context), VR_FILE_COMMAND_LIST);
	}

	public static String getWaveFilePath(Context context, String name) {
		return FileApi.connectFolderAndFileName(getVRDestFolderPath(context) + DataDirectoryHelper.VR.VR_DIR_WAVE_DIR1, name);
	}
}
