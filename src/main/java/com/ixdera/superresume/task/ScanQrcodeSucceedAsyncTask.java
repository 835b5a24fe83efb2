/*
 * Tells the server that a QR code was scanned, passing the raw scanned content. The handler gets
 * what 0 with no obj when the server code is 0. Otherwise it gets what 1 with a text obj, the
 * server's "msg", or Constants.net_error on any exception.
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

public class ScanQrcodeSucceedAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private String code_content;

	public ScanQrcodeSucceedAsyncTask(Handler handler, String code_content) {
		this.handler = handler;
		this.code_content = code_content;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httphelper = new HttpHelper();
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("code_content", code_content);
			String receiverJson = httphelper.httpPostByAuth(
					"https://api2.resume-app.example/v0/user/scan_qrcode_succeed", params2);
			LogUtil.logD(LogUtil.TAG,
					"------ScanQrcodeSucceedAsyncTask receiver-------"
							+ receiverJson);

			// Obtained before parsing. If parsing throws, this message is never sent and the catch
			// obtains a fresh one, so exactly one message goes out per run.
			Message msg = handler.obtainMessage();
			JSONObject dataObject = new JSONObject(receiverJson);
			int code = dataObject.getInt("code");
			if (code == 0) {
				msg.what = 0;
			} else {
				msg.what = 1;
				msg.obj = dataObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			// obtainMessage(what, obj) fills in the same what 1 and text obj shape as a server
			// rejection.
			handler.sendMessage(handler.obtainMessage(
					1,
					Constants.net_error));
		}
		return null;
	}

}
