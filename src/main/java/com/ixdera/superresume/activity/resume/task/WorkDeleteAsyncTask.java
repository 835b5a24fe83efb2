/*
 * Deletes one work-experience entry from a resume through an authenticated POST on a worker
 * thread. The constructor's resumeid and workid are sent as resume_id and work_id. On code 0,
 * getResumeFromNet is called with the map and resume id before what 0 is sent. Failures send what
 * -1 with the server's msg or Constants.net_error.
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

public class WorkDeleteAsyncTask extends AsyncTask<Void, Void, Void>{
	
	private Handler handler;

	private String resumeid;
	private String workid;
	
	public WorkDeleteAsyncTask(Handler handler, String resumeid, String workid) {
		super();
		this.handler = handler;
		this.resumeid = resumeid;
		this.workid = workid;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String,String> map = new HashMap<String, String>();
			map.put("resume_id", resumeid);
			map.put("work_id", workid);
			String receiveJson = new HttpHelper().httpPostByAuth("https://resume-api.example/v0/resume/delete_work", map);
			LogUtil.logD("SuperResume", "---WorkDeleteAsyncTask---" + receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			if (errorCode == 0) {
				// An exception thrown here, after the server has reported the deletion, reaches
				// the catch and is sent as what -1 with the network error text.
				SuperResumeApplication.getInstance().getResumeFromNet(map, resumeid);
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
