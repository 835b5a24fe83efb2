package com.ixdera.utils;

import android.util.Log;

/**
 * Debug logging of the app; turned off by setting DEBUG to false.
 */
public class LogUtil {
	public static final String TAG = "SuperResume";
	private static final boolean DEBUG = true;

	public static void logD(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
