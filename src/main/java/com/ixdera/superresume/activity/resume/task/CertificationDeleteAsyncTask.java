/*
 * Deletes one certification from a resume by posting its resume id and certification id with
 * authentication on a background thread. The reply's integer code selects the outcome: zero calls
 * getResumeFromNet with the same map and resume id and then sends what=0. A nonzero code sends
 * what=1 with the server's msg, and an exception anywhere in the request or parsing sends what=1
 * carrying Constants.net_error.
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

public class CertificationDeleteAsyncTask extends AsyncTask<Void, Void, Void>
{
	private Handler handler;
	private String resume_id;
	private String certification_id;
	
	public CertificationDeleteAsyncTask(Handler handler, String resume_id,
			String certification_id)
	{
		super();
		this.handler = handler;
		this.resume_id = resume_id;
		this.certification_id = certification_id;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		try
		{
			String url = "https://api.example/v0/resume/delete_certification";
			Map<String, String> map = new HashMap<String, String>();
			map.put("resume_id", resume_id);
			map.put("certification_id", certification_id);

			String receiveJson = new HttpHelper().httpPostByAuth(url, map);
			LogUtil.logD("SuperResume", "---CertificationDeleteAsyncTask---"
					+ receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message message = handler.obtainMessage();
			if (errorCode == 0)
			{
				SuperResumeApplication.getInstance().getResumeFromNet(map, resume_id);
				message.what = 0;
			}
			else
			{
				// Failure uses 1 here where the add and update tasks use -1, so a Handler shared
				// across these tasks must treat both codes as failure.
				message.what = 1;
				message.obj = jsonObject.getString("msg");
			}

			handler.sendMessage(message);

		} catch (Exception e)
		{
			e.printStackTrace();
			Message message = handler.obtainMessage();
			message.what = 1;
			message.obj = Constants.net_error;

			handler.sendMessage(message);
		}
		return null;
	}

}
