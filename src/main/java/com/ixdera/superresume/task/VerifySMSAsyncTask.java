/*
 * Verifies a mobile number and SMS login code against the server. On code 0 it saves the token,
 * mobile, full user JSON and resume id to shared preferences, then sends the handler what 1 with
 * no obj. A rejection sends what -1 with the server "msg", and any exception sends what -1 with
 * Constants.net_error. The saved "token_rrlt" and "resume_id" keys are the state that later
 * authenticated tasks and resume loading read.
 */
package com.ixdera.superresume.task;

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

public class VerifySMSAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private String mobile;
	private String sms_code;

	public VerifySMSAsyncTask(Handler handler, String mobile, String sms_code) {
		this.mobile = mobile;
		this.handler = handler;
		this.sms_code = sms_code;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httphelper = new HttpHelper();
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("mobile", mobile);
			params2.put("code", sms_code);
			// the request carries the login code and the reply the session token, so neither is logged
			LogUtil.logD(LogUtil.TAG,
					"------VerifySMSAsyncTask -------");

			// Uses plain httpPost, since no token is stored at this point of login.
			String receiverJson = httphelper.httpPost(
					"https://api2.resume-app.example/v0/user/verify_login_code", params2);
			LogUtil.logD(LogUtil.TAG, "------VerifySMSAsyncTask receiver-------");

			JSONObject dataObject = new JSONObject(receiverJson);
			int code = dataObject.getInt("code");
			if (code == 0) {
				JSONObject jsonObject = dataObject.getJSONObject("data");

				SharedPreferences sp = SuperResumeApplication.getInstance()
						.getSharedPreferences();
				SharedPreferences.Editor editor = sp.edit();

				// optJSONObject gives null when "user" is absent, so the next line throws. The
				// same happens with "resume" further down, and either case is reported through the
				// catch as -1 with net_error.
				JSONObject userJson = jsonObject.optJSONObject("user");

				String token = userJson.optString("token");
				editor.putString("token_rrlt", token);
				// This local shadows the mobile field and holds the number as returned by the
				// server, which is what gets stored.
				String mobile = userJson.optString("mobile");
				editor.putString("mobile_rrlt", mobile);
				editor.putString("user_json", userJson.toString());

				JSONObject resumeJson = jsonObject.optJSONObject("resume");
				String resume_id = resumeJson.optString("resume_id");
				// A resume id of "" is stored when the resume object has no "resume_id", because
				// optString defaults to an empty string.
				editor.putString("resume_id", resume_id);

				// All keys are written in one synchronous commit before signalling 1, so the
				// receiver never sees a token without its resume id.
				editor.commit();
				handler.sendEmptyMessage(1);

			} else {
				Message msg = handler.obtainMessage();
				msg.obj = dataObject.getString("msg");
				msg.what = -1;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.obj = Constants.net_error;
			msg.what = -1;
			handler.sendMessage(msg);
		}
		return null;
	}
}
