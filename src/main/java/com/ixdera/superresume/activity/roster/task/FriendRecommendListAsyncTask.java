/*
 * Fetches one page of recommended friends in the background and hands the result to a Handler. The
 * page and count fields become form values of the authenticated post. A reply with code 0 is
 * parsed and its roster list is sent as what 0. A non-zero code sends what 1 with the server's
 * msg. The message is handled on the handler's own thread, not on this worker thread.
 */
package com.ixdera.superresume.activity.roster.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.activity.roster.data.RosterDataResponse;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FriendRecommendListAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private int page;
	private int count;

	public FriendRecommendListAsyncTask(Handler handler, int page, int count) {
		super();
		this.handler = handler;
		this.page = page;
		this.count = count;
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			Map<String, String> signMap = new HashMap<String, String>();
			signMap.put("page", String.valueOf(page));
			signMap.put("count", String.valueOf(count));
			//传递1代表更新通知状态
			signMap.put("is_update_push_read_status", String.valueOf(1));
			HttpHelper helper = new HttpHelper();
			String receiverJson = helper.httpPostByAuth("https://api2.jobsite.example/v0/roster/recommend_list", signMap);
			LogUtil.logD(LogUtil.TAG, "-------FriendRecommendListAsyncTask receiverJson------" + receiverJson);
			JSONObject jsonObject = new JSONObject(receiverJson);
			
			Message message = handler.obtainMessage();
			int code = jsonObject.getInt("code");
			if (code == 0) {
				Gson gson = new Gson();
				// The data member is read as a string and parsed on its own by Gson. If it has no
				// roster_list key, obj ends up null. A missing data key throws, so control ends in
				// the catch block.
				RosterDataResponse rosterDataResponse = gson.fromJson(jsonObject.getString("data"),
						RosterDataResponse.class);
				message.what = 0;
				message.obj = rosterDataResponse.getRoster_list();
			} else {
				message.what = 1;
				message.obj = jsonObject.getString("msg");
			}

			handler.sendMessage(message);

		} catch (Exception e) {

			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(1, Constants.net_error));
		}
		return null;
	}
}
