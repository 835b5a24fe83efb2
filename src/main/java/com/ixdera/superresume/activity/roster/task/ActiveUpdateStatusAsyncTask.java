/*
 * Sends a fire-and-forget background request: an authenticated form post with type set to 31 to a
 * notification status endpoint. The reply is only logged and any exception is only printed, so
 * callers get no result and no callback.
 */
package com.ixdera.superresume.activity.roster.task;

import android.os.AsyncTask;

import com.ixdera.http.HttpHelper;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新数据
 */
public class ActiveUpdateStatusAsyncTask extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... params) {

		try {
			Map<String, String> signMap = new HashMap<String, String>();
			signMap.put("type", "31");
			HttpHelper helper = new HttpHelper();
			String receiverJson = helper.httpPostByAuth("https://api2.jobsite.example/v0/notification/update_status", signMap);
			LogUtil.logD(LogUtil.TAG, "-------ActiveUpdateStatusAsyncTask receiverJson------" + receiverJson);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
