/*
 * Final step of sign-up and password reset: it reads the mobile number, secret code and mode from
 * the launching intent, checks the typed password, then runs a chain of background tasks whose
 * results come back through three Handlers on the main thread. In register mode RegisterTask runs,
 * and on success the push service starts and the user goes to basic info entry. In reset mode
 * ForgetPasswordTask runs, then LoginTask with the new password, then OverviewAsyncTask, and the
 * loaded resume decides between the main tab screen and basic info entry. The progress dialog
 * stays open across the chain, and failures close it and show the server or network text.
 */
package com.ixdera.superresume.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.android.pushservice.PushManager;
import com.ixdera.entity.Resume;
import com.ixdera.superresume.ActivityStackManager;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.Utils;
import com.ixdera.superresume.activity.MainTabActivity;
import com.ixdera.superresume.activity.account.task.ForgetPasswordTask;
import com.ixdera.superresume.activity.account.task.LoginTask;
import com.ixdera.superresume.activity.account.task.RegisterTask;
import com.ixdera.superresume.activity.resume.BasicInfoActivity;
import com.ixdera.superresume.activity.resume.task.OverviewAsyncTask;

/**
 * 设置密码信息<br>
 * INTENT_MOBILE:手机号<br>
 * INTENT_SECRET_CODE:安全码<br>
 * INTENT_TYPE:类型（设置密码或者重置密码）
 *
 */
public class SetPasswordActivity extends BaseActivity{
	
	public static final String INTENT_MOBILE = "intentMobile";
	public static final String INTENT_SECRET_CODE = "intentSecretCode";
	public static final String INTENT_TYPE = "intentType";
	
	/**
	 * Values expected under INTENT_TYPE; checkInput compares type against them with equals to pick
	 * which task to start.
	 */
	public static final String TYPE_REGISTER = "typeRegister";
	public static final String TYPE_RESET = "typeReset";
	private EditText etPassword;
	/**
	 * Kept in a field by checkInput so the reset path can log in again with the same password once
	 * ForgetPasswordTask succeeds.
	 */
	private String password;
	private String secretCode;
	//手机号
	private String mobile;
	//类型（设置密码或者重置密码）
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password);
		initIntentValue();
		initView();
	}
	
	private void initIntentValue() {
		Intent intent = getIntent();
		mobile = intent.getStringExtra(INTENT_MOBILE);
		secretCode = intent.getStringExtra(INTENT_SECRET_CODE);
		type = intent.getStringExtra(INTENT_TYPE);
	}

	private void initView() {
		initTitleView(true, "设置密码");
		etPassword = (EditText) findViewById(R.id.et_set_password);
		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					passwordInputSelected();
				}else {
					passwordInputUnSelect();
				}
			}
		});
		findViewById(R.id.btn_set_password_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkInput();
			}
		});
	}
	/**
	 * 设置选中状态
	 */
	private void passwordInputSelected(){
		LinearLayout llPassword = (LinearLayout) findViewById(R.id.ll_set_password);
		llPassword.setBackgroundResource(R.drawable.account_input_bg_select);
		int padding = (int) getResources().getDimension(R.dimen.padding2);
		// Padding is set again after the background because applying a background resource can
		// replace the view's padding with the drawable's own.
		llPassword.setPadding(padding, padding, padding, padding);
		ImageView ivPassword = (ImageView) findViewById(R.id.iv_set_password);
		ivPassword.setImageResource(R.drawable.account_code_icon_select);
	}
	/**
	 * 设置未选择状态
	 */
	private void passwordInputUnSelect(){
		LinearLayout llPassword = (LinearLayout) findViewById(R.id.ll_set_password);
		llPassword.setBackgroundResource(R.drawable.account_input_bg_normal);
		int padding = (int) getResources().getDimension(R.dimen.padding2);
		llPassword.setPadding(padding, padding, padding, padding);
		ImageView ivPassword = (ImageView) findViewById(R.id.iv_set_password);
		ivPassword.setImageResource(R.drawable.account_code_icon_normal);
	}
	/**
	 * 检查输入
	 */
	private void checkInput() {
		password = etPassword.getText().toString();
		// Empty input is rejected first, then anything under 6 characters: "abc12" (5) gets the
		// length toast, while "abc123" (6) starts a task.
		if(TextUtils.isEmpty(password)){
			SuperResumeApplication.getInstance().showToast(this, "请输入密码");
		}else if(password.length() < 6){
			SuperResumeApplication.getInstance().showToast(this, "密码长度不小于6位");
		}else {
			showProgressDialog("数据加载中...", false);
			if(type.equals(TYPE_REGISTER)){
				new RegisterTask(this, handler, mobile, password, secretCode).execute();
			}else if(type.equals(TYPE_RESET)){
				new ForgetPasswordTask(this, handler, mobile, secretCode, password).execute();
			}
		}
	}
	
	/**
	 * Receives results of both RegisterTask and ForgetPasswordTask. Their success codes differ (2
	 * and 1) while both report failure as 0, so one switch can tell them apart.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				switch (msg.what) {
				// Reset succeeded. The dialog stays open while a login with the stored mobile and
				// new password runs. Its result goes to loginHandler rather than here because
				// LoginTask.RESULT_OK is also 1.
				case ForgetPasswordTask.RESULT_OK://重置密码成功，重新登录
					LoginTask loginTask = new LoginTask(getApplicationContext(), loginHandler, mobile, password);
					loginTask.execute();
					break;
				case RegisterTask.RESULT_OK://注册成功
					dismissProgressDialog();
					// Starts the push service with the api_key meta-data value before moving on to
					// basic info entry.
					PushManager.startWork(getApplicationContext(),
                            0,
                            Utils.getMetaValue(SetPasswordActivity.this, "api_key"));
					ActivityStackManager.getInstance().exitActivity();
					Intent intent2 = new Intent(SetPasswordActivity.this,BasicInfoActivity.class);
					startActivity(intent2);
					finish();
					break;
				case RegisterTask.RESULT_EXCEPTION://注册或重置密码失败
					dismissProgressDialog();
					SuperResumeApplication.getInstance().showToast(SetPasswordActivity.this, msg.obj.toString());
					break;
				default:
					break;
				}
			}
		}
	};
	
	private Handler loginHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				switch (msg.what) {
				// LoginTask commits its session to these same shared preferences before posting
				// success, so they are up to date when this task starts.
				case LoginTask.RESULT_OK: {//登录成功，获取简历信息
					OverviewAsyncTask overviewTask = new OverviewAsyncTask(resumeHandler,
							SuperResumeApplication.getInstance()
									.getSharedPreferences());
					overviewTask.execute();
					break;
				}
				// Every non-success result, including 1009 and network errors, closes the dialog
				// and shows msg.obj.
				default:
					dismissProgressDialog();
					SuperResumeApplication.getInstance().showToast(SetPasswordActivity.this, msg.obj.toString());
					break;
				}
			}
		}
	};
	
	private Handler resumeHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Dismissed before the finishing check so the dialog closes even when the result is
			// otherwise ignored.
			dismissProgressDialog();
			if (!isFinishing()) {
				switch (msg.what) {
				case 0: {//获取简历成功
						Resume resume = SuperResumeApplication.getInstance().getResume();
						// A loaded resume with a non-empty id goes to MainTabActivity; a null
						// resume or an empty id goes to basic info entry.
						if(resume != null && !TextUtils.isEmpty(resume.getResume_id())){
							Intent intent = new Intent(SetPasswordActivity.this, MainTabActivity.class);
							startActivity(intent);
							finish();
						}else{
							Intent intent = new Intent(SetPasswordActivity.this, BasicInfoActivity.class);
							startActivity(intent);
							finish();
						}
					ActivityStackManager.getInstance().exitActivity();
					break;
				}
				// These codes lead to basic info entry, the same as a missing resume.
				case 1001:
				case 2005: {//简历不存在
					Intent intent = new Intent(SetPasswordActivity.this, BasicInfoActivity.class);
					startActivity(intent);
					finish();
					ActivityStackManager.getInstance().exitActivity();
					break;
				}
				default:
					SuperResumeApplication.getInstance().showToast(SetPasswordActivity.this, msg.obj.toString());
					break;
				}
			}
		}
	};
	
}
