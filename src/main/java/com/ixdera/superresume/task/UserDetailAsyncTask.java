/*
 * Fetches the signed-in user's details with an authenticated GET. On code 0 it caches the "user"
 * object under "user_json" in shared preferences and then sends what 0. A server error sends what
 * 1 with the server "msg", and any exception sends what 1 with Constants.net_error.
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

import org.json.JSONObject;

public class UserDetailAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;

	public UserDetailAsyncTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			HttpHelper httphelper = new HttpHelper();
			String receiveJson = httphelper
					.httpGetByAuth("https://api2.resume-app.example/v0/user/detail");
			LogUtil.logD(LogUtil.TAG, "---UserDetailAsyncTask receiveJson---"
					+ receiveJson);

			JSONObject jsonResult = new JSONObject(receiveJson);
			int code = jsonResult.getInt("code");

			if (code == 0) {
				JSONObject jsonObject = jsonResult.getJSONObject("data");
				SharedPreferences sp = SuperResumeApplication.getInstance()
						.getSharedPreferences();
				SharedPreferences.Editor editor = sp.edit();

				// optJSONObject returns null when "user" is absent, so toString throws. That path
				// then ends in the catch with net_error.
				editor.putString("user_json",
						jsonObject.optJSONObject("user").toString());

				// The write completes before the what 0 message is sent, so the receiver can read
				// "user_json" right away.
				editor.commit();
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
			} else {
				// The obj is the server's "msg" text. getString throws if "msg" is absent, which
				// also leads to the catch.
				handler.sendMessage(handler.obtainMessage(
						1,
						jsonResult.getString("msg")));
			}

		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(
					1, Constants.net_error));
		}

		return null;
	}

}
