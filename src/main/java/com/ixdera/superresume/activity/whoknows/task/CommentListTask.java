/*
 * Fetches the comments for one question on a background thread and reports to the caller's
 * handler. A code 0 response becomes a list of Comment objects, one per comment_list entry, sent
 * as what 0. Any other code sends the server's msg text as what -1. Any exception, whether
 * network, parse or missing key, sends Constants.net_error as what -1.
 */
package com.ixdera.superresume.activity.whoknows.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.activity.whoknows.data.Comment;
import com.ixdera.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问题评论列表的网络请求 异步任务
 */
public class CommentListTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;

	private String question_id;
	
	public CommentListTask(Handler handler, String question_id) {
		this.handler = handler;
		this.question_id = question_id;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httphelper = new HttpHelper();
			Map<String, String> args = new HashMap<String, String>();
			args.put("question_id", question_id);
			LogUtil.logD(LogUtil.TAG, "------CommentListTask -------" + args.toString());
			String resultJson = httphelper.httpPostByAuth("https://api.service.example/v0/wk/comment/list",args);
			LogUtil.logD(LogUtil.TAG, "------CommentListTask receiver-------" + resultJson);
			JSONObject dataObject = new JSONObject(resultJson);
			Message msg = handler.obtainMessage();
			// getInt throws when code is missing, which lands in the catch and is reported as a
			// network error.
			if (dataObject.getInt("code") == 0) {
				JSONArray jsonArray = dataObject.getJSONObject("data")
						.getJSONArray("comment_list");
				List<Comment> list = new ArrayList<Comment>();
				// An empty comment_list still produces what 0 with an empty list, not null.
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject tempJsonObject = jsonArray.getJSONObject(i);
						Comment comment = new Comment();
						// optString and optInt give "" and 0 for keys an item lacks, so one
						// incomplete item does not abort the whole list.
						comment.setQuestion_id(tempJsonObject.optString("question_id"));
						comment.setUser_id(tempJsonObject.optString("user_id"));
						comment.setUser_avatar_url(tempJsonObject.optString("user_avatar_url"));
						comment.setComment_id(tempJsonObject.optString("comment_id"));
						comment.setComment_content(tempJsonObject.optString("comment_content"));
						comment.setTu_count(tempJsonObject.optInt("tu_count"));
						comment.setCreated_at(tempJsonObject.optString("created_at"));
						comment.setIs_tu(tempJsonObject.optInt("is_tu"));
						comment.setComment_at(tempJsonObject.optString("comment_at"));
						comment.setComment_nickname(tempJsonObject.optString("comment_nickname"));
						comment.setComment_nickname_suffix(tempJsonObject.optString("comment_nickname_suffix"));
						list.add(comment);
					}
				}
				msg.obj = list;
				msg.what = 0;
				
			} else {
				msg.obj = dataObject.getString("msg");
				msg.what = -1;
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			// obtainMessage takes a pooled Message already targeted at this handler.
			Message msg = handler.obtainMessage();
			msg.obj = Constants.net_error;
			msg.what = -1;
			handler.sendMessage(msg);
			
		}

		return null;

	}
}
