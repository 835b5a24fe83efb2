package com.ixdera.superresume.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;

/**
 * 未登录时的入口：登录、注册、短信验证码登录
 */
public class LoginAndRegisterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_and_register);
	}

	public void onLogin(View view) {
		startActivity(new Intent(this, LoginActivity.class));
		// Every entry here opens its screen and then calls stackAnimation().
		stackAnimation();
	}

	public void onRegister(View view) {
		startActivity(new Intent(this, RegisterActivity.class));
		stackAnimation();
	}

	public void onSmsLogin(View view) {
		// SMS code login starts from the RegisterStep1Activity screen.
		startActivity(new Intent(this, RegisterStep1Activity.class));
		stackAnimation();
	}
}
