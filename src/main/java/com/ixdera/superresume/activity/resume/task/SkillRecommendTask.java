/*
 * Fetches recommended skill names for a hoped-for position name and stores them in the application
 * singleton as Skill objects. doInBackground obtains the message first and lets doHttp and
 * saveRecommendSkills decide its contents. Both the success and failure paths then reach the
 * single send after the try/catch. Success is what 3. A server rejection or any exception is what
 * -1, with obj holding the server msg or Constants.net_error.
 */
package com.ixdera.superresume.activity.resume.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixdera.entity.Skill;
import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkillRecommendTask extends AsyncTask<Void, Void, Void>{
	
	private Handler handler;

	private String hopePositionName;
	
	
	
	public SkillRecommendTask(Handler handler, String hopePositionName) {
		super();
		this.handler = handler;
		this.hopePositionName = hopePositionName;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Message message = handler.obtainMessage();
		try {
			String resultJson = doHttp();
			LogUtil.logD(LogUtil.TAG, "-----SkillRecommendTask resultJson-----" + resultJson);
			JSONObject jsonObject = new JSONObject(resultJson);
			int errorCode = jsonObject.getInt("code");
			if (errorCode == 0) {
				// what is set to 3 before saving. If saveRecommendSkills then throws, the catch
				// overwrites it with -1, so a code 0 reply with a malformed data block is reported
				// as a failure.
				message.what = 3;
				saveRecommendSkills(jsonObject);
			} else {
				message.what = -1;
				message.obj = jsonObject.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.what = -1;
			message.obj = Constants.net_error;
		}
		handler.sendMessage(message);
		return null;
	}


	/**
	 * Uses the plain httpPost, not httpPostByAuth, and sends only position_name.
	 */
	private String doHttp() throws Exception {
		Map<String,String> args = new HashMap<String, String>();
		args.put("position_name", hopePositionName);
		return new HttpHelper().httpPost("https://resume-api.example/v0/resume/skill_recommend", args);
	}

	/**
	 * Expects data.skill_name to be an array of strings; for example, two names become two Skill
	 * objects with only skill_name set, in array order. The list is handed to setRecommendSkills
	 * only after the whole array parses, so a partly built list is never stored. An empty array
	 * passes an empty list.
	 */
	private void saveRecommendSkills(JSONObject jsonObject) throws Exception {
		try {
			List<Skill> recommendSkills = new ArrayList<Skill>();
			
			JSONObject jsonData = jsonObject.getJSONObject("data");
			JSONArray jsonSkills = jsonData.getJSONArray("skill_name");
			for(int i=0; i<jsonSkills.length(); i++) {
				Skill skill = new Skill();
				skill.setSkill_name(jsonSkills.getString(i));
				recommendSkills.add(skill);
			}
			SuperResumeApplication.getInstance().setRecommendSkills(recommendSkills);
		} catch (Exception e) {
			// a malformed answer is a failure, not an empty success
			throw e;
		}
	}
}
