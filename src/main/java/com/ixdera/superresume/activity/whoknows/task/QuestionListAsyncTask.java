package com.ixdera.superresume.activity.whoknows.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.activity.whoknows.data.BannerData;
import com.ixdera.superresume.activity.whoknows.data.Question;
import com.ixdera.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 吐槽列表的网络请求 异步任务
 * 第一页先发送横幅（what 1），再发送列表（what 0）
 */
public class QuestionListAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;

	private int page;

	private int count;

	public QuestionListAsyncTask(Handler handler, int page, int count) {
		this.handler = handler;
		this.page = page;
		this.count = count;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httphelper = new HttpHelper();
			Map<String, String> args = new HashMap<String, String>();
			args.put("page", String.valueOf(page));
			args.put("count", String.valueOf(count));
			LogUtil.logD(LogUtil.TAG, "------QuestionListAsyncTask -------" + args.toString());
			String resultJson = httphelper.httpPostByAuth("https://api.service.example/v0/wk/question/list",args);
			LogUtil.logD(LogUtil.TAG, "------QuestionListAsyncTask receiver-------" + resultJson);
			JSONObject dataObject = new JSONObject(resultJson);
			if (dataObject.getInt("code") == 0) {
				JSONObject data = dataObject.getJSONObject("data");
				if (page == 1) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("top_banner_list",
							getBannerList(data.getJSONArray("top_banner_list")));
					bundle.putSerializable("middle_banner_list",
							getBannerList(data.getJSONArray("middle_banner_list")));
					Message bannerMsg = handler.obtainMessage();
					bannerMsg.what = 1;
					bannerMsg.setData(bundle);
					handler.sendMessage(bannerMsg);
				}

				JSONArray jsonArray = data.getJSONArray("question_list");
				List<Question> list = new ArrayList<Question>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tempJsonObject = jsonArray.getJSONObject(i);
					Question question = new Question();
					question.setQuestion_id(tempJsonObject.optString("question_id"));
					question.setUser_id(tempJsonObject.optString("user_id"));
					question.setQuestion_content(tempJsonObject.optString("question_content"));
					question.setComment_count(tempJsonObject.optInt("comment_count"));
					question.setTu_count(tempJsonObject.optInt("tu_count"));
					question.setCreated_at(tempJsonObject.optString("created_at"));
					question.setIs_tu(tempJsonObject.optInt("is_tu"));
					question.setColor_key(tempJsonObject.optInt("color_key"));
					question.setNickname(tempJsonObject.optString("nickname"));
					question.setNickname_suffix(tempJsonObject.optString("nickname_suffix"));
					question.setUser_avatar_url(tempJsonObject.optString("user_avatar_url"));
					list.add(question);
				}
				Message msg = handler.obtainMessage();
				msg.obj = list;
				msg.what = 0;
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

	private ArrayList<BannerData> getBannerList(JSONArray jsonArray) throws Exception {
		Gson gson = new Gson();
		ArrayList<BannerData> list = new ArrayList<BannerData>();
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), BannerData.class));
		}
		return list;
	}
}
