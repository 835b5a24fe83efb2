/*
 * Fetches the full detail of one question and passes it to the handler as a Question object with
 * what 10. The question_detail object under data is copied field by field: numbers use optInt and
 * text uses optString, so absent keys become 0 or an empty string. A non-zero code sends the
 * server msg as what -1. Any exception, including a missing data or question_detail object, sends
 * Constants.net_error as what -1.
 */
package com.ixdera.superresume.activity.whoknows.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.activity.whoknows.data.Question;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 问题详情的网络请求 异步任务
 */
public class QuestionDetailTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;

	
	private String question_id;
	
	public QuestionDetailTask(Handler handler, String question_id) {
		super();
		this.question_id = question_id;
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httphelper = new HttpHelper();
			Map<String, String> args = new HashMap<String, String>();
			args.put("question_id", question_id);
			LogUtil.logD(LogUtil.TAG, "------QuestionDetailTask -------" + args.toString());
			
			String resultJson = httphelper.httpPostByAuth("https://api.service.example/v0/wk/question/detail",args);
			LogUtil.logD(LogUtil.TAG, "------QuestionDetailTask receiver-------" + resultJson);
			JSONObject dataObject = new JSONObject(resultJson);
			
			if (dataObject.getInt("code") == 0) {
				
				// getJSONObject throws when either level is missing, which routes the failure to
				// the catch.
				JSONObject tempJsonObject = dataObject.getJSONObject("data").getJSONObject("question_detail");
				Question question = new Question();
				question.setQuestion_id(tempJsonObject.optString("question_id"));
				question.setUser_id(tempJsonObject.optString("user_id"));
				question.setQuestion_content(tempJsonObject.optString("question_content"));
				question.setComment_count(tempJsonObject.optInt("comment_count"));
				question.setTu_count(tempJsonObject.optInt("tu_count"));
				question.setCreated_at(tempJsonObject.optString("created_at"));
				question.setIs_tu(tempJsonObject.optInt("is_tu"));
				// color_key is copied as an int with no range check; its meaning is left to
				// whatever renders the Question.
				question.setColor_key(tempJsonObject.optInt("color_key"));
				question.setNickname(tempJsonObject.optString("nickname"));
				question.setNickname_suffix(tempJsonObject.optString("nickname_suffix"));
				question.setUser_avatar_url(tempJsonObject.optString("user_avatar_url"));

				// A fresh Message works like obtainMessage here, except that it is not taken from
				// the pool; sendMessage sets this handler as its target.
				Message msg = new Message();
				msg.what = 10;
				msg.obj = question;
				handler.sendMessage(msg);
				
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
