/*
 * Single-field editor for the monthly salary, working like the position editor. It pre-fills from
 * the "key" extra. On confirm it returns non-empty text under "key" with RESULT_OK, which
 * HopeActivity handles as request code 4.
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

public class HopeEditSalaryActivity extends BaseActivity {
	private EditText hope_salaryTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hope_edit_salary);
		initTitleView(true, "月薪");
		hope_salaryTV = (EditText) findViewById(R.id.edit);
		
		/**
		 * 赋值
		 */
		String hope_salary = getIntent().getStringExtra("key");
		
		// With no salary passed in, the box starts empty; otherwise the cursor sits after the
		// existing text.
		if (!TextUtils.isEmpty(hope_salary)) {
			hope_salaryTV.setText(hope_salary);
			hope_salaryTV.setSelection(hope_salary.length());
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
				String hope_salary = hope_salaryTV.getText().toString();//月薪
				// The salary is returned as typed, with no number check; only empty input is
				// refused, with a toast.
				if(TextUtils.isEmpty(hope_salary)){
					SuperResumeApplication.getInstance().showToast(HopeEditSalaryActivity.this,"请输入月薪");
				}else{
					Intent i = new Intent();
					i.putExtra("key", hope_salary);
					setResult(RESULT_OK, i);
					HopeEditSalaryActivity.this.finish();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
