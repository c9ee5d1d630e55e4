package com.tortafen.service;

import android.content.Context;

import com.tortafen.utility.DataDirectoryHelper;

import java.io.File;

/**
 * Prepares what the engine's speech output keeps in the user data folder. Runs before the engine
 * is initialised.
 */
public class EngineTtsHelper {

	static void init(Context context) {
		new File(DataDirectoryHelper.getTtsUserDataSaveFolderPath(context)).mkdirs();
		new File(DataDirectoryHelper.getTtsUserDataSaveLogFolderPath(context)).mkdirs();
	}
}
