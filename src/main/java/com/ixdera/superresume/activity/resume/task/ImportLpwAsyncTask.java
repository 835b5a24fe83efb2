/*
 * Imports a resume from a job site account into the app in four ordered network steps on a worker
 * thread, reporting progress and errors through a Handler. auth logs in to the site's mobile proxy
 * with the given username and password and stores a user token and an avatar URL in fields.
 * getResumeList uses that token to store the default resume id, and getResumeInfo uses both to
 * fetch the resume detail as raw JSON. doInBackground then posts that text with the avatar URL to
 * the app's own import endpoint. Each step depends on fields set by the one before, so they must
 * run in this order. The first failed step ends the task with its own message code, and any
 * exception sends code 15 with Constants.net_error.
 */
package com.ixdera.superresume.activity.resume.task;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.ixdera.entity.Education;
import com.ixdera.entity.Language;
import com.ixdera.entity.Resume;
import com.ixdera.entity.Work;
import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.utils.LogUtil;
import com.ixdera.utils.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// 猎聘网资料
public class ImportLpwAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler;
	/**
	 * Supplied by the caller rather than taken from the application. It stores both the new
	 * resume_id and the last site username.
	 */
	private SharedPreferences sharedPreferences;
	private String username, password, avatarUrl;
	/**
	 * userToken is filled in by auth and resId by getResumeList. Both stay null until those calls
	 * succeed.
	 */
	private String userToken;
	private Long resId;
	private Resume resume;

	public ImportLpwAsyncTask(Handler handler, String username,
			String password, SharedPreferences sharedPreferences) {
		this.handler = handler;
		this.username = username;
		this.password = password;
		this.sharedPreferences = sharedPreferences;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// A failed login sends 511 with an error text and stops. On success, 5110 is sent at
			// once as a progress signal before the resume calls start.
			if (auth() == -1) {
				handler.sendMessage(handler.obtainMessage(511, "用户名或密码验证失败"));
				return null;
			} else
				handler.sendEmptyMessage(5110);

			if (getResumeList() == -1) {
				handler.sendMessage(handler.obtainMessage(512, "读取简历信息失败"));
				return null;
			}

			// The detail reply is not parsed or checked here. Whatever JSON text comes back is
			// forwarded, and 5120 is sent regardless of the status inside it.
			String txt = getResumeInfo();
			handler.sendEmptyMessage(5120);
			// cancelled by the user: nothing is submitted
			if (isCancelled())
				return null;
			// 提交息到超级简历
			HttpHelper httpHelper = new HttpHelper();
			// avatarurl comes from auth. A login reply with status 0 but no user_photo would
			// already have thrown, so the value is set whenever this point is reached.
			Map<String, String> map = new HashMap<String, String>();
			map.put("avatarurl", avatarUrl);
			map.put("txt", txt);
			LogUtil.logD(LogUtil.TAG, "ImportLpwAsyncTask import:"
					+ map.toString());
			String resultJson = httpHelper.httpPostByAuth(
					"https://resume-api.example/v0/resume/import_from_lp", map);
			LogUtil.logD(LogUtil.TAG, "-----ImportLpwAsyncTask receiverJson-----"
					+ resultJson);
			JSONObject jsonObject = new JSONObject(resultJson);
			int error_code = jsonObject.getInt("code");
			// Code 0 commits the returned resume_id and sends 5130. Any other code sends 513 with
			// an error text instead.
			if (error_code == 0) {
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("resume_id",
						dataJsonObject.getString("resume_id"));
				editor.commit();

				handler.sendEmptyMessage(5130);
			} else
				handler.sendMessage(handler.obtainMessage(513, "生成简历信息失败"));

			// The username is remembered whether or not the import succeeded, as long as nothing
			// threw before this point.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("lpw_username", username);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			// Every exception, including JSON errors from any step, reports code 15. Progress
			// codes already sent (5110, 5120) are not withdrawn.
			handler.sendMessage(handler.obtainMessage(15, Constants.net_error));
		}
		return null;
	}

	private int auth() throws Exception {
		// The login body nests the credentials in a data object. The password is replaced by the
		// result of MD5.encode before sending, and the application token doubles as the device
		// token.
		JSONObject dataJSONObject = new JSONObject();
		dataJSONObject.put("email", username);
		dataJSONObject.put("pwd", MD5.encode(password));
		dataJSONObject.put("push_channel", 1);
		dataJSONObject.put("device_token", SuperResumeApplication.getInstance().getToken());

		// Every request to the proxy wraps its data object in this same envelope of app_guid,
		// version, dev_type, view_id and client_id. getResumeList and getResumeInfo build the
		// identical fields.
		JSONObject requestData = new JSONObject();
		requestData.put("app_guid", SuperResumeApplication.getInstance().getToken());
		requestData.put("version", "2.4.1");
		requestData.put("dev_type", 1);
		requestData.put("view_id", 0);
		requestData.put("client_id", 90001);
		requestData.put("data", dataJSONObject);
		LogUtil.logD(LogUtil.TAG, "importLpwAsyncTask auth:"
				+ username);

		HttpHelper httpHelper = new HttpHelper();
		String resultJson = httpHelper.httpPostJson(
				"https://ios-proxy.lietou.com/proxy/c/user/login.json", requestData.toString());
		LogUtil.logD(LogUtil.TAG, "-----ImportLpwAsyncTask auth------"
				+ resultJson);
		JSONObject resultObject = new JSONObject(resultJson);
		int status = resultObject.getInt("status");
		// Status 0 is the only success. Both the token and the photo name are read from data, and
		// the photo name is appended to a fixed path to form avatarUrl.
		if (status == 0) {
			userToken = resultObject.getJSONObject("data").getString(
					"user_token");
			avatarUrl = "http://p.liepin.com/user/photo/"
					+ resultObject.getJSONObject("data")
							.getString("user_photo");

			return 1;
		}
		return -1;
	}

	private int getResumeList() throws Exception {
		JSONObject dataJSONObject = new JSONObject();
		dataJSONObject.put("user_token", userToken);

		JSONObject requestData = new JSONObject();
		requestData.put("app_guid", SuperResumeApplication.getInstance().getToken());
		requestData.put("version", "2.4.1");
		requestData.put("dev_type", 1);
		requestData.put("view_id", 0);
		requestData.put("client_id", 90001);
		requestData.put("data", dataJSONObject);
		LogUtil.logD(LogUtil.TAG, "importLpwAsyncTask getResumeList:"
				+ requestData.toString());

		HttpHelper httpHelper = new HttpHelper();
		String resultJson = httpHelper.httpPostJson(
				"https://ios-proxy.lietou.com/proxy/c/resume/myresume.json", requestData.toString());
		LogUtil.logD(LogUtil.TAG, "-----ImportLpwAsyncTask getResumeList------"
				+ resultJson);
		JSONObject resultObject = new JSONObject(resultJson);
		int status = resultObject.getInt("status");
		// defauftId, read as a long from data, becomes resId. A reply with status 0 but no such
		// key throws rather than returning -1.
		if (status == 0) {
			resId = resultObject.getJSONObject("data").getLong("defauftId");
			return 1;
		}
		return -1;
	}

	private String getResumeInfo() throws Exception {
		JSONObject dataJSONObject = new JSONObject();
		dataJSONObject.put("user_token", userToken);
		// Sends the token from auth and the id from getResumeList, so this method must run after
		// both.
		dataJSONObject.put("res_id", resId);

		JSONObject requestData = new JSONObject();
		requestData.put("app_guid", SuperResumeApplication.getInstance().getToken());
		requestData.put("version", "2.4.1");
		requestData.put("dev_type", 1);
		requestData.put("view_id", 0);
		requestData.put("client_id", 90001);
		requestData.put("data", dataJSONObject);
		LogUtil.logD(LogUtil.TAG, "importLpwAsyncTask getResumeInfo:"
				+ requestData.toString());

		HttpHelper httpHelper = new HttpHelper();
		String resultJson = httpHelper.httpPostJson(
				"https://ios-proxy.lietou.com/proxy/c/resume/detail.json", requestData.toString());
		LogUtil.logD(LogUtil.TAG, "-----ImportLpwAsyncTask getResumeInfo------"
				+ resultJson);

		// Returns the whole body unparsed, and doInBackground posts it as the txt field.
		return resultJson;
	}

	private void setBaseInfo(String baseInfo) {
		if (!TextUtils.isEmpty(baseInfo)) {
			String[] info = baseInfo.split("    ");
			resume.setName(info[0]);
			resume.setGender("男".equals(info[1]) ? 1 : 0);
			resume.setCityname(info[3]);
		}
	}

	private void setLanguageInfo(String languageInfo) {
		if (!TextUtils.isEmpty(languageInfo)) {
			String[] language = languageInfo.split("、");
			List<Language> languageList = new ArrayList<Language>();
			for (int i = 0; i < language.length; i++) {
				Language l = new Language();
				l.setLanguage_name(language[i]);
				l.setRw_level_name("熟练");
				languageList.add(l);
			}
			resume.setLanguage(languageList);
		}
	}

	private void setWorkInfo(String workInfo) throws Exception {
		if (!TextUtils.isEmpty(workInfo)) {
			JSONArray jsonArray = new JSONArray(workInfo);
			List<Work> works = new ArrayList<Work>();
			int index = -1;

			int j = jsonArray.length();
			for (int i = 0; i < j; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Work work = new Work();
				index++;
				works.add(work);
				work.setCompany_name(jsonObject.getString("title"));

				String[] timeInfo = jsonObject.getString("subtitle").trim()
						.split(" - ");
				String[] sTime = timeInfo[0].split("\\.");
				String[] mTime = timeInfo[1].split("\\.");
				work.setSyear(sTime[0]);
				work.setSmonth(sTime[1]);
				if (mTime.length > 1) {
					work.setEyear(mTime[0]);
					work.setEmonth(mTime[1]);
					work.setUntilnow("0");
				} else {
					work.setUntilnow("1");
					work.setEyear("");
					work.setEmonth("");
				}

				String content = jsonObject.getString("content");
				if (!TextUtils.isEmpty(content)) {
					content = content.replaceAll("\r\n", "<br>");
					content = content.replaceAll("\n\n", "\n当前职位：");
					String[] companyInfo = content.split("\n");

					int z = 0;
					for (z = 0; z < companyInfo.length; z++) {
						String text = companyInfo[z];
						if (text.contains("当前职位：")) {
							if (TextUtils.isEmpty(work.getPosition_name()))
								work.setPosition_name(text.substring(5));
							else {
								index++;
								Work temp = new Work();
								temp.setCompany_name(work.getCompany_name());
								temp.setSyear(work.getSyear());
								temp.setSmonth(work.getSmonth());
								temp.setEyear(work.getEyear());
								temp.setEmonth(work.getEmonth());
								temp.setUntilnow(work.getUntilnow());
								temp.setPosition_name(text.substring(5));
								works.add(temp);
							}
						} else if (text.contains("所在部门：")) {
							if (TextUtils.isEmpty(work.getDepartment()))
								work.setDepartment(text.substring(5));
							else {
								Work temp = works.get(index);
								temp.setDepartment(text.substring(5));
							}
						} else if (text.contains("工作职责：")) {
							text = text.replaceAll("<br>", "\n");
							if (TextUtils.isEmpty(work.getJd()))
								work.setJd(text.substring(5));
							else {
								Work temp = works.get(index);
								temp.setJd(text.substring(5));
							}
						}
					}
				}
			}
			resume.setWorks(works);
		}
	}

	private void setEduInfo(String eduInfo) throws Exception {
		if (!TextUtils.isEmpty(eduInfo)) {
			JSONArray jsonArray = new JSONArray(eduInfo);
			List<Education> educations = new ArrayList<Education>();

			int j = jsonArray.length();
			for (int i = 0; i < j; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Education education = new Education();
				String[] stuInfo = jsonObject.getString("content").split("\n");
				int z = 0;
				for (z = 0; z < stuInfo.length; z++) {
					String text = stuInfo[z];
					if (text.contains("学历："))
						education.setDegreename(text.split("：")[1]);
					else if (text.contains("专业："))
						education.setMajor(text.split("：")[1]);
				}

				String[] shcoolInfo = jsonObject.getString("title").split("  ");
				String[] timeInfo = shcoolInfo[0].split(" - ");
				String[] sTime = timeInfo[0].split("\\.");
				education.setSyear(sTime[0]);
				education.setSmonth(sTime[1]);
				String[] mTime = timeInfo[1].split("\\.");
				if (mTime.length > 1) {
					education.setEyear(mTime[0]);
					education.setEmonth(mTime[1]);
					education.setUntilnow("0");
				} else {
					education.setEyear("");
					education.setEmonth("");
					education.setUntilnow("1");
				}

				education.setSummary("");
				education.setDegreename("");
				education.setSchool(shcoolInfo[1]);
				educations.add(education);
			}

			resume.setEducations(educations);
		}
	}

}
