/*
 * Loads another user's resume by user id and turns the reply into a Resume object for the Handler.
 * doInBackground posts the user id with authentication. On code 0 it passes the "data" text to
 * getResume, which builds the Resume with its education, work and skill lists, and sends the
 * result as what=0. Codes 2005 and 1001 become what=2005 with the server's "msg", and other codes
 * become what=1. Any exception, including a JSONException from getResume, sends what=1 with
 * Constants.net_error.
 */
package com.ixdera.superresume.activity.resume.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixdera.entity.Education;
import com.ixdera.entity.Resume;
import com.ixdera.entity.Skill;
import com.ixdera.entity.Work;
import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取朋友简历
 * 
 */
public class OverviewFriendAsyncTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Loads another user's profile by that user's id.
	 */
	private Handler handler;
	/**
	 * This is the id of the user whose resume is requested, and it is the only request parameter.
	 */
	private String user_id;

	public OverviewFriendAsyncTask(Handler handler, String user_id) {
		super();
		this.handler = handler;
		this.user_id = user_id;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> searchParams = new HashMap<String, String>();
			searchParams.put("user_id", user_id);
			String receiverJson = new HttpHelper()
					.httpPostByAuth( "https://resume-api.example/v0/profile/view",searchParams);
			LogUtil.logD(LogUtil.TAG, "-----OverviewFriendAsyncTask receiverJson-----"+receiverJson);

			Message message = handler.obtainMessage();
			JSONObject resultObject = new JSONObject(receiverJson);
			int code = resultObject.getInt("code");
			if (code == 0) {
				message.what = 0;
				// getResume throws its parsing failures instead of catching them, so a malformed
				// reply with code 0 reaches the Handler as a network error rather than as an empty
				// resume.
				message.obj = getResume(resultObject.getString("data"));
			}else if (code == 2005 ||code == 1001) {
				message.what = 2005;
				message.obj = resultObject.getString("msg");
			}  else {
				message.what = 1;
				message.obj = resultObject.getString("msg");
			}
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(1, Constants.net_error));
		}
		return null;
	}

	/**
	 * Returns null for null or empty input, and returns a Resume holding only its resume_id when
	 * that id is "0". Otherwise every field read with getString must be present or a JSONException
	 * is thrown, while fields read with optString or optInt fall back to "" and 0.
	 */
	public Resume getResume(String resumejson) throws JSONException {
		Resume resume = null;
		if (resumejson == null || TextUtils.isEmpty(resumejson)) {
			return resume;
		}
		// 建立一个代表整个JSON对象的实体
		JSONObject dataObject = new JSONObject(resumejson);

		// 解析简历
		resume = new Resume();
		String resume_id = dataObject.getString("resume_id");
		resume.setResume_id(resume_id);
		// A resume_id of "0" skips every remaining field, so the caller gets a Resume whose
		// education, work and skill lists are never set.
		if (resume_id != null && !"0".equals(resume_id)) {
			resume.setName(dataObject.getString("name"));
			resume.setUid(dataObject.optString("user_id"));
			resume.setCityname(dataObject.getString("cityname"));
			resume.setGender(dataObject.getInt("gender"));
			resume.setMobile(dataObject.getString("mobile"));
			resume.setEmail(dataObject.getString("email"));
			resume.setWorkyear(dataObject.getString("workyear"));
			resume.setWorkmonth(dataObject.getString("workmonth"));
			resume.setCurrentcompany(dataObject.optString("currentcompany"));
			resume.setCurrentindustry(dataObject.optString("currentindustry"));
			resume.setCurrentposition(dataObject.optString("currentposition"));
			
			resume.setIs_apply(dataObject.optInt("is_apply"));
			resume.setIs_friend(dataObject.optInt("is_friend"));
			resume.setIs_wait(dataObject.optInt("is_wait"));
			
			
			resume.setAvatarurl(dataObject.optString("avatarurl"));

			// 建立所有教育经历的列表
			JSONArray eduJsonArray = dataObject.getJSONArray("educations");
			List<Education> educations = new ArrayList<Education>();

			for (int eduCounter = 0, eduLength = eduJsonArray.length(); eduCounter < eduLength; eduCounter++) {
				JSONObject educationJson = eduJsonArray.getJSONObject(
						eduCounter);
				Education edu = new Education();
				edu.setEdu_id(educationJson.getString("edu_id"));
				edu.setSchool(educationJson.getString("school"));
				edu.setDegreename(educationJson.getString("degreename"));
				edu.setMajor(educationJson.getString("major"));
				edu.setSummary(educationJson.getString("summary"));
				edu.setUntilnow(educationJson.getString("untilnow"));
				// An untilnow of "0" marks an entry with an end date, so the end year and month
				// are read; any other value reads only the start. For example,
				// {"untilnow":"1","syear":"2019","smonth":"9"} gives an education starting 2019/9
				// with no end set.
				if (educationJson.getString("untilnow").equals("0")) {
					edu.setSyear(educationJson.getString("syear"));
					edu.setSmonth(educationJson.getString("smonth"));
					edu.setEyear(educationJson.getString("eyear"));
					edu.setEmonth(educationJson.getString("emonth"));
				} else {
					edu.setSyear(educationJson.getString("syear"));
					edu.setSmonth(educationJson.getString("smonth"));
				}
				educations.add(edu);
			}

			resume.setEducations(educations);

			// 建立所有工作经历的列表
			JSONArray workJsonArray = dataObject.getJSONArray("works");
			List<Work> works = new ArrayList<Work>();
			for (int workCounter = 0, workLength = workJsonArray.length(); workCounter < workLength; workCounter++) {
				JSONObject workJson = workJsonArray.getJSONObject(workCounter);
				Work work = new Work();
				work.setWork_id(workJson.getString("work_id"));
				work.setCompany_name(workJson.getString("company_name"));
				work.setPosition_name(workJson.getString("position_name"));
				work.setJd(workJson.getString("jd"));
				work.setDepartment(workJson.getString("department"));
				// The JSON key is "salary_name" but the value is stored through setSalary;
				// optString gives "" when the key is absent.
				work.setSalary(workJson.optString("salary_name"));
				work.setUntilnow(workJson.getString("untilnow"));
				// Works follow the same rule as education: "0" reads both start and end, and
				// anything else reads only the start.
				if (workJson.getString("untilnow").equals("0")) {
					work.setSyear(workJson.getString("syear"));
					work.setSmonth(workJson.getString("smonth"));
					work.setEyear(workJson.getString("eyear"));
					work.setEmonth(workJson.getString("emonth"));
				} else {
					work.setSyear(workJson.getString("syear"));
					work.setSmonth(workJson.getString("smonth"));

				}
				works.add(work);
			}

			resume.setWorks(works);

			// 建立所有技能的列表
			JSONArray skillJsonArray = dataObject.getJSONArray("skill");
			List<Skill> skills = new ArrayList<Skill>();
			for (int skillCounter = 0, skillLength = skillJsonArray.length(); skillCounter < skillLength; skillCounter++) {
				JSONObject skillJson = skillJsonArray.getJSONObject(skillCounter);
				Skill skill = new Skill();
				skill.setSkill_id(skillJson.getString("skill_id"));
				skill.setSkill_name(skillJson.getString("skill_name"));
				skills.add(skill);
			}

			resume.setSkill(skills);
		}

		return resume;

	}
}
