/*
 * Imports a LinkedIn profile into a new resume through two sequential network calls on a worker
 * thread. getLinkedinInformation fetches the member's profile as JSON using the OAuth access token
 * passed to the constructor. importLinkedin then posts that raw text unchanged as the txt field to
 * the backend import endpoint. On a reply code of 0, the new resume_id from the reply's data
 * object is committed to the application's SharedPreferences and the Handler gets what 10.
 * Otherwise it gets what 1 with the server's msg, or with Constants.net_error if anything throws.
 */
package com.ixdera.superresume.activity.resume.task;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixdera.https.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ImportLinkedinAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;

	private String templateType;
	private String accessToken;

	public ImportLinkedinAsyncTask(Handler handler, String accessToken,
			String templateType) {

		this.handler = handler;
		this.accessToken = accessToken;
		this.templateType = templateType;

	}

	@Override
	protected Void doInBackground(Void... params) {
		try {

			// The profile fetch must finish first because its whole response body is the payload
			// of the import request. A failure in either call throws and skips straight to the
			// catch block.
			String linkedinJson = getLinkedinInformation();
			String resultJson = importLinkedin(linkedinJson);
			LogUtil.logD(LogUtil.TAG, "------ImportLinkedinAsyncTask receiver------"
					+ resultJson);

			JSONObject jsonObject = new JSONObject(resultJson);
			int code = jsonObject.getInt("code");

			// Built with new Message() rather than obtainMessage, so its target is set only when
			// handler.sendMessage is called.
			Message msg = new Message();
			if (code == 0) {
				msg.what = 10;

				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				SharedPreferences.Editor editor = SuperResumeApplication.getInstance()
						.getSharedPreferences().edit();
				// The id is committed before the handler is notified, so a receiver of what 10 can
				// already read resume_id from preferences.
				editor.putString("resume_id",
						dataJsonObject.getString("resume_id"));
				editor.commit();

			} else {
				msg.what = 1;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			// obtainMessage(1, obj) sets both what and obj, matching the shape of the server-error
			// message.
			handler.sendMessage(handler.obtainMessage(1, Constants.net_error));
		}
		return null;
	}

	private String getLinkedinInformation() throws Exception {

		// The field selector in the path lists every profile section requested. The access token
		// is appended as the oauth2_access_token query parameter, and format=json requests a JSON
		// response.
		String uri = "https://api.linkedin.com/v1/people/~:(id,first-name,last-name,date-of-birth,industry,headline,location:(name),distance,summary,picture-url,connections,network,group-memberships,public-profile-url,bound-account-types,publications,skills,job-bookmarks,associations,interests,phone-numbers,email-address,im-accounts,main-address,languages,educations,positions,patents,courses,certifications,volunteer,recommendations-received)?oauth2_access_token="
				+ accessToken + "&format=json";
		// This GET uses the HttpHelper imported from the https package. importLinkedin below uses
		// the one from the http package by its fully qualified name, and the two are distinct
		// classes.
		HttpHelper httpHelper = new HttpHelper();
		return httpHelper.httpGet(uri);
	}

	private String importLinkedin(String linkedinJson) throws Exception {

		com.ixdera.http.HttpHelper httpHelper = new com.ixdera.http.HttpHelper();
		Map<String, String> args = new HashMap<String, String>();
		// The LinkedIn response is forwarded as-is under txt, with no parsing on the device.
		args.put("txt", linkedinJson);
		return httpHelper.httpPostByAuth(
				"https://resume-api.example/v0/resume/import_from_li", args);
	}

}
