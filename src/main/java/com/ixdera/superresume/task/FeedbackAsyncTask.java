package com.ixdera.superresume.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.ixdera.http.HttpHelper;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private String content;

	public FeedbackAsyncTask(Handler handler, String content) {
		this.handler = handler;
		this.content = content;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("content", content);
			LogUtil.logD(LogUtil.TAG, "------FeedbackAsyncTask------" + params2.toString());
			String receiverJson = new HttpHelper().httpPostByAuth(
					"https://api2.resume-app.example/v0/setting/feedback", params2);
			LogUtil.logD(LogUtil.TAG, "------FeedbackAsyncTask receiverJson------"
					+ receiverJson);
			JSONObject jsonResult = new JSONObject(receiverJson);
			if (jsonResult.getInt("code") == 0) {
				handler.sendEmptyMessage(0);
			} else {
				handler.sendMessage(handler.obtainMessage(1,
						jsonResult.getString("msg")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		}
		return null;
	}
}
