/*
 * Sends a thumb up or thumb down for one question in the background. The response is only logged,
 * and no message reaches the handler, even on failure.
 */
package com.ixdera.superresume.activity.whoknows.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.ixdera.http.HttpHelper;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 关注问题的网络请求 异步任务
 */
public class QuestionFollowTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private int is_following ;//为1时请求取消点赞接口
	private String question_id;
	
	public QuestionFollowTask(Handler handler, String question_id, int is_following) {
		this.handler = handler;
		this.question_id = question_id;
		this.is_following = is_following;
	}
	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httphelper = new HttpHelper();
			Map<String, String> args = new HashMap<String, String>();
			args.put("question_id", question_id);
			LogUtil.logD(LogUtil.TAG, "------QuestionFollowTask -------" + args.toString());
			String url = "https://api.service.example/v0/wk/question/thumb_up";
			// Only a value of exactly 1 selects the thumb_down endpoint; any other value posts to
			// thumb_up.
			if(is_following == 1) {
				url = "https://api.service.example/v0/wk/question/thumb_down";
			} 
			
			// The response body is logged without checking its code, and exceptions are printed
			// and then dropped.
			String resultJson = httphelper.httpPostByAuth(url,args);
			LogUtil.logD(LogUtil.TAG, "------QuestionFollowTask receiver-------" + resultJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
