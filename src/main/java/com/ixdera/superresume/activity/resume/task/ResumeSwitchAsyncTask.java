/*
 * Changes a resume's status on the server and mirrors the new value into the application's
 * SharedPreferences. It posts the requested status together with the resume id taken from the
 * application object. Code 0 stores "resume_status" and sends an empty what=1004, and code 1003
 * sends an empty what=1003. Any other code sends what=1005 with "msg", and any exception sends
 * what=1005 with Constants.net_error.
 */
package com.ixdera.superresume.activity.resume.task;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;

import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResumeSwitchAsyncTask  extends AsyncTask<Void, Void, Void> {
	private int status = 0;
	private Handler handler;

	public ResumeSwitchAsyncTask(int status, Handler handler) {
		super();
		this.status = status;
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> args = new HashMap<String, String>();
			args.put("status", String.valueOf(status));
			args.put("resume_id", SuperResumeApplication.getInstance().getResumeId());
			LogUtil.logD(LogUtil.TAG, "-------ResumeSwitchAsyncTask ------"+args.toString());

			String jsonStr = new HttpHelper()
					.httpPostByAuth("https://resume-api.example/v0/resume/update_status", args);
			LogUtil.logD(LogUtil.TAG, "-------ResumeSwitchAsyncTask receiverJson------"+jsonStr);

			JSONObject jsonObject = new JSONObject(jsonStr);
			int code = jsonObject.getInt("code");
			if (code == 0) {
				SharedPreferences sharedPreferences = SuperResumeApplication.getInstance().getSharedPreferences();
				SharedPreferences.Editor ed = sharedPreferences.edit();
				// The saved value is the status this task requested, not one read from the reply,
				// whereas OverviewAsyncTask writes the same key from the server's data.
				ed.putInt("resume_status", status);
				ed.commit();
				// Only this branch changes local state; on 1003 or 1005 the stored status keeps
				// its previous value.
				handler.sendEmptyMessage(1004);
			} else if(code == 1003 ) {
				handler.sendEmptyMessage(1003);
			}else {
				handler.sendMessage(handler.obtainMessage(1005, jsonObject.getString("msg")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(1005, Constants.net_error));
		}
		return null;
	}
}
