/*
 * Fetches recommended hunters off the main thread, always asking for 5, and reports through the
 * caller's Handler. Gson parses the reply into HuntDataResponse. Code 0 posts what 0 with its
 * data, other codes post what 1 with its msg, and any exception posts what 1 with
 * Constants.net_error.
 */
package com.ixdera.superresume.activity.hunt.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.activity.hunt.data.HuntDataResponse;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取推荐的猎头
 */

public class HuntRecommendListAsyncTask extends AsyncTask<Void, Void, Void>{
	
	private Handler handler;
	
	public HuntRecommendListAsyncTask(Handler handler){
		this.handler = handler;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {				
					
			Map<String, String> args = new HashMap<String, String>();
			args.put("count", "5");
					
			String resultJson = new HttpHelper().httpPostByAuth("https://api2.jobnet.example/v0/hunter/recommend", args);
			LogUtil.logD(LogUtil.TAG, "-------HuntRecommendListAsyncTask receiverJson------" + resultJson);
			Gson gson = new Gson();
			HuntDataResponse response = gson.fromJson(resultJson, HuntDataResponse.class);
			Message msg = handler.obtainMessage();
			
			int code = response.getCode();
			if(code == 0){
				msg.what = 0;
				msg.obj = response.getData();
				
			}else if(code == 1009){
				msg.what = 1009;
				
			}else {
				msg.what = 1;
				msg.obj = response.getMsg();
			}
			handler.sendMessage(msg);
				
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(1, Constants.net_error));
		}
		return null;
	}
	
}
