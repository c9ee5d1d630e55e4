package com.tortafen.utility;

import com.tortafen.api.utility.FileApi;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes the stack of an uncaught exception to the user data folder.
 */
public class UncauchtCrashHelper {

	static final String CRASH_LOG_FILE_NAME = "crash_log.txt";

	public static String getUncaughtExceptionStack(Thread thread, Throwable throwable) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		printWriter.println("thread: " + thread.getName());
		throwable.printStackTrace(printWriter);
		printWriter.flush();
		return writer.toString();
	}

	/**
	 * Appends the text to the crash log in folderPath.
	 */
	public static void saveLog(String folderPath, String text) {
		FileApi.createFolderIfNotExist(folderPath);
		try {
			FileWriter fileWriter = new FileWriter(FileApi.connectFolderAndFileName(folderPath, CRASH_LOG_FILE_NAME), true);
			fileWriter.write(Utility.getCurrentTimeDateForamt() + "\n" + text + "\n");
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
