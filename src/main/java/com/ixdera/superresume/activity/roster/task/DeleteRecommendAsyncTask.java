/*
 * Asks the server, in the background, to drop one recommended user named by user_id, and reports
 * the outcome to the supplied Handler. A server code of 0 yields message what 4. Any other code
 * yields what 5 with the server's msg text. Any exception, such as a failed request or an
 * unparseable reply, also yields what 5, carrying Constants.net_error. The handler must be
 * non-null, because both the success path and the catch block post to it.
 */
package com.ixdera.superresume.activity.roster.task;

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
 * 屏蔽我的朋友
 */
public class DeleteRecommendAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private String user_id;

	public DeleteRecommendAsyncTask(Handler handler, String user_id) {
		super();
		this.handler = handler;
		this.user_id = user_id;
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			Map<String, String> signMap = new HashMap<String, String>();
			signMap.put("user_id", user_id);
			LogUtil.logD(LogUtil.TAG, "-------DeleteRecommendAsyncTask receiverJson------" + signMap.toString());

			HttpHelper helper = new HttpHelper();
			String receiverJson = helper.httpPostByAuth("https://api2.jobsite.example/v0/roster/delete_recommend", signMap);
			LogUtil.logD(LogUtil.TAG, "-------DeleteRecommendAsyncTask receiverJson------" + receiverJson);
			JSONObject jsonObject = new JSONObject(receiverJson);
			Message message = handler.obtainMessage();
			int code = jsonObject.getInt("code");
			if (code == 0) {
				message.what = 4;
			} else {
				message.what = 5;
				message.obj = jsonObject.getString("msg");
			}

			handler.sendMessage(message);

		} catch (Exception e) {

			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(5, Constants.net_error));
		}
		return null;
	}
}
