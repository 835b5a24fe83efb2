/*
 * Posts the mobile number, code and new password on a background thread and reports through the
 * caller's Handler rather than onPostExecute. The message's what is RESULT_OK when the JSON code
 * is 0; otherwise it is RESULT_EXCEPTION, with the server's msg text as obj.
 */
package com.ixdera.superresume.activity.account.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPasswordTask extends AsyncTask<Void, Void, Void> {

	public static final int RESULT_OK = 1;
	public static final int RESULT_EXCEPTION = 0;
	private Context context;
	private Handler handler;
	private String secretCode;
	private String mobile;
	private String password;
	
	/**
	 * Argument order is mobile, secretCode, password, unlike RegisterTask, which takes password
	 * before secretCode.
	 */
	public ForgetPasswordTask(Context context, Handler handler,String mobile, String secretCode,  String password) {
		super();
		this.context = context;
		this.handler = handler;
		this.mobile = mobile;
		this.secretCode = secretCode;
		this.password = password;
	}
	
	protected String doHttp() throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("code", this.secretCode);
		param.put("mobile", this.mobile);
		param.put("new_password", this.password);
		
		return new HttpHelper().httpPost("https://api2.jobsite.example/v0/user/reset_password", param);

	}
	
	protected Void doInBackground(Void... params) {
		Message msg = handler.obtainMessage();

		try {
			String resultJson = doHttp();
			LogUtil.logD(LogUtil.TAG, "-----ForgetPasswordTask resultJson-----" + resultJson);
			
			JSONObject result = new JSONObject(resultJson);
			
			int code = result.getInt("code");

			if (code == 0) {
				msg.what = RESULT_OK;
			} else {
				msg.what = RESULT_EXCEPTION;
				msg.obj = result.getString("msg");
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a network error, unparsable JSON or a missing code or msg
			// field, becomes RESULT_EXCEPTION with the generic network error text.
			msg.what = RESULT_EXCEPTION;
			msg.obj = Constants.net_error;
		}

		handler.sendMessage(msg);

		return null;

	}
}
