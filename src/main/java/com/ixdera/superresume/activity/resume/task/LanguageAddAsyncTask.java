/*
 * Adds a language entry to a resume on a background thread. doInBackground posts the resume id,
 * language name and read/write level name as an authenticated request, parses the JSON reply, and
 * reports the result to the caller's Handler. On code 0 it asks the application object to reload
 * the resume and then sends what=0. Any other code sends what=-1 with the server's "msg", and any
 * exception sends what=-1 with Constants.net_error.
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

public class LanguageAddAsyncTask extends AsyncTask<Void, Void, Void>  {
	private Handler handler;
	private String resume_id,language_name,rw_level_name;
	
	

	/**
	 * The handler must be non-null, because every path through doInBackground obtains a Message
	 * from it.
	 */
	public LanguageAddAsyncTask(Handler handler, String resume_id,
			String language_name, String rw_level_name) {
		super();
		this.handler = handler;
		this.resume_id = resume_id;
		this.language_name = language_name;
		this.rw_level_name = rw_level_name;
	}



	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> searchParams = new HashMap<String, String>();
			searchParams.put("resume_id", resume_id);
			searchParams.put("language_name", language_name);
			searchParams.put("rw_level_name", rw_level_name);
			String receiveJson = new HttpHelper()
					.httpPostByAuth("https://resume-api.example/v0/resume/add_language", searchParams);
			LogUtil.logD("SuperResume", "---LanguageAddAsyncTask---"+receiveJson);

			JSONObject resultobject = new JSONObject(receiveJson);
			int code = resultobject.getInt("code");
			Message messge = handler.obtainMessage();
			if (code == 0) {
				
				// This call runs on the worker thread and returns before the success message is
				// sent; if it throws, the catch reports net_error even though the server already
				// accepted the add.
				SuperResumeApplication.getInstance().getResumeFromNet(searchParams, resume_id);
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
