/*
 * Asks the server to send a login code by SMS to the given mobile number. The handler receives
 * message 20 on success, or message 21 whose obj is a displayable text, either the server's "msg"
 * or Constants.net_error. Unlike most sibling tasks it calls plain httpPost rather than
 * httpPostByAuth.
 */
package com.ixdera.superresume.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestSMSAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private String mobile;

	public RequestSMSAsyncTask(Handler handler, String mobile) {
		this.mobile = mobile;
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httphelper = new HttpHelper();
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("mobile", mobile);
			String receiverJson = httphelper.httpPost(
					"https://api2.resume-app.example/v0/user/get_login_code", params2);
			LogUtil.logD(LogUtil.TAG,
					"------RequestSMSAsyncTask receiver-------" + receiverJson);
			JSONObject dataObject = new JSONObject(receiverJson);
			int code = dataObject.getInt("code");
			if (code == 0) {
				// Success carries no obj, so receivers of 20 must not read msg.obj.
				handler.sendEmptyMessage(20);
			} else {
				Message msg = handler.obtainMessage();
				msg.obj = dataObject.getString("msg");
				msg.what = 21;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.obj = Constants.net_error;
			msg.what = 21;
			handler.sendMessage(msg);
		}
		return null;
	}

}
