package com.ixdera.superresume;

/**
 * App-wide constants.
 */
public class Constants {
	/** Shown when a request fails or its reply cannot be read. */
	public static String net_error = "网络连接失败，请检查网络后重试";
	/** App version; a "version" preference overrides it at start. */
	public static String version = "2.4";
}
