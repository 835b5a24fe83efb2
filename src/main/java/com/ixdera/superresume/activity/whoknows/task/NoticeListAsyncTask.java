/*
 * Loads one page of unread notices and passes them to the caller's handler. page and count go as
 * string form parameters, and a code 0 response is mapped item by item into NotifyQuestion
 * objects, the type WkNofityAdapter displays. Results arrive as what 0 with the list, or with null
 * when the page is empty. Failures arrive as what -1 with the server msg or Constants.net_error.
 */
package com.ixdera.superresume.activity.whoknows.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.activity.whoknows.data.NotifyQuestion;
import com.ixdera.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通知列表的网络请求 异步任务
 */
public class NoticeListAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private int count;
	private int page;

	public NoticeListAsyncTask(Handler handler, int page, int count) {
		this.handler = handler;
		this.page = page;
		this.count = count;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> args = new HashMap<String, String>();
			// Both ints are sent as decimal strings; for example, page 2 and count 20 become "2"
			// and "20".
			args.put("page", String.valueOf(page));
			args.put("count", String.valueOf(count));
			LogUtil.logD(LogUtil.TAG, "-------NoticeListAsyncTask ------"
					+ args.toString());
			HttpHelper httpHelper = new HttpHelper();
			String resultJson = httpHelper.httpPostByAuth(
					"https://api.service.example/v0/wk/notice/list", args);
			LogUtil.logD(LogUtil.TAG,
					"-------NoticeListAsyncTask receiverJson------"
							+ resultJson);

			JSONObject jsonObject = new JSONObject(resultJson);

			Message msg = handler.obtainMessage();
			if (jsonObject.getInt("code") == 0) {
				// Only unread_notice_list is read; a missing data object or array throws and is
				// reported as a network error.
				JSONArray jsonArray = jsonObject.getJSONObject("data")
						.getJSONArray("unread_notice_list");
				List<NotifyQuestion> list = new ArrayList<NotifyQuestion>();
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject tempJsonObject = jsonArray.getJSONObject(i);
						NotifyQuestion notifyQuestion = new NotifyQuestion();
						notifyQuestion.setComment_detail(tempJsonObject
								.optString("comment_detail"));
						// comment_id is read as an int, unlike the string ids, and a missing key
						// gives 0, which the adapter shows as a plain notice.
						notifyQuestion.setComment_id(tempJsonObject
								.optInt("comment_id"));
						notifyQuestion.setNotice_id(tempJsonObject
								.optString("notice_id"));
						notifyQuestion.setCreated_at(tempJsonObject
								.optString("created_at"));
						notifyQuestion.setNotice_msg(tempJsonObject
								.optString("notice_msg"));
						notifyQuestion.setNotice_type(tempJsonObject
								.optString("notice_type"));
						notifyQuestion.setQuestion_detail(tempJsonObject
								.optString("question_detail"));
						notifyQuestion.setQuestion_id(tempJsonObject
								.optString("question_id"));
						notifyQuestion.setRead_status(tempJsonObject
								.optString("read_status"));
						notifyQuestion.setUser_avatar_url(tempJsonObject
								.optString("user_avatar_url"));
						notifyQuestion.setUser_id(tempJsonObject
								.optString("user_id"));
						notifyQuestion
								.setNickname(tempJsonObject.optString("nickname"));
						notifyQuestion
								.setNickname_suffix(tempJsonObject.optString("nickname_suffix"));
						list.add(notifyQuestion);
					}
					
					msg.obj = list;
					msg.what = 0;
				} else {
					// An empty page is signalled with a null obj instead of an empty list, so the
					// receiver must check for null before treating obj as a List.
					msg.what = 0;
					msg.obj = null;
				}
			} else {
				msg.what = -1;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			// obtainMessage(what, obj) fills both fields in one call, with the same effect as the
			// longer form used in the other tasks.
			handler.sendMessage(handler.obtainMessage(-1, Constants.net_error));
		}

		return null;

	}
}
