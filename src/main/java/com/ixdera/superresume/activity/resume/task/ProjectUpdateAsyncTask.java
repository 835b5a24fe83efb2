/*
 * Overwrites an existing project with the same flow as adding one, plus project_id to identify the
 * entry. Every other field is sent in full on each call. Success reloads the resume and sends
 * what=0, a nonzero code sends what=-1 with "msg", and an exception sends what=-1 with
 * Constants.net_error.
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

/**
 * 更新项目经历
 * 
 */
public class ProjectUpdateAsyncTask extends AsyncTask<Void, Void, Void>  {
	private Handler handler;
	/**
	 * project_id selects the project, and every other string and int is sent as given, so a field
	 * the caller leaves at a default goes out as that default, such as "0" for an int.
	 */
	private String resume_id,project_id,project_name,project_desc;
	private int syear,smonth,eyear,emonth,untilnow;
	
	
	
	
	/**
	 * The constructor takes ten arguments, five of them ints, so swapping syear with smonth or
	 * eyear with emonth still compiles; callers must follow this parameter order.
	 */
	public ProjectUpdateAsyncTask(Handler handler, String resume_id,
			String project_id, String project_name, String project_desc,
			int syear, int smonth, int eyear, int emonth, int untilnow) {
		super();
		this.handler = handler;
		this.resume_id = resume_id;
		this.project_id = project_id;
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
			searchParams.put("project_id", project_id);
			searchParams.put("project_name", project_name);
			searchParams.put("project_desc", project_desc);
			searchParams.put("syear", String.valueOf(syear));
			searchParams.put("smonth", String.valueOf(smonth));
			searchParams.put("eyear", String.valueOf(eyear));
			searchParams.put("emonth", String.valueOf(emonth));
			// untilnow is sent as text whatever the end fields hold, so untilnow 1 with eyear 0
			// sends "1" and "0".
			searchParams.put("untilnow", String.valueOf(untilnow));
			
			String receiveJson = new HttpHelper()
					.httpPostByAuth("https://resume-api.example/v0/resume/update_project", searchParams);
			LogUtil.logD("SuperResume", "---ProjectUpdateAsyncTask---"+receiveJson);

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
