package com.sk.file;

import java.io.File;
import java.io.FileOutputStream;

/**
 * File and folder helpers.
 */
public class FileUtil {

	/**
	 * True when path is a folder; with create, a missing folder is made first.
	 */
	public static boolean isDir(boolean create, String path) {
		File dir = new File(path);
		if (create && !dir.exists()) {
			dir.mkdirs();
		}
		return dir.isDirectory();
	}

	public static boolean isFile(String path) {
		return new File(path).isFile();
	}

	public static boolean fileDel(String path) {
		return path != null && new File(path).delete();
	}

	public static void makeFile(String content, String path) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(content.getBytes());
		} finally {
			out.close();
		}
	}
}
