package com.ixdera.utils;

import android.content.Context;

import com.ixdera.superresume.SuperResumeApplication;

import java.io.File;

/**
 * Folder for the app's own files (shared images, avatar): the external cache folder, or the
 * internal one when no external storage is mounted.
 */
public class SdcardManager {

	public static String getRootFilePath() {
		Context context = SuperResumeApplication.getInstance();
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Creates the folder; called once when the application starts.
	 */
	public static void prepare() {
		new File(getRootFilePath()).mkdirs();
	}
}
