/*
 * Stand-in for the camera part of the ZXing scanner screen com.google.zxing.CaptureActivity. The
 * camera is a device: the decoded text comes in the starting intent's extra "scan_text" and goes
 * back as the result (RESULT_OK, extra "SCAN_RESULT"); with no text the scan is cancelled.
 */
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	public static final String EXTRA_SCAN_TEXT = "scan_text";
	public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = getIntent().getStringExtra(EXTRA_SCAN_TEXT);
		if (text == null) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_SCAN_RESULT, text));
		}
		finish();
	}
}
