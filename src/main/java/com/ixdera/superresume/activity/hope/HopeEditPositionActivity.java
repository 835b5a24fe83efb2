/*
 * Single-field editor for the desired position. It takes the current value from the "key" extra
 * and pre-fills the edit box with it. On confirm it returns non-empty text under "key" with
 * RESULT_OK. Leaving by back sends no result, so the caller keeps its old text.
 */
package com.ixdera.superresume.activity.hope;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;

public class HopeEditPositionActivity extends BaseActivity {
	private EditText hope_positionTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hope_edit_position);
		initTitleView(true, "期望职位");
		hope_positionTV = (EditText) findViewById(R.id.edit);
		
		/**
		 * 赋值
		 */
		String hope_position = getIntent().getStringExtra("key");
		// The cursor is moved to the end of the pre-filled text; an empty or missing extra leaves
		// the box blank.
		if (!TextUtils.isEmpty(hope_position)) {
			hope_positionTV.setText(hope_position);
			hope_positionTV.setSelection(hope_position.length());
		}
	}
	
	@Override
	protected void initTitleView(boolean isVisible, String str) {
		super.initTitleView(isVisible, str);
		ImageButton right_btn = (ImageButton) findViewById(R.id.right_btn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setBackgroundResource(R.drawable.resume_ok_btn_selector);
		right_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String hope_position = hope_positionTV.getText().toString();//期望职位
				// Empty input keeps the screen open with a toast, so the caller never receives an
				// empty position.
				if(TextUtils.isEmpty(hope_position)){
					SuperResumeApplication.getInstance().showToast(HopeEditPositionActivity.this, "请输入期望职位或职位关键字");
				}else{
					Intent i = new Intent();
					i.putExtra("key", hope_position);
					setResult(RESULT_OK, i);
					HopeEditPositionActivity.this.finish();
				}
			}
		});
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
