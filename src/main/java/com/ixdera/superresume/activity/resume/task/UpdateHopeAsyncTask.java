/*
 * Updates the job-seeking preferences of one hope entry (city, industry, salary and position)
 * through an authenticated POST on a worker thread. It logs the request map before the call and
 * the raw reply after it. Code 0 calls getResumeFromNet with the map and resume id, then sends
 * what 10. A rejection sends what 11 with the server's msg, and any exception sends what 11 with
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

public class UpdateHopeAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;

	private String resume_id;
	private String hope_id;
	private String hope_salaryname;
	private String hope_industryname;
	private String hope_position;
	private String hope_cityname;

	/**
	 * After hope_id the arguments come in the order salary, position, industry, city, which
	 * differs from the field order. Swapping two adjacent strings still compiles but posts the
	 * values under the wrong keys.
	 */
	public UpdateHopeAsyncTask(Handler handler, String resume_id,
			String hope_id, String hope_salaryname, String hope_position,
			String hope_industryname, String hope_cityname) {
		super();
		this.handler = handler;
		this.resume_id = resume_id;
		this.hope_id = hope_id;
		this.hope_salaryname = hope_salaryname;
		this.hope_industryname = hope_industryname;
		this.hope_position = hope_position;
		this.hope_cityname = hope_cityname;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> args = new HashMap<String, String>();
			args.put("resume_id", resume_id);
			args.put("hope_id", hope_id);
			args.put("hope_cityname", hope_cityname);
			args.put("hope_industryname", hope_industryname);
			args.put("hope_salaryname", hope_salaryname);
			args.put("hope_position", hope_position);
			
			
			LogUtil.logD(LogUtil.TAG, "-------UpdateHopeAsyncTask ------" + args.toString());
			String resultJson = new HttpHelper().httpPostByAuth("https://resume-api.example/v0/resume/update_hope", args);
			LogUtil.logD(LogUtil.TAG, "-------UpdateHopeAsyncTask receiverJson------" + resultJson);
			JSONObject jsonObject = new JSONObject(resultJson);
			
			Message msg = handler.obtainMessage();
			// getInt throws if code is absent or not a number, and then the network error text is
			// sent instead of the server msg.
			if(jsonObject.getInt("code") == 0) {
				SuperResumeApplication.getInstance().getResumeFromNet(args, resume_id);
				msg.what = 10;
			} else {
				msg.what = 11;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			// Builds the message with obtainMessage(what, obj) in one call; the result matches the
			// success path's what 11 failure value.
			handler.sendMessage(handler.obtainMessage(11, Constants.net_error));
		}
		return null;
	}
}
