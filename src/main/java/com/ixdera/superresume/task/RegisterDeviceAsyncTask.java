/*
 * Fire-and-forget registration of this device with the server: deviceid, platform, app type,
 * version, device name and IMEI are posted. The reply is only logged and no caller is notified,
 * and exceptions are printed and dropped.
 */
package com.ixdera.superresume.task;

import android.os.AsyncTask;

import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterDeviceAsyncTask extends AsyncTask<Void, Void, Void> {
	private String deviceid;

	public RegisterDeviceAsyncTask(String deviceid) {
		this.deviceid = deviceid;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpHelper httphelper = new HttpHelper();
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("deviceid", deviceid);
			params2.put("os", "android");
			params2.put("apptype", "5");
			// Appending "" turns whatever getVersion returns into its string form for the
			// parameter map.
			params2.put("version",
					SuperResumeApplication.getInstance().getVersion() + "");
			params2.put("device", SuperResumeApplication.getInstance()
					.getDevice());
			params2.put("imei", SuperResumeApplication.getInstance()
					.getPhoneIMEI());

			// The response is never parsed, so a non-zero server code has the same visible effect
			// as success.
			String receiverJson = httphelper.httpPostByAuth(
					"https://api2.resume-app.example/v0/user/register_device", params2);
			LogUtil.logD(LogUtil.TAG,
					"------RegisterDeviceAsyncTask receiver-------"
							+ receiverJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
