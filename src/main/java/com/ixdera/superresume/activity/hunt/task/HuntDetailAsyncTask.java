/*
 * Fetches one roster user's details off the main thread and reports through the caller's Handler.
 * Code 0 posts what 0 with the data object parsed by Gson into HuntData, and any other code posts
 * what 1 with the server's msg. Any exception, including bad JSON or a missing code field, posts
 * what 1 with Constants.net_error.
 */
package com.ixdera.superresume.activity.hunt.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.activity.hunt.data.HuntData;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取猎头的详情
 */

public class HuntDetailAsyncTask extends AsyncTask<Void, Void, Void>{
	
	private Handler handler;
	private String roster_user_id;
	
	public HuntDetailAsyncTask(Handler handler, String roster_user_id){
		this.handler = handler;
		this.roster_user_id = roster_user_id;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {				
					
			Map<String, String> args = new HashMap<String, String>();
			args.put("roster_user_id", roster_user_id);
			
			String resultJson = new HttpHelper().httpPostByAuth("https://api2.jobnet.example/v0/roster/info", args);
			LogUtil.logD(LogUtil.TAG, "-------HuntDetailAsyncTask receiverJson------" + resultJson);
			Message msg = handler.obtainMessage();
			
			JSONObject json = new JSONObject(resultJson);
			int code = json.getInt("code");
			if(code == 0){
				msg.what = 0;
				Gson gson = new Gson();
				// The data field is taken as a string and parsed a second time by Gson, so its
				// JSON shape must match the fields of HuntData.
				HuntData response = gson.fromJson(json.getString("data"), HuntData.class);
				msg.obj = response;
				
			}else {
				msg.what = 1;
				msg.obj = json.getString("msg");
			}
			handler.sendMessage(msg);
				
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(1, Constants.net_error));
		}
		return null;
	}
	
}
