/*
 * Sends the user's basic profile to the v1 update endpoint through an authenticated POST on a
 * background thread: personal details, current job and work experience. The mobile number comes
 * from the application singleton, not from the constructor. On code 0 the resume id is read from
 * the response's data object and passed, with the request map, to getResumeFromNet before what 2
 * is sent. Failures send what 3, with obj set to the server's msg or Constants.net_error.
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

public class UpdateBasicInfoAsyncTask extends AsyncTask<Void, Void, Void>{
	
	private Handler handler;

	private String name;
	/**
	 * The int fields are sent as decimal strings through String.valueOf; for example, a birthmonth
	 * of 7 is posted as "7", with no zero padding or range check.
	 */
	private int gender;
	private int birthyear;
	private int birthmonth;
	private String cityname;
	private String email;
	
	private String currentsalaryname;
	private String currentindustry;
	private String currentcompany;
	private String currentposition;
	
	private int workyear;
	private int workmonth;
	


	public UpdateBasicInfoAsyncTask(Handler handler, String name, int gender,
			int birthyear, int birthmonth, String cityname, String email,
			String currentsalaryname, String currentindustry,
			String currentcompany, String currentposition, int workyear,
			int workmonth) {
		super();
		this.handler = handler;
		this.name = name;
		this.gender = gender;
		this.birthyear = birthyear;
		this.birthmonth = birthmonth;
		this.cityname = cityname;
		this.email = email;
		this.currentsalaryname = currentsalaryname;
		this.currentindustry = currentindustry;
		this.currentcompany = currentcompany;
		this.currentposition = currentposition;
		this.workyear = workyear;
		this.workmonth = workmonth;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String,String> map = new HashMap<String, String>();
			map.put("name", name);
			map.put("gender", String.valueOf(gender));
			map.put("birthyear", String.valueOf(birthyear));
			map.put("birthmonth", String.valueOf(birthmonth));
			map.put("cityname", cityname);
			// Read from the application when the task runs, so it must be set there before
			// execute() is called. The constructor has no mobile parameter.
			map.put("mobile", SuperResumeApplication.getInstance().getMobile());
			map.put("email", email);
			map.put("currentsalaryname", currentsalaryname);
			map.put("currentindustry", currentindustry);
			map.put("currentcompany", currentcompany);
			map.put("currentposition", currentposition);
			map.put("workyear", String.valueOf(workyear));
			map.put("workmonth", String.valueOf(workmonth));
			String receiveJson = new HttpHelper().httpPostByAuth("https://resume-api.example/v1/resume/update", map);
			LogUtil.logD("SuperResume", "---UpdateBasicInfoAsyncTask---" + receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			if (errorCode == 0) {
				// The request itself sends no resume_id, so the id passed on is the one in the
				// server's reply. A missing data object or resume_id key throws, and the catch
				// reports it as what 3 with the network error text.
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				SuperResumeApplication.getInstance().getResumeFromNet(map, dataJsonObject.getString("resume_id"));
				msg.what = 2;
			} else {
				// This task uses 3 for failure rather than -1, so its Handler must check for 2 and
				// 3.
				msg.what = 3;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = Constants.net_error;
			handler.sendMessage(msg);
		}
		return null;
	}

}
