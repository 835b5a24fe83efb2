package com.ixdera.superresume.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 检查更新：1000 有新版本（obj 为更新信息 Map），1001 已是最新版本，1002 失败
 */
public class CheckUpdateAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;

	public CheckUpdateAsyncTask(Handler handler) {
		this.handler = handler;
	}

	/** 调用方以 run() 启动，请求仍在后台线程执行 */
	public void run() {
		execute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("os", "android");
			params2.put("apptype", "5");
			params2.put("version", Constants.version);
			String receiverJson = new HttpHelper().httpPostByAuth(
					"https://api2.resume-app.example/v0/setting/check_update", params2);
			LogUtil.logD(LogUtil.TAG, "------CheckUpdateAsyncTask receiverJson------"
					+ receiverJson);
			JSONObject jsonResult = new JSONObject(receiverJson);
			if (jsonResult.getInt("code") == 0) {
				JSONObject data = jsonResult.getJSONObject("data");
				if (data.getInt("has_update") == 1) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("update_info", data.getString("update_info"));
					map.put("download_url", data.getString("download_url"));
					map.put("force_update", data.getInt("force_update"));
					map.put("version", data.getString("version"));
					handler.sendMessage(handler.obtainMessage(1000, map));
				} else {
					handler.sendMessage(handler.obtainMessage(1001, "已是最新版本"));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(1002,
						jsonResult.getString("msg")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(1002, Constants.net_error));
		}
		return null;
	}
}
