/*
 * Loads one page of the roster list off the main thread, sending page and count as decimal
 * strings, and reports through the caller's Handler. Gson parses the whole reply into
 * HuntDataResponse. Code 0 posts what 0 with its data, other codes post what 1 with its msg, and
 * any exception posts what 1 with Constants.net_error.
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

public class HuntListAsyncTask extends AsyncTask<Void, Void, Void>{
	
	private Handler handler;
	private int page;
	private int count;
	
	public HuntListAsyncTask(Handler handler, int page, int count){
		this.handler = handler;
		this.page = page;
		this.count = count;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {				
					
			Map<String, String> args = new HashMap<String, String>();
			args.put("page", String.valueOf(page));
			args.put("count", String.valueOf(count));
					
			String resultJson = new HttpHelper().httpPostByAuth("https://api2.jobnet.example/v0/roster/list", args);
			LogUtil.logD(LogUtil.TAG, "-------HuntListAsyncTask receiverJson------" + resultJson);
			Gson gson = new Gson();
			HuntDataResponse response = gson.fromJson(resultJson, HuntDataResponse.class);
			Message msg = handler.obtainMessage();
			
			// If Gson yields no object for the reply, this call throws and the catch reports
			// Constants.net_error.
			int code = response.getCode();
			if(code == 0){
				msg.what = 0;
				msg.obj = response.getData();
				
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
