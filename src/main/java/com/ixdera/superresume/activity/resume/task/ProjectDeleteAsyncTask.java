/*
 * Deletes a project from a resume in the background by posting the resume id and project id with
 * authentication. On code 0 it reloads the resume through the application object and sends what=0.
 * Any other code sends what=-1 with the server's "msg", and any exception sends what=-1 with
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

public class ProjectDeleteAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private String  resume_id,project_id;
	
	

	public ProjectDeleteAsyncTask(Handler handler, String resume_id,
			String project_id) {
		super();
		this.handler = handler;
		this.resume_id = resume_id;
		this.project_id = project_id;
		
	}






	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> searchParams = new HashMap<String, String>();
			searchParams.put("resume_id", resume_id);
			searchParams.put("project_id", project_id);

			String receiveJson = new HttpHelper()
					.httpPostByAuth( "https://resume-api.example/v0/resume/delete_project",searchParams );
			LogUtil.logD("SuperResume", "---ProjectDeleteAsyncTask---"+receiveJson);

			JSONObject resultobject = new JSONObject(receiveJson);
			int code = resultobject.getInt("code");
			Message messge = handler.obtainMessage();
			if (code == 0) {
				
				// The reload call returns before the Handler is messaged; if it throws, the catch
				// reports net_error even though the server returned code 0.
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
