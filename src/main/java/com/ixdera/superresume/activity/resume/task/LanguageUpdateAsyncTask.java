/*
 * Updates an existing language entry with the same flow as adding one, except that the request
 * also carries the language id. The Handler receives what=0 after a resume reload, what=-1 with
 * the server's "msg" on a nonzero code, or what=-1 with Constants.net_error on any exception.
 */
package com.ixdera.superresume.activity.resume.task;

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

public class LanguageUpdateAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	/**
	 * language_id selects the entry to change, and the name and level are sent alongside it.
	 */
	private String resume_id, language_name, rw_level_name, language_id;

	public LanguageUpdateAsyncTask(Handler handler, String resume_id,
			String language_name, String rw_level_name, String language_id) {
		super();
		this.handler = handler;
		this.resume_id = resume_id;
		this.language_name = language_name;
		this.rw_level_name = rw_level_name;
		this.language_id = language_id;

	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> searchParams = new HashMap<String, String>();
			searchParams.put("resume_id", resume_id);
			searchParams.put("language_name", language_name);
			searchParams.put("rw_level_name", rw_level_name);
			searchParams.put("language_id", language_id);
			String receiveJson = new HttpHelper()
					.httpPostByAuth("https://resume-api.example/v0/resume/update_language",
							searchParams);
			LogUtil.logD("SuperResume", "---LanguageUpdateAsyncTask---" + receiveJson);

			JSONObject resultobject = new JSONObject(receiveJson);
			int code = resultobject.getInt("code");
			Message messge = handler.obtainMessage();
			if (code == 0) {
				// The reload receives the same parameter map that was sent for the update, and it
				// returns on this worker thread before the Handler is told of success.
				SuperResumeApplication.getInstance().getResumeFromNet(
						searchParams, resume_id);
				messge.what = 0;
			} else {
				messge.what = -1;
				messge.obj = resultobject.getString("msg");

			}
			handler.sendMessage(messge);
		} catch (Exception e) {
			e.printStackTrace();
			Message messge = handler.obtainMessage();
			messge.what = -1;
			messge.obj = Constants.net_error;
			handler.sendMessage(messge);
		}
		return null;
	}

}
