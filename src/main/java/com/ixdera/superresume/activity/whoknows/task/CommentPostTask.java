/*
 * Submits a comment on a question in the background and signals the outcome through the handler.
 * Code 0 sends an empty message with what 6. Any other code sends the server msg as what -1, and
 * any exception sends Constants.net_error as what -1.
 */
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
 * 提交问题评论 异步任务
 */
public class CommentPostTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private String question_id;
	private String content;
	private String comment_id;
	
	public CommentPostTask(Handler handler, String question_id, String content, String comment_id) {
		this.handler = handler;
		this.question_id = question_id;
		this.content = content;
		this.comment_id = comment_id;
		
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httphelper = new HttpHelper();
			Map<String, String> args = new HashMap<String, String>();
			args.put("question_id", question_id);
			args.put("content", content);
			args.put("comment_id", comment_id);
			LogUtil.logD(LogUtil.TAG, "------CommentPostTask -------" + args.toString());
			
			String resultJson = httphelper.httpPostByAuth("https://api.service.example/v0/wk/question/comment",args);
			LogUtil.logD(LogUtil.TAG, "------CommentPostTask receiver-------" + resultJson);
			JSONObject dataObject = new JSONObject(resultJson);
			
			if (dataObject.getInt("code") == 0) {
				// Success carries no payload; the receiver only learns that the post was accepted.
				handler.sendEmptyMessage(6);
			} else {
				Message msg = handler.obtainMessage();
				// If msg is missing, getString throws and the catch replaces the server reply with
				// the network error.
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
