package com.ixdera.superresume.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;

/**
 * 关于我们
 * 
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);

		initTitleView(true, "关于手机简历");
	}

	@Override
	protected void onBack() {
		super.onBack();

		stackBackAnimation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// Back goes through onBack so the stack animation plays; returning true keeps the default
		// back handling from also running.
		case KeyEvent.KEYCODE_BACK:
			onBack();
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
