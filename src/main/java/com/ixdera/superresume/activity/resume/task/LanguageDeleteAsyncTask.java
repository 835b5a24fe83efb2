/*
 * Deletes one language entry from a resume off the main thread by posting the resume id and
 * language id with authentication. On code 0 it reloads the resume through the application object
 * and sends what=3. A nonzero code sends what=-1 with the server's "msg". Any exception, including
 * a reply with no "code" key, sends what=-1 with Constants.net_error.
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

public class LanguageDeleteAsyncTask extends AsyncTask<Void, Void, Void>  {
	private Handler handler;
	private String resume_id,language_id;
	
	

	public LanguageDeleteAsyncTask(Handler handler, String resume_id,
			String language_id) {
		super();
		this.handler = handler;
		this.resume_id = resume_id;
		this.language_id = language_id;
	}



	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> searchParams = new HashMap<String, String>();
			searchParams.put("resume_id", resume_id);
			searchParams.put("language_id", language_id);
			String receiveJson = new HttpHelper()
					.httpPostByAuth("https://resume-api.example/v0/resume/delete_language", searchParams);
			LogUtil.logD("SuperResume", "---LanguageDeleteAsyncTask---"+receiveJson);

			JSONObject resultobject = new JSONObject(receiveJson);
			int code = resultobject.getInt("code");
			Message messge = handler.obtainMessage();
			if (code == 0) {
				SuperResumeApplication.getInstance().getResumeFromNet(searchParams, resume_id);
				// The add and update tasks signal success with 0, but this task uses 3, so the
				// receiving Handler must treat 3 as a completed delete.
				messge.what = 3;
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
