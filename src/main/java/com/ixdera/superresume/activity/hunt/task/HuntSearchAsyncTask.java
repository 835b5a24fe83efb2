/*
 * Searches hunters by industry and city off the main thread, one page at a time, and reports
 * through the caller's Handler. Gson parses the reply into HuntDataResponse. Code 0 posts what 0
 * with its data, other codes post what 1 with its msg, and any exception posts what 1 with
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
 * 按行业和城市搜索猎头
 */

public class HuntSearchAsyncTask extends AsyncTask<Void, Void, Void>{
	
	private Handler handler;
	private int page;
	private int count;
	
	private String industryname;
	private String cityname;
	
	public HuntSearchAsyncTask(Handler handler, int page, int count,
			String industryname, String cityname){
		this.handler = handler;
		this.page = page;
		this.count = count;
		
		this.industryname = industryname;
		this.cityname = cityname;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {				
					
			Map<String, String> args = new HashMap<String, String>();
			args.put("page", String.valueOf(page));
			args.put("count", String.valueOf(count));
			// is_hunter is fixed at "1" for every search. industryname and cityname are put in as
			// given, and since HashMap accepts null values, a null name reaches HttpHelper
			// unchanged.
			args.put("is_hunter", "1");
			args.put("industryname", industryname);
			args.put("cityname", cityname);
					
			String resultJson = new HttpHelper().httpPostByAuth("https://api2.jobnet.example/v0/roster/search", args);
			LogUtil.logD(LogUtil.TAG, "-------HuntListAsyncTask receiverJson------" + resultJson);
			Gson gson = new Gson();
			HuntDataResponse response = gson.fromJson(resultJson, HuntDataResponse.class);
			Message msg = handler.obtainMessage();
			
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
