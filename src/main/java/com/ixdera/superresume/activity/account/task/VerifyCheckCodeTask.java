/*
 * Checks a code the user typed for a mobile number and purpose in the background. On JSON code 0
 * it sends RESULT_OK (3) with the server's secret_code string as msg.obj. Code 2017 is passed
 * through as what with no obj, and anything else gives RESULT_EXCEPTION with the msg text or the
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

public class VerifyCheckCodeTask extends AsyncTask<Void, Void, Void> {

	public static final int RESULT_OK = 3;
	public static final int RESULT_EXCEPTION = 0;
	//注册
	public static final String TYPE_REGISTER = "1";
	//绑定手机
	public static final String TYPE_BIND = "2";
	
	private Context context;
	private Handler handler;
	private String mobile;
	private String checkCode;
	private String type;
	
	public VerifyCheckCodeTask(Context context, Handler handler,
			String mobile, String checkCode,String type) {
		super();
		this.context = context;
		this.handler = handler;
		this.mobile = mobile;
		this.checkCode = checkCode;
		this.type = type;
	}
	
	protected String doHttp() throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("mobile", this.mobile);
		param.put("code", this.checkCode);
		param.put("type", this.type);
		
		return new HttpHelper().httpPost("https://api2.jobsite.example/v0/user/verify_activation_code", param);

	}
	
	/**
	 * Pulls data.secret_code from the response. A missing field throws, and doInBackground turns
	 * that into RESULT_EXCEPTION with the network error text even though the code was 0.
	 */
	protected Object doDone(JSONObject result) throws Exception{
		return result.getJSONObject("data").getString("secret_code");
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
				msg.obj = doDone(result);
			} else if(code == 2017){
				// msg.obj stays unset for 2017, so receivers get only the code.
				msg.what = 2017;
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
