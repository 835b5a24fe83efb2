/*
 * Sends a resume's job-hope fields (salary, position, industry and city names) to the server on a
 * background thread and signals the result through a Handler. The five values go into a form map
 * that is posted with authentication, and the code field of the JSON reply decides the message. A
 * code of 0 triggers getResumeFromNet with the map and resume id, then what=10; any other code
 * sends what=11 with the reply's msg.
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

public class AddHopeAsyncTask extends AsyncTask<Void, Void, Void>
{
	private Handler handler;
	
	private String resume_id;
	private String hope_salaryname;
	private String hope_position;// 意向职能
	private String hope_industryname;// 意向行业
	private String hope_cityname;

	/**
	 * Callers must pass the arguments in the order salary, position, industry, city; all are
	 * Strings, so a swapped pair still compiles but lands under the wrong request key.
	 */
	public AddHopeAsyncTask(Handler handler, String resume_id,
			String hope_salaryname, String hope_position,
			String hope_industryname, String hope_cityname)
	{
		super();
		this.handler = handler;
		this.resume_id = resume_id;
		this.hope_salaryname = hope_salaryname;
		this.hope_industryname = hope_industryname;
		this.hope_position = hope_position;
		this.hope_cityname = hope_cityname;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		try
		{
			String url = "https://api.example/v0/resume/add_hope";
			Map<String, String> map = new HashMap<String, String>();
			map.put("resume_id", resume_id);
			map.put("hope_cityname", hope_cityname);
			map.put("hope_industryname", hope_industryname);
			map.put("hope_salaryname", hope_salaryname);
			map.put("hope_position", hope_position);
			LogUtil.logD(LogUtil.TAG, "-------AddHopeAsyncTask "
					+ "------" + map.toString());

			String receiverJson = new HttpHelper().httpPostByAuth(url, map);
			LogUtil.logD(LogUtil.TAG,
					"-------AddHopeAsyncTask receiverJson------" + receiverJson);

			JSONObject jsonObject = new JSONObject(receiverJson);
			int error_code = jsonObject.getInt("code");
			Message message = handler.obtainMessage();
			if (error_code == 0)
			{
				SuperResumeApplication.getInstance().getResumeFromNet(map, resume_id);
				message.what = 10;
			}
			else
			{
				message.what = 11;
				message.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(message);
		} catch (Exception e)
		{
			e.printStackTrace();
			Message message = handler.obtainMessage(11, Constants.net_error);
			handler.sendMessage(message);
		}
		return null;
	}
}
