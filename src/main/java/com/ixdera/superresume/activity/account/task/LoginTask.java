/*
 * Authenticates a username and password against the server in the background and, on success,
 * saves the session before notifying the caller's Handler. Results are RESULT_OK (1) on JSON code
 * 0, 1009 passed through with its message, or RESULT_EXCEPTION (0) with the server's msg or the
 * network error text.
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

public class LoginTask extends AsyncTask<Void, Void, Void> {

	public static final int RESULT_OK = 1;
	public static final int RESULT_EXCEPTION = 0;
	private Context context;
	private Handler handler;
	private String username;
	private String password;
	
	public LoginTask(Context context, Handler handler, String username,
			String password) {
		super();
		this.context = context;
		this.handler = handler;
		this.username = username;
		this.password = password;
	}

	/**
	 * 登陆
	 * @throws Exception
	 */
	protected String doHttp() throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("username", this.username);
		param.put("password", this.password);
		//渠道标识
		param.put("channel", "mc");
		
		return new HttpHelper()
				.httpPost("https://api2.jobsite.example/v0/user/auth", param);

	}

	protected Void doInBackground(Void... params) {
		Message msg = handler.obtainMessage();

		try {
			String resultJson = doHttp();
			LogUtil.logD(LogUtil.TAG, "-----LoginTask resultJson-----" + resultJson);
			
			JSONObject result = new JSONObject(resultJson);
			
			int code = result.getInt("code");

			if (code == 0) {
				msg.what = RESULT_OK;
				JSONObject data = result.getJSONObject("data");
				// On success the token, the raw user JSON and the username are written under
				// token_rrlt, user_json and mobile_rrlt.
				SharedPreferences sharedPreferences = SuperResumeApplication.getInstance().getSharedPreferences();
				SharedPreferences.Editor editor = sharedPreferences.edit();
				JSONObject user = data.optJSONObject("user");
				String token = user.optString("token");
				editor.putString("token_rrlt", token);
				editor.putString("user_json", user.toString());
				editor.putString("mobile_rrlt",
						username);
				// commit writes synchronously here on the background thread. The preferences are
				// therefore saved before the success message is sent, and whatever the Handler
				// starts next can read them.
				editor.commit();
			} else if(code == 1009){
				// 1009 keeps its own what value so a caller can treat it apart from other
				// failures. SetPasswordActivity handles it like any other failure.
				msg.what = 1009;
				msg.obj = result.getString("msg");
			} else {
				msg.what = RESULT_EXCEPTION;
				msg.obj = result.getString("msg");
			}

		} catch (Exception e) {
			e.printStackTrace();
			msg.what = RESULT_EXCEPTION;
			msg.obj = Constants.net_error;
		}

		handler.sendMessage(msg);

		return null;

	}
}
