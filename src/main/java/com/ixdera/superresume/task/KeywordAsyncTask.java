package com.ixdera.superresume.task;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;

import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.utils.LogUtil;

import org.json.JSONObject;

/**
 * 获取搜索联想关键词（职位、公司），保存在 keywords_str 中
 */
public class KeywordAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;

	public KeywordAsyncTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			String receiveJson = new HttpHelper()
					.httpGetByAuth("https://api.jobsite.example/v0/position/keywords");
			LogUtil.logD(LogUtil.TAG, "---KeywordAsyncTask receiveJson---"
					+ receiveJson);
			JSONObject jsonResult = new JSONObject(receiveJson);
			if (jsonResult.getInt("code") == 0) {
				JSONObject data = jsonResult.getJSONObject("data");
				JSONObject keywords = new JSONObject();
				keywords.put("position", data.getJSONArray("position"));
				keywords.put("company", data.getJSONArray("company"));
				SharedPreferences.Editor editor = SuperResumeApplication
						.getInstance().getSharedPreferences().edit();
				editor.putString("keywords_str", keywords.toString());
				editor.putLong("keyword_refresh_time", System.currentTimeMillis());
				editor.commit();
				handler.sendEmptyMessage(0);
			} else {
				handler.sendMessage(handler.obtainMessage(1,
						jsonResult.getString("msg")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(1, Constants.net_error));
		}
		return null;
	}
}
