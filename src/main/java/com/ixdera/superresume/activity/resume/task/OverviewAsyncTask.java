/*
 * Fetches the signed-in user's resume overview with an authenticated GET and caches it in the
 * given SharedPreferences before telling the Handler. On code 0 it stores the avatar URL, the
 * status and the raw "data" text, resets the application's cached resume, and sends what=0 with
 * the resume the application then returns. Codes 2005 and 1001 both map to what=2005, and every
 * other code maps to what=1. Exceptions also send what=1, with Constants.net_error.
 */
package com.ixdera.superresume.activity.resume.task;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.utils.LogUtil;

import org.json.JSONObject;

/**
 * 简历概览
 * 
 */
public class OverviewAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private SharedPreferences sharedPreferences;

	public OverviewAsyncTask(Handler handler, SharedPreferences sharedPreferences) {
		super();
		this.handler = handler;
		this.sharedPreferences = sharedPreferences;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			String receiverJson = new HttpHelper()
					.httpGetByAuth("https://resume-api.example/v0/resume/personal_overview");
			LogUtil.logD(LogUtil.TAG, "-----OverviewAsyncTask receiverJson-----"+receiverJson);

			Message message = handler.obtainMessage();
			JSONObject resultObject = new JSONObject(receiverJson);
			int code = resultObject.getInt("code");
			if (code == 0) {
				JSONObject userObject = resultObject.getJSONObject("data");

				SharedPreferences.Editor ed = sharedPreferences.edit();
				// getString throws if "avatarurl" is absent, which skips the commit and ends in
				// the catch; "status" is read with optInt, so a missing status is stored as 0.
				ed.putString("resume_avatar",
						userObject.getString("avatarurl"));
				ed.putInt("resume_status", userObject.optInt("status"));
				ed.putString("resumeJson", resultObject.getString("data"));
				// commit() writes synchronously, so all three values are saved before the
				// application's resume is reset and read on the next lines.
				ed.commit();

				// 解析简历
				SuperResumeApplication.getInstance().setResume(null);
				message.what = 0;
				message.obj = SuperResumeApplication.getInstance()
						.getResume();
			}else if (code == 2005 ||code == 1001) {
				message.what = 2005;
				message.obj = resultObject.getString("msg");
			}  else {
				message.what = 1;
				message.obj = resultObject.getString("msg");
			}
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			// This uses the same what=1 as a server-side error, so the Handler can tell a network
			// failure apart only by the message text.
			handler.sendMessage(handler.obtainMessage(1, Constants.net_error));
		}
		return null;
	}

}
