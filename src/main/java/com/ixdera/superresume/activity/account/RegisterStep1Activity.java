/*
 * First registration step: validates the typed mobile number, requests an SMS code through
 * RequestSMSAsyncTask and, on success, opens RegisterStep2Activity with that number. The title's
 * right-hand button drives the flow, and the task reports back through the handler with 20 for
 * success or 21 with a message to show.
 */
package com.ixdera.superresume.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.task.RequestSMSAsyncTask;
import com.ixdera.utils.MyPatternUtil;

/**
 * 注册验证手机号界面
 *
 */
public class RegisterStep1Activity extends BaseActivity {
	private EditText mobileEditText;
	private String mobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_step1);
		
		initTitleView(false, "验证手机号");
		mobileEditText = (EditText) findViewById(R.id.mobile);
	}

	/**
	 * Runs from onCreate before mobileEditText is assigned; that order works because the listener
	 * reads the field only on a click, after onCreate has finished.
	 */
	@Override
	protected void initTitleView(boolean backIsVisible, String title) {
		super.initTitleView(backIsVisible, title);
		addRightTextButton("下一步", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mobile = mobileEditText.getText().toString();
				if (TextUtils.isEmpty(mobile)) {
					SuperResumeApplication.getInstance().showToast(RegisterStep1Activity.this, "请输入有效的手机号");
					return;
				}
				
				if (!MyPatternUtil.isMobileNO(mobile)) {
					SuperResumeApplication.getInstance().showToast(RegisterStep1Activity.this, "请输入有效的手机号");
					return;
				}
				
				// The keyboard is hidden only while the window has focus, the case where a focused
				// view supplies the window token.
				if (RegisterStep1Activity.this.hasWindowFocus()) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// The dialog shows *** plus the last four characters of the number, e.g. a number
				// ending in 1234 shows ***1234.
				RegisterStep1Activity.this.showProgressDialog("验证码正火速赶向***" + mobile.substring(mobile.length()-4), false); //对话框不可以消失
				RequestSMSAsyncTask task = new RequestSMSAsyncTask(handler, mobile);
				task.execute();
			}
		});
	}
	

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// A result that arrives while the screen is finishing returns before the dialog is
			// dismissed or any screen is opened.
			if (isFinishing()) {
				return;
			}
			dismissProgressDialog();
			switch (msg.what) {
			case 20: //此处获取验证码成功
				Intent intent = new Intent(RegisterStep1Activity.this, RegisterStep2Activity.class);
				intent.putExtra("mobile", mobile);
				startActivity(intent);
				break;
				
			case 21:
				SuperResumeApplication.getInstance().showToast(RegisterStep1Activity.this, (String)msg.obj);
				break;

			default:
				break;
			}
		};
	};
}
