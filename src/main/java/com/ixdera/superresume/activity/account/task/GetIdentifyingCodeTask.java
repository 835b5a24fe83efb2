/*
 * Asks the server to send a code to a mobile number for one of the TYPE_ purposes, working in the
 * background and reporting one Message to the given Handler. Results are RESULT_OK (4) on JSON
 * code 0, 2021 passed through as what, or otherwise RESULT_EXCEPTION with the server's msg or the
 * network error text.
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

public class GetIdentifyingCodeTask extends AsyncTask<Void, Void, Void> {

	/**
	 * RESULT_OK is 4, which differs from VerifyCheckCodeTask's 3, so both tasks can report to one
	 * Handler and still be told apart; both use 0 for failure.
	 */
	public static final int RESULT_OK = 4;
	public static final int RESULT_EXCEPTION = 0;
	//注册
	public static final String TYPE_REGISTER = "1";
	//绑定手机
	public static final String TYPE_BIND = "2";
	//重置密码
	public static final String TYPE_RESET_PASSWORD = "3";
	
	private Context context;
	private Handler handler;
	private String mobile;
	private String type;
	
	public GetIdentifyingCodeTask(Context context, Handler handler,
			String mobile, String type) {
		super();
		this.context = context;
		this.handler = handler;
		this.mobile = mobile;
		this.type = type;
	}

	protected String doHttp() throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("mobile", this.mobile);
		param.put("type", this.type);
		
		return new HttpHelper().httpPost("https://api2.jobsite.example/v0/user/get_activation_code", param);

	}

	protected Void doInBackground(Void... params) {
		Message msg = handler.obtainMessage();

		try {
			String resultJson = doHttp();
			LogUtil.logD(LogUtil.TAG, "-----GetIdentifyingCodeTask resultJson-----" + resultJson);
			
			JSONObject result = new JSONObject(resultJson);
			
			int code = result.getInt("code");

			if (code == 0) {
				msg.what = RESULT_OK;
			} else if(code == 2021){
				// Code 2021 is forwarded as the what value with msg.obj left unset, so a receiver
				// gets no text for it.
				msg.what = 2021;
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
