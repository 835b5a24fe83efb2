package com.ixdera.superresume.task;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.utils.LogUtil;

import org.json.JSONObject;

/**
 * 获取公共数据（薪资、发布日期、地区、城市、行业、职能、当前状态）
 * 保存在 public_data_v2.4 中，已保存时不再请求
 */
public class PublicDataAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;

	public PublicDataAsyncTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Void... params) {
		SharedPreferences sp = SuperResumeApplication.getInstance()
				.getSharedPreferences();
		if (!TextUtils.isEmpty(sp.getString("public_data_v2.4", null))) {
			handler.sendEmptyMessage(0);
			return null;
		}
		try {
			String receiveJson = new HttpHelper()
					.httpGetByAuth("https://api.example/v0/public/data");
			LogUtil.logD(LogUtil.TAG, "---PublicDataAsyncTask receiveJson---"
					+ receiveJson);
			JSONObject jsonResult = new JSONObject(receiveJson);
			if (jsonResult.getInt("code") == 0) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("public_data_v2.4", jsonResult
						.getJSONObject("data").toString());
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
