package com.tortafen.utility;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Checks a map folder against its list of necessary files, MAP/check_file_necessary: one path per
 * line, relative to the map folder.
 */
public class LoseFileChecker {

	public interface DbCheckCorrectInterface {
		void onEngineDirCheckSuccess();

		void onEngineDirCheckFail();

		void onCheckMissingFileFail();
	}

	/**
	 * No map folder gives onEngineDirCheckFail, a map folder missing a necessary file
	 * onCheckMissingFileFail, else onEngineDirCheckSuccess.
	 */
	public static void checkDataBase(Activity activity, DbCheckCorrectInterface callBack) {
		if (!DataDirectoryHelper.isEngineDirExist(activity)) {
			callBack.onEngineDirCheckFail();
			return;
		}
		String dbPath = DataDirectoryHelper.getEngineDBPath(activity);
		if (checkMissingFileFromList(dbPath, getNecessaryFileList(activity, dbPath))) {
			callBack.onCheckMissingFileFail();
		} else {
			callBack.onEngineDirCheckSuccess();
		}
	}

	/**
	 * The paths listed in the folder's check file. Without a check file the list holds the check
	 * file itself, so the folder counts as incomplete.
	 */
	public static ArrayList<String> getNecessaryFileList(Context context, String dbPath) {
		ArrayList<String> files = new ArrayList<String>();
		File checkFile = new File(DataDirectoryHelper.getCheckFileListFullPath(dbPath));
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(checkFile), "UTF-8"));
			try {
				for (String line; (line = reader.readLine()) != null;) {
					if (line.trim().length() > 0)
						files.add(line.trim());
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			files.add(checkFile.getAbsolutePath().substring(new File(dbPath).getAbsolutePath().length()));
		}
		return files;
	}

	/**
	 * True when a listed file is missing from the folder.
	 */
	public static boolean checkMissingFileFromList(String dbPath, ArrayList<String> files) {
		for (String file : files) {
			if (!new File(dbPath, file).exists())
				return true;
		}
		return false;
	}
}
