/*
 * Uploads avatar image bytes as a multipart request tied to a resume id. On server code 0 it reads
 * data.avatarurl, asks the application to reload that resume from the network, and then sends the
 * handler what 2 with the URL as obj. Any other code sends what 1 with the server "msg", and any
 * exception sends what 1 with Constants.net_error.
 */
package com.ixdera.superresume.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadAvatarAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	private Context context;
	/**
	 * Raw image bytes, sent as the multipart file part named "userfile".
	 */
	private byte[] userfile;
	private String resumeid;

	public UploadAvatarAsyncTask(Handler handler, Context context,
			byte[] userfile, String resumeid) {
		this.handler = handler;
		this.context = context;
		this.userfile = userfile;
		this.resumeid = resumeid;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Plain form fields go in this map and file parts in datas. httpMultipartUploadByAuth
			// receives both together with the context.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("resume_id", resumeid);
			LogUtil.logD(LogUtil.TAG, "---Upload Avatar---" + map.toString());

			Map<String, byte[]> datas = new HashMap<String, byte[]>();
			datas.put("userfile", userfile);

			HttpHelper httpHelper = new HttpHelper();

			String receiveJson = httpHelper.httpMultipartUploadByAuth(
					"https://api2.resume-app.example/v0/user/update_avatar", map, datas, context);
			LogUtil.logD(LogUtil.TAG, "---UploadAvatar receiveJson---"
					+ receiveJson);

			JSONObject jsonObject = new JSONObject(receiveJson);
			int errorCode = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			// If "data" or "avatarurl" is missing, getJSONObject or getString throws. The run then
			// ends in the catch with what 1, not 2.
			if (errorCode == 0) {

				msg.what = 2;
				String avatarurl = jsonObject.getJSONObject("data").getString(
						"avatarurl");
				msg.obj = avatarurl;
				// Runs before the handler message is sent, with an empty parameter map and the
				// same resume id that was uploaded.
				SuperResumeApplication.getInstance().getResumeFromNet(
						new HashMap<String, String>(), resumeid);
			} else {
				msg.what = 1;
				msg.obj = jsonObject.getString("msg");
			}

			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();

			msg.what = 1;
			msg.obj = Constants.net_error;

			handler.sendMessage(msg);
		}
		return null;
	}
}
