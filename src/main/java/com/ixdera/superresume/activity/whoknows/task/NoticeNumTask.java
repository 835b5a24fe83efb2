/*
 * Reads the unread notice count with an authenticated GET. On code 0 it sends the count to the
 * handler as what 2, boxed as an Integer in obj.
 */
package com.ixdera.superresume.activity.whoknows.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixdera.http.HttpHelper;
import com.ixdera.utils.LogUtil;

import org.json.JSONObject;

/**
 * 通知的数量的网络请求 异步任务
 */
public class NoticeNumTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;

	
	public NoticeNumTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httpHelper = new HttpHelper();
			String resultJson = httpHelper.httpGetByAuth("https://api.service.example/v0/wk/notice/num");
			LogUtil.logD(LogUtil.TAG, "------NoticeNumTask receiver-------" + resultJson);
			JSONObject dataObject = new JSONObject(resultJson);
			
			// Any other code, and any exception, sends nothing, so a failed request leaves the
			// handler without a message.
			if (dataObject.getInt("code") == 0) {
				// optInt gives 0 when the field is missing.
				int count = dataObject.getJSONObject("data").optInt("unread_notice_num");
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = count ;
				handler.sendMessage(msg);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}
}
