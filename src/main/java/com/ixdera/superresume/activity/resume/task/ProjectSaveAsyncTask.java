/*
 * Adds a project to a resume. doInBackground turns the name, description and date fields into
 * string parameters, posts them with authentication, and reports the JSON code through the
 * Handler. Code 0 triggers a resume reload and sends what=0. Any other code sends what=-1 with the
 * server's "msg", and exceptions send what=-1 with Constants.net_error.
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

public class ProjectSaveAsyncTask extends AsyncTask<Void, Void, Void>  {
	private Handler handler;
	private String resume_id,project_name,project_desc;
	/**
	 * Dates are kept as ints and sent as decimal text. untilnow is forwarded as given, so eyear
	 * and emonth are sent even when untilnow is set.
	 */
	private int syear,smonth,eyear,emonth,untilnow;
	
	
	
	public ProjectSaveAsyncTask(Handler handler, String resume_id,
			String project_name, String project_desc, int syear, int smonth,
			int eyear, int emonth, int untilnow) {
		super();
		this.handler = handler;
		this.resume_id = resume_id;
		this.project_name = project_name;
		this.project_desc = project_desc;
		this.syear = syear;
		this.smonth = smonth;
		this.eyear = eyear;
		this.emonth = emonth;
		this.untilnow = untilnow;
	}



	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> searchParams = new HashMap<String, String>();
			searchParams.put("resume_id", resume_id);
			searchParams.put("project_name", project_name);
			searchParams.put("project_desc", project_desc);
			// String.valueOf gives plain decimal text: syear 2018 and smonth 3 become "2018" and
			// "3", so a month is sent without a leading zero.
			searchParams.put("syear", String.valueOf(syear));
			searchParams.put("smonth", String.valueOf(smonth));
			searchParams.put("eyear", String.valueOf(eyear));
			searchParams.put("emonth", String.valueOf(emonth));
			searchParams.put("untilnow", String.valueOf(untilnow));
			
			String receiveJson = new HttpHelper()
					.httpPostByAuth("https://resume-api.example/v0/resume/add_project", searchParams);
			LogUtil.logD("SuperResume", "---ProjectSaveAsyncTask---"+receiveJson);

			JSONObject resultobject = new JSONObject(receiveJson);
			int code = resultobject.getInt("code");
			Message messge = handler.obtainMessage();
			if (code == 0) {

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
