/*
 * Creates a new resume on the server from the personal details gathered by the caller, then
 * records the server-assigned id locally. doInBackground converts the integer fields to strings,
 * adds the mobile number held by SuperResumeApplication and posts the form with authentication. A
 * zero code leads to reading data.resume_id, calling getResumeFromNet with it, storing it under
 * resume_id in the app's SharedPreferences and sending what=0. Otherwise what=1 carries msg, and
 * any exception sends what=1 with Constants.net_error.
 */
package com.ixdera.superresume.activity.resume.task;

import android.content.SharedPreferences;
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

public class CreateResumeAsyncTask extends AsyncTask<Void, Void, Void>
{
	private Handler handler;
	private String name;
	private int gender;
	private int birthyear;
	private int birthmonth;
	private int birthday;
	private String cityname;
	private String email;
	private int workyear;
	private int workmonth;
	private String currentstatusname;

	public CreateResumeAsyncTask(Handler handler, String name, int gender,
			int birthyear, int birthmonth, int birthday, String cityname,
			String email, int workyear, int workmonth, String currentstatusname)
	{
		super();
		this.handler = handler;
		this.name = name;
		this.gender = gender;
		this.birthyear = birthyear;
		this.birthmonth = birthmonth;
		this.birthday = birthday;
		this.cityname = cityname;
		this.email = email;
		this.workyear = workyear;
		this.workmonth = workmonth;
		this.currentstatusname = currentstatusname;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		try
		{

			String url = "https://api.example/v0/resume/create";
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", name);
			// The integers become decimal strings by concatenation: gender 1 gives "1" and
			// birthmonth 3 gives "3", with no zero padding.
			map.put("gender", gender + "");
			map.put("birthyear", birthyear + "");
			map.put("birthmonth", birthmonth + "");
			map.put("birthday", birthday + "");
			map.put("cityname", cityname);
			// Mobile is not a constructor argument; it is read from the application instance when
			// the request is built.
			map.put("mobile", SuperResumeApplication.getInstance().getMobile());
			map.put("email", email);
			map.put("currentstatusname", currentstatusname);
			map.put("workyear", workyear + "");
			map.put("workmonth", workmonth + "");

			String receiverJson = new HttpHelper().httpPostByAuth(url, map);

			LogUtil.logD(LogUtil.TAG, "-------CreateResumeAsyncTask receiverJson------" + receiverJson);

			JSONObject jsonObject = new JSONObject(receiverJson);
			JSONObject dataJsonObject = null;
			int error_code = jsonObject.getInt("code");
			Message message = handler.obtainMessage();
			if (error_code == 0)
			{
				// getJSONObject and getString throw if data or resume_id is missing, which sends
				// control to the catch block and a net_error message even though the server
				// returned code 0.
				dataJsonObject = jsonObject.getJSONObject("data");

				String resumeid = dataJsonObject.getString("resume_id");

				SuperResumeApplication.getInstance().getResumeFromNet(map, resumeid);

				SharedPreferences preferences = SuperResumeApplication.getInstance()
						.getSharedPreferences();
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("resume_id", resumeid);
				// commit writes synchronously on this background thread, so the stored id is in
				// place before the Handler receives what=0.
				editor.commit();

				message.what = 0;
			}
			else
			{
				message.what = 1;
				message.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(message);
		} catch (Exception e)
		{
			e.printStackTrace();
			Message message = handler.obtainMessage(1, Constants.net_error);
			handler.sendMessage(message);
		}
		return null;
	}
}
