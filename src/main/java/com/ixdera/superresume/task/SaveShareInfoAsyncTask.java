/*
 * Posts one share record (type, value, remark, channel, with platform fixed to "android") to the
 * share endpoint on a separate host. The reply is discarded and errors are only printed, so
 * callers get no result either way.
 */
package com.ixdera.superresume.task;

import android.os.AsyncTask;

import com.ixdera.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class SaveShareInfoAsyncTask extends AsyncTask<Void, Void, Void> {

	private String value;
	/**
	 * The default of 1 is always overwritten by the only constructor.
	 */
	private int type = 1;
	private String remark;
	private String channel;

	public SaveShareInfoAsyncTask(int type, String value, String remark, String channel) {
		this.type = type;
		this.value = value;
		this.remark = remark;
		this.channel = channel;

	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httpHelper = new HttpHelper();
			Map<String, String>  map = new HashMap<String,String>();
			map.put("platform", "android");
			map.put("channel", channel);
			map.put("value", value);
			map.put("remark", remark);
			// Sent as a decimal string, for example type 2 becomes "2".
			map.put("type", String.valueOf(type));
			
			httpHelper.httpPostByAuth("https://cvbankapi.resume-app.example/v0/user/share",
					map);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}
}
