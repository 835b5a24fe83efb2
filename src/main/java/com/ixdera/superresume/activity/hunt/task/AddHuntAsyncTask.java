/*
 * Sends a roster apply request to one user off the main thread and reports back through the
 * caller's Handler. The constructor sets the target uid and the mc_recommend channel. setChannel
 * switches the channel to mc_search and setMsg sets the note, so both must run before execute.
 * Success posts what 2 with a fixed text. Failure posts what 3 with the server's msg, or
 * Constants.net_error on any exception.
 */
package com.ixdera.superresume.activity.hunt.task;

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
 * 向猎头发送好友申请
 */
public class AddHuntAsyncTask extends AsyncTask<Void, Void, Void>{
	
	private Handler handler;
	private String to_uid;
	private String channel;
	private String msg;
	
	/**
	 * 默认渠道为 mc_recommend（猎头推荐）
	 * @param handler
	 */
	public AddHuntAsyncTask(Handler handler, String to_uid) {
		this.handler = handler;
		this.to_uid = to_uid;
		this.channel = "mc_recommend";
	}
	
	/**
	 * 用户搜索
	 */
	public void setChannel(){
		channel = "mc_search";
	}
	
	public void setMsg(String msg){
		this.msg = msg;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {				
					
			Map<String, String> args = new HashMap<String, String>();
			args.put("to_uid", to_uid);
			args.put("channel", channel);
			args.put("msg", msg);
					
			String resultJson = new HttpHelper().httpPostByAuth("https://api2.jobnet.example/v0/roster/apply", args);
			LogUtil.logD(LogUtil.TAG, "-------AddHuntAsyncTask receiverJson------" + resultJson);
			Message msg = handler.obtainMessage();
			
			JSONObject json = new JSONObject(resultJson);
			int code = json.getInt("code");
			// Only code 0 is success; a failure reply without a msg field throws here and ends in
			// the catch.
			if(code == 0){
				msg.what = 2;
				msg.obj = "已发出添加请求";
				
			}else {
				msg.what = 3;
				msg.obj = json.getString("msg");
			}
			handler.sendMessage(msg);
				
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(3, Constants.net_error));
		}
		return null;
	}
	
}
