/*
 * Asks the server to copy a resume and makes the copy the current one by saving its returned id in
 * SharedPreferences under resume_id. The request carries only the source resume id. On a zero code
 * the new id is read from data and committed, then what=10 is sent to the Handler. A nonzero code
 * or any exception sends what=-1 with msg or Constants.net_error.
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

public class DuplicateAsyncTask extends AsyncTask<Void, Void, Void>
{
	private Handler handler;
	private String resume_id;
	
	public DuplicateAsyncTask(Handler handler, String resume_id)
	{
		super();
		this.handler = handler;
		this.resume_id = resume_id;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		try
		{
			String url = "https://api.example/v0/resume/duplicate";
			Map<String, String> map = new HashMap<String, String>();
			map.put("resume_id", resume_id);

			String receiveJson = new HttpHelper().httpPostByAuth(url, map);
			LogUtil.logD("SuperResume", "---DuplicateAsyncTask---"
					+ receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message message = handler.obtainMessage();
			// Unlike the add, update and delete tasks, success here does not call
			// getResumeFromNet; only the stored id changes before what=10 is sent.
			if (errorCode == 0)
			{
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");

				SharedPreferences preferences = SuperResumeApplication.getInstance()
						.getSharedPreferences();
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("resume_id", dataJsonObject.getString("resume_id"));
				editor.commit();

				message.what = 10;
			}
			else
			{
				message.what = -1;
				message.obj = jsonObject.getString("msg");
			}

			handler.sendMessage(message);

		} catch (Exception e)
		{
			e.printStackTrace();
			Message message = handler.obtainMessage();
			message.what = -1;
			message.obj = Constants.net_error;

			handler.sendMessage(message);

		}
		return null;
	}

}
