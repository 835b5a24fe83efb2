/*
 * Creates an account from a mobile number, password and secret code in the background, stores the
 * returned session in shared preferences, and reports one Message to the caller's Handler. The
 * result is RESULT_OK (2) on JSON code 0, or else RESULT_EXCEPTION (0) with the server's msg or
 * the network error text.
 */
package com.ixdera.superresume.activity.account.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterTask extends AsyncTask<Void, Void, Void> {

	/**
	 * RESULT_OK is 2 so it differs from ForgetPasswordTask's 1 when both report to
	 * SetPasswordActivity's handler.
	 */
	public static final int RESULT_OK = 2;
	public static final int RESULT_EXCEPTION = 0;
	private Context context;
	private Handler handler;
	private String secretCode;
	private String mobile;
	private String password;
	
	public RegisterTask(Context context, Handler handler,String mobile, String password, String secretCode) {
		super();
		this.context = context;
		this.handler = handler;
		this.password = password;
		this.secretCode = secretCode;
		this.mobile = mobile;
	}
	
	protected String doHttp() throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		// The account name is the mobile number itself, sent alongside fixed channel and platform
		// values.
		param.put("name", mobile);
		param.put("password", this.password);
		param.put("mobile", this.mobile);
		param.put("secret_code", this.secretCode);
		//渠道标识
		param.put("channel", "mc");
		//平台标识
		param.put("platform", "android");
		
		LogUtil.logD(LogUtil.TAG, "-----RegisterTask resultJson1-----" + this.mobile);
		
		return new HttpHelper().httpPost("https://api2.jobsite.example/v0/user/register", param);

	}

	protected Void doInBackground(Void... params) {
		Message msg = handler.obtainMessage();

		try {
			String resultJson = doHttp();
			
			LogUtil.logD(LogUtil.TAG, "-----RegisterTask resultJson-----" + resultJson);
			
			JSONObject result = new JSONObject(resultJson);
			
			int code = result.getInt("code");

			if (code == 0) {
				msg.what = RESULT_OK;
				JSONObject data = result.getJSONObject("data");
				SharedPreferences sharedPreferences = SuperResumeApplication.getInstance().getSharedPreferences();
				SharedPreferences.Editor editor = sharedPreferences.edit();
				JSONObject user = data.optJSONObject("user");
				String token = user.optString("token");
				// Uses the same keys LoginTask writes after login, so code that reads the session
				// sees no difference between sign-up and login.
				editor.putString("token_rrlt", token);
				editor.putString("user_json", user.toString());
				editor.putString("mobile_rrlt",
						mobile);
				editor.commit();
				
			} else {
				msg.what = RESULT_EXCEPTION;
				msg.obj = result.getString("msg");
			}

		} catch (Exception e) {
			// Any exception, including malformed JSON or a missing user object, replaces the
			// earlier RESULT_OK with RESULT_EXCEPTION and the network error text.
			e.printStackTrace();
			msg.what = RESULT_EXCEPTION;
			msg.obj = Constants.net_error;
		}

		handler.sendMessage(msg);

		return null;

	}
}
