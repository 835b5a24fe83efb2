/*
 * Sends one work-experience entry for a resume to the server on a background thread, then reports
 * the result through the caller's Handler. The constructor only stores the values. doInBackground
 * turns them into a string map and posts it with HttpHelper.httpPostByAuth, then reads the integer
 * code from the JSON reply. On code 0 it calls SuperResumeApplication.getResumeFromNet with the
 * same map before sending what 0; any other code sends what -1 with the reply's msg text.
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

public class WorkSaveAsyncTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Gets one message per run: what 0 on success, or what -1 with a String in obj.
	 */
	private Handler handler;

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

	public WorkSaveAsyncTask(Handler handler, String resume_id,
			String company_name, String position_name, String industry_name,
			int syear, int smonth, int eyear, int emonth, String department,
			String jd, int untilnow, String salary_name) {
		this.handler = handler;
		this.resume_id = resume_id;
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

			map.put("company_name", company_name);
			map.put("position_name", position_name);
			map.put("industry_name", industry_name);

			// Dates and untilnow are sent as decimal strings, so start year 2015 and month 3 go
			// out as "2015" and "3"; no range or order check is made here.
			map.put("syear", String.valueOf(syear));
			map.put("smonth", String.valueOf(smonth));
			map.put("eyear", String.valueOf(eyear));
			map.put("emonth", String.valueOf(emonth));

			map.put("department", department);
			map.put("jd", jd);
			map.put("untilnow", String.valueOf(untilnow));
			map.put("salary_name", salary_name);

			HttpHelper httpHelper = new HttpHelper();
			String receiveJson = httpHelper
					.httpPostByAuth(
							"https://api.example/v0/resume/add_work",
							map);

			LogUtil.logD("SuperResume", "---WorkSaveAsyncTask---" + receiveJson);

			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();

			if (errorCode == 0) {
				// Runs on the background thread with the posted map, and before the handler hears
				// of success.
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
