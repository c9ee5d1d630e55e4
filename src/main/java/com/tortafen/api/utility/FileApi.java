package com.tortafen.api.utility;

import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static file and folder helpers. Folder paths built here end with "/".
 */
public class FileApi {

	public static class Size {

		public static StatFs getStatFs(String path) {
			return new StatFs(path);
		}
	}

	/**
	 * True when a file can be created and removed in the folder at path.
	 */
	public static boolean canExtStorageCreatable(String path) throws IOException {
		File probe = new File(path, ".creatable_" + System.nanoTime());
		boolean created = probe.createNewFile();
		if (created) {
			probe.delete();
		}
		return created;
	}

	/**
	 * Joins with one "/" between the parts and one at the end, e.g. ("a/", "/b") gives "a/b/".
	 */
	public static String connectFolder(String folder, String subFolder) {
		String path = connectFolderAndFileName(folder, subFolder);
		return path.endsWith("/") ? path : path + "/";
	}

	public static String connectFolder(File folder, String subFolder) {
		return connectFolder(folder.getAbsolutePath(), subFolder);
	}

	/**
	 * Joins with one "/" between the parts, e.g. ("a/", "/b.jpg") gives "a/b.jpg".
	 */
	public static String connectFolderAndFileName(String folder, String fileName) {
		String head = folder.endsWith("/") ? folder.substring(0, folder.length() - 1) : folder;
		String tail = fileName.startsWith("/") ? fileName.substring(1) : fileName;
		return head + "/" + tail;
	}

	/**
	 * Copies every file under srcPath into destPath, keeping the sub folders; files already in
	 * destPath are overwritten and others are kept. False when a file could not be copied.
	 */
	public static boolean copyDirectory(String srcPath, String destPath) {
		File src = new File(srcPath);
		File dest = new File(destPath);
		boolean ok = true;
		if (src.isDirectory()) {
			dest.mkdirs();
			String[] children = src.list();
			if (children != null) {
				for (String child : children) {
					ok &= copyDirectory(new File(src, child).getPath(), new File(dest, child).getPath());
				}
			}
		} else if (src.exists()) {
			ok = copyFile(src, dest);
		}
		return ok;
	}

	static boolean copyFile(File src, File dest) {
		InputStream in = null;
		OutputStream out = null;
		boolean ok = false;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			ok = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
				ok = false;
			}
		}
		return ok;
	}

	public static void createFolderIfNotExist(String folderPath) {
		File folder = new File(folderPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}

	/**
	 * Deletes the file, or the folder with everything in it.
	 */
	public static boolean deleteDir(File dir) {
		if (dir == null) {
			return false;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		return dir.delete();
	}

	public static boolean deleteDir(String dirPath) {
		return dirPath != null && deleteDir(new File(dirPath));
	}

	public static boolean deleteFile(String filePath) {
		return filePath != null && new File(filePath).delete();
	}

	/**
	 * Renames srcPath to destPath; across file systems it copies and then deletes the source.
	 */
	public static boolean moveTo(String srcPath, String destPath) {
		File src = new File(srcPath);
		File dest = new File(destPath);
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		if (src.renameTo(dest)) {
			return true;
		}
		if (!copyDirectory(srcPath, destPath)) {
			return false;
		}
		return deleteDir(src);
	}
}
