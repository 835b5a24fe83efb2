/*
 * Replaces the text of one bio entry, identified by bio_id within resume_id, through an
 * authenticated POST on a background thread. On code 0 it calls getResumeFromNet with the request
 * map and resume id, then sends what 10. Otherwise it sends what 11, with obj set to the server's
 * msg, or to Constants.net_error when any exception occurs.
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

public class UpdateBioAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;

	private String resume_id;
	private String bio_id;
	private String bio_content;

	public UpdateBioAsyncTask(Handler handler, String resume_id, String bio_id,
			String bio_content) {
		super();
		this.handler = handler;
		this.resume_id = resume_id;
		this.bio_id = bio_id;
		this.bio_content = bio_content;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("resume_id", resume_id);
			map.put("bio_id", bio_id);
			map.put("bio_content", bio_content);
			String receiveJson = new HttpHelper().httpPostByAuth("https://resume-api.example/v0/resume/update_bio", map);
			LogUtil.logD("SuperResume", "---UpdateBioAsyncTask---" + receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			if (errorCode == 0) {
				// Runs before the Handler is messaged, so whatever handles what 10 sees the state
				// left by this call. An exception here turns the outcome into what 11.
				SuperResumeApplication.getInstance().getResumeFromNet(map, resume_id);
				msg.what = 10;
			} else {
				msg.what = 11;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 11;
			msg.obj = Constants.net_error;
			handler.sendMessage(msg);
		}
		return null;
	}

}
