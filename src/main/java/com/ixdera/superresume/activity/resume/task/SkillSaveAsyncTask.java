/*
 * Adds a skill with a name and a duration to a resume through an authenticated POST on a
 * background thread. On a server code of 0 it calls getResumeFromNet with the request map and
 * resume id, then sends what 0 to the Handler. Otherwise it sends what -1, with obj set to the
 * server's msg or, on any exception, Constants.net_error.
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

public class SkillSaveAsyncTask extends AsyncTask<Void, Void, Void>{
	
	private Handler handler;

	private String resume_id;
	private String skill_name;
	private String skill_duration;
	
	public SkillSaveAsyncTask(Handler handler, String resume_id,
			String skill_name, String skill_duration) {
		super();
		this.handler = handler;
		this.resume_id = resume_id;
		this.skill_name = skill_name;
		this.skill_duration = skill_duration;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String,String> map = new HashMap<String, String>();
			map.put("resume_id", resume_id);
			map.put("skill_name", skill_name);
			map.put("skill_duration", skill_duration);
			String receiveJson = new HttpHelper().httpPostByAuth("https://resume-api.example/v0/resume/add_skill", map);
			LogUtil.logD("SuperResume", "---SkillSaveAsyncTask---" + receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			if (errorCode == 0) {
				// Called before the message is built and sent, so the receiver that handles what 0
				// runs only after this call has returned on the worker thread.
				SuperResumeApplication.getInstance().getResumeFromNet(map, resume_id);
				msg.what = 0;
			} else {
				msg.what = -1;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure thrown after the server accepted the skill, such as from getResumeFromNet,
			// is reported the same way as a network error.
			Message msg = handler.obtainMessage();
			msg.what = -1;
			msg.obj = Constants.net_error;
			handler.sendMessage(msg);
		}
		return null;
	}

}
