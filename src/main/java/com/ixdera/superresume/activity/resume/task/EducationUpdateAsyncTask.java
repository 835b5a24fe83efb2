/*
 * Sends an edit of an existing education entry, identified by edu_id within resume_id, to the
 * update endpoint on a background thread and reports back through a Handler. The flow matches the
 * add task: the constructor stores the fields, doInBackground flattens them to a string map and
 * posts it with httpPostByAuth, and the reply's integer code picks the message. On code 0 it calls
 * getResumeFromNet and sends what 0. On any other code or any exception it sends what -1, so
 * callers must test for -1 here, not 1.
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

public class EducationUpdateAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;

	/**
	 * edu_id selects which stored entry the server updates. It is the only field this task sends
	 * beyond those of the add request.
	 */
	private String resume_id, edu_id, school, major, degreename, summary;
	private int syear, smonth, eyear, emonth, untilnow;

	public EducationUpdateAsyncTask(Handler handler, String resume_id,
			String edu_id, String school, String major, String degreename,
			String summary, int syear, int smonth, int eyear, int emonth,
			int untilnow) {
		this.handler = handler;
		this.resume_id = resume_id;
		this.edu_id = edu_id;
		this.school = school;
		this.major = major;
		this.degreename = degreename;
		this.summary = summary;
		this.syear = syear;
		this.smonth = smonth;
		this.eyear = eyear;
		this.emonth = emonth;
		this.untilnow = untilnow;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("resume_id", resume_id);
			map.put("edu_id", edu_id);
			map.put("school", school);
			map.put("major", major);
			map.put("degreename", degreename);
			map.put("summary", summary);
			map.put("syear", String.valueOf(syear));
			map.put("smonth", String.valueOf(smonth));
			map.put("eyear", String.valueOf(eyear));
			map.put("emonth", String.valueOf(emonth));
			// untilnow travels as its decimal string, e.g. 1 becomes "1". The end year and month
			// are sent as given even when it is set.
			map.put("untilnow", String.valueOf(untilnow));
			LogUtil.logD("SuperResume", "---EducationUpdateAsyncTask---"
					+ map.toString());
			String receiveJson = new HttpHelper().httpPostByAuth(
					"https://resume-api.example/v0/resume/update_education", map);
			LogUtil.logD("SuperResume", "---EducationUpdateAsyncTask---"
					+ receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			int code = jsonObject.getInt("code");

			Message msg = handler.obtainMessage();
			// Only code 0 counts as success. Any other value, including a positive one, takes the
			// -1 branch with the server's msg as obj.
			if (code == 0) {
				// Called before sendMessage, so the refresh started with the posted map has
				// returned by the time the handler sees what 0.
				SuperResumeApplication
						.getInstance().getResumeFromNet(map,
								resume_id);
				msg.what = 0;
			} else {
				msg.what = -1;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			// Parse errors, a missing code or msg field and transport failures all end here and
			// are reported as Constants.net_error with what -1.
			Message msg = handler.obtainMessage();
			msg.what = -1;
			msg.obj = Constants.net_error;
			handler.sendMessage(msg);
		}
		return null;
	}

}
