/*
 * Posts a request to send the current resume to an email address and hunter name, on a background
 * thread, and reports the outcome to the caller's Handler as one Message. A server code of 0 sends
 * what 10. Otherwise it sends what 11, with obj set to the server's msg text or, on any exception,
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

public class SendEmailAsyncTask extends AsyncTask<Void, Void, Void> {
	
	private Handler handler;

	private String email;
	private String hunter_name;
	
	public SendEmailAsyncTask(Handler handler, String email,
			String hunter_name) {
		super();
		this.handler = handler;
		this.email = email;
		this.hunter_name = hunter_name;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> args = new HashMap<String, String>();
			// The resume id is read from the application singleton when the task runs, not taken
			// from the constructor, so it must be set there before execute() is called.
			args.put("resume_id", SuperResumeApplication.getInstance().getResumeId());
			args.put("email", email);
			args.put("hunter_name", hunter_name);
			
			
			LogUtil.logD(LogUtil.TAG, "-------SendEmailAsyncTask ------" + args.toString());
			String resultJson = new HttpHelper().httpPostByAuth("https://resume-api.example/v0/resume/send", args);
			LogUtil.logD(LogUtil.TAG, "-------SendEmailAsyncTask receiverJson------" + resultJson);
			JSONObject jsonObject = new JSONObject(resultJson);
			
			Message msg = handler.obtainMessage();
			// If code is absent or not a number, getInt throws, and the catch reports the generic
			// network error instead of a server message.
			if(jsonObject.getInt("code") == 0) {
				msg.what = 10;
			} else {
				msg.what = 11;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			// Request, parsing and missing-key failures all land here with the same what 11 as a
			// server rejection, so the receiver can tell them apart only by obj.
			handler.sendMessage(handler.obtainMessage(11, Constants.net_error));
		}
		return null;
	}
}
