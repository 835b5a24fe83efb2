/*
 * Posts a resume's bio text to the server off the main thread and reports the outcome to the
 * caller's Handler. doInBackground builds the form map, sends it with an authenticated POST and
 * reads the integer code from the JSON reply. On zero it passes the same map and resume id to
 * getResumeFromNet before sending what=10; otherwise what=11 carries the server's msg string.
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

public class AddBioAsyncTask extends AsyncTask<Void, Void, Void>
{
	private Handler handler;
	private String resume_id;
	private String bio_content;

	public AddBioAsyncTask(Handler handler, String resume_id, String bio_content)
	{
		super();
		this.handler = handler;
		this.resume_id = resume_id;
		this.bio_content = bio_content;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		try
		{
			String url = "https://api.example/v0/resume/add_bio";
			Map<String, String> map = new HashMap<String, String>();
			map.put("resume_id", resume_id);
			map.put("bio_content", bio_content);
			LogUtil.logD(LogUtil.TAG, "-------AddBioAsyncTask "
					+ "------" + map.toString());

			String receiverJson = new HttpHelper().httpPostByAuth(url, map);
			LogUtil.logD(LogUtil.TAG, "-------AddBioAsyncTask receiverJson------"
					+ receiverJson);

			JSONObject jsonObject = new JSONObject(receiverJson);
			int error_code = jsonObject.getInt("code");
			// Obtained before branching so the try block sends one message; if anything before
			// sendMessage throws, the catch sends a separate what=11 with Constants.net_error
			// instead.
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
