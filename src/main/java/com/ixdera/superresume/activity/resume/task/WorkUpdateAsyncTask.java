/*
 * Sends changes to an existing work entry, identified by work_id within resume_id, to the server
 * on a background thread, and reports the result through the caller's Handler. The constructor
 * takes resume_id before work_id, which is the reverse of the field order, so callers must pass
 * them in that order. doInBackground builds a string map, posts it with httpPostByAuth and reads
 * the JSON code. On code 0 it calls getResumeFromNet with the map and sends what 0; otherwise it
 * sends what -1 with the server's msg.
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

public class WorkUpdateAsyncTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Receives what 0 on success, or what -1 with an error String in obj.
	 */
	private Handler handler;
	private String work_id;
	private String resume_id;
	private String company_name;
	private String position_name;
	private String industry_name;
	private int syear;
	private int smonth;
	private int eyear;
	private int emonth;
	private String department;
	private String jd;
	private int untilnow;
	private String salary_name;

	public WorkUpdateAsyncTask(Handler handler, String resume_id,
			String work_id, String company_name, String position_name,
			String industry_name, int syear, int smonth, int eyear, int emonth,
			String department, String jd, int untilnow, String salary_name) {
		this.handler = handler;
		this.resume_id = resume_id;
		this.work_id = work_id;
		this.company_name = company_name;
		this.position_name = position_name;
		this.industry_name = industry_name;
		this.syear = syear;
		this.smonth = smonth;
		this.eyear = eyear;
		this.emonth = emonth;
		this.department = department;
		this.jd = jd;
		this.untilnow = untilnow;
		this.salary_name = salary_name;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {

			Map<String, String> map = new HashMap<String, String>();
			map.put("resume_id", resume_id);
			// work_id is the only key added beyond the save request's map; the other values are
			// stringified in the same way.
			map.put("work_id", work_id);

			map.put("company_name", company_name);
			map.put("position_name", position_name);
			map.put("industry_name", industry_name);

			map.put("syear", String.valueOf(syear));
			map.put("smonth", String.valueOf(smonth));
			map.put("eyear", String.valueOf(eyear));
			map.put("emonth", String.valueOf(emonth));

			map.put("department", department);
			map.put("jd", jd);
			map.put("untilnow", String.valueOf(untilnow));
			map.put("salary_name", salary_name);
			map.put("untilnow", String.valueOf(untilnow));

			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper.httpPostByAuth(
					"https://api.example/v0/resume/update_work",
					map);

			LogUtil.logD("SuperResume", "---WorkUpdateAsyncTask---"
					+ receiveJson);

			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();

			// getResumeFromNet runs on the background thread before the success message, so it has
			// already been called when the handler sees what 0.
			if (errorCode == 0) {
				SuperResumeApplication.getInstance().getResumeFromNet(map,
						resume_id);

				msg.what = 0;
			} else {
				msg.what = -1;
				msg.obj = jsonObject.getString("msg");
			}

			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = -1;
			msg.obj = Constants.net_error;
			handler.sendMessage(msg);
		}

		return null;
	}
}
