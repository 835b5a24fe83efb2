/*
 * Imports a resume from another job site account through the app's own backend in a single
 * authenticated POST on a worker thread. The constructor stores the site username and password and
 * a SharedPreferences instance. doInBackground sends the credentials as form fields, reads the
 * integer code from the JSON reply and, on code 0, commits the returned resume_id. It then records
 * the username in preferences and notifies the Handler: what 10 on success, or what 1 with the
 * server's msg. An exception sends what 1 with Constants.net_error instead.
 */
package com.ixdera.superresume.activity.resume.task;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// 智联招聘
public class ImportZlzpAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private SharedPreferences sharedPreferences;
	private String username, password;

	public ImportZlzpAsyncTask(Handler handler, String username,
			String password, SharedPreferences sharedPreferences) {
		this.handler = handler;
		this.username = username;
		this.password = password;
		this.sharedPreferences = sharedPreferences;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {

			HttpHelper httphelper = new HttpHelper();
			Map<String, String> args = new HashMap<String, String>();
			args.put("username", username);
			// The password goes into the form as given, and only the username is written to the
			// log.
			args.put("pwd", password);
			LogUtil.logD(LogUtil.TAG, "-----ImportZlzpAsyncTask-----"
					+ username);

			String resultJson = httphelper.httpPostByAuth(
					"https://resume-api.example/v0/resume/import_from_zp", args);
			LogUtil.logD(LogUtil.TAG, "-----ImportZlzpAsyncTask receiverJson-----"
					+ resultJson);

			JSONObject jsonObject = new JSONObject(resultJson);
			int code = jsonObject.getInt("code");

			Message msg = handler.obtainMessage();
			// 请求成功，code==0
			if (code == 0) {
				msg.what = 10;

				// The new resume id is read from the reply's data object. If it is missing,
				// getString throws and the catch path reports a network error instead of what 10.
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("resume_id",
						dataJsonObject.getString("resume_id"));
				editor.commit();

			} else {
				msg.what = 1;
				msg.obj = jsonObject.getString("msg");
			}

			// The username is saved on both success and server-reported failure, and this commit
			// happens before the handler is notified.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("zlzp_username", username);
			editor.commit();
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			// Thrown errors share what 1 with server-side failures, so a receiver can tell them
			// apart only by the obj text.
			handler.sendMessage(handler.obtainMessage(1, Constants.net_error));
		}
		return null;
	}

}
