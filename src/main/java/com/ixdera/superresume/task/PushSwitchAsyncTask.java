/*
 * Reports the user's push on/off choice to the server in the background, together with the stored
 * push device id. Only when the server answers with code 0 is the choice saved locally as
 * "push_switch" and the handler sent message 1004. A failure or exception sends nothing, so
 * callers only ever hear of success.
 */
package com.ixdera.superresume.task;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;

import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushSwitchAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	/**
	 * Stored in preferences exactly as given and sent as its decimal string, for example 1 becomes
	 * "1".
	 */
	private int pushstatus = 0;

	public PushSwitchAsyncTask(int pushstatus, Handler handler) {
		this.pushstatus = pushstatus;
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {

			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("pushstatus", String.valueOf(pushstatus));
			// Reads the id saved earlier under "push_device_id". If none was saved, an empty
			// string is sent instead of failing.
			params2.put("deviceid", SuperResumeApplication.getInstance()
					.getSharedPreferences().getString("push_device_id", ""));
			params2.put("os", "android");
			params2.put("apptype", "5");

			LogUtil.logD(LogUtil.TAG,
					"-------PushSwitchAsyncTask ------" + params2.toString());
			String receiverJson = new HttpHelper().httpPostByAuth(
					"https://api2.resume-app.example/v0/setting/update_push_status", params2);
			LogUtil.logD(LogUtil.TAG,
					"-------PushSwitchAsyncTask receiverJson------"
							+ receiverJson);
			// Throws if the reply is not JSON or lacks "code". The catch below then swallows it
			// with no message to the handler.
			int code = new JSONObject(receiverJson).getInt("code");
			if (code == 0) {
				SharedPreferences sp = SuperResumeApplication.getInstance()
						.getSharedPreferences();
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("push_switch", pushstatus);
				// commit writes synchronously on this worker thread, so a receiver that reads
				// "push_switch" after 1004 sees the new value.
				editor.commit();
				handler.sendEmptyMessage(1004);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
