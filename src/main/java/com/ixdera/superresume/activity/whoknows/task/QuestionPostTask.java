package com.ixdera.superresume.activity.whoknows.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发布新话题 异步任务
 */
public class QuestionPostTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private String content;

	public QuestionPostTask(Handler handler, String content) {
		this.handler = handler;
		this.content = content;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httphelper = new HttpHelper();
			Map<String, String> args = new HashMap<String, String>();
			args.put("content", content);
			LogUtil.logD(LogUtil.TAG, "------QuestionPostTask -------" + args.toString());
			String resultJson = httphelper.httpPostByAuth("https://api.service.example/v0/wk/question/post",args);
			LogUtil.logD(LogUtil.TAG, "------QuestionPostTask receiver-------" + resultJson);
			JSONObject dataObject = new JSONObject(resultJson);
			if (dataObject.getInt("code") == 0) {
				handler.sendEmptyMessage(0);
			} else {
				Message msg = handler.obtainMessage();
				msg.obj = dataObject.getString("msg");
				msg.what = -1;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.obj = Constants.net_error;
			msg.what = -1;
			handler.sendMessage(msg);
		}

		return null;
	}
}
