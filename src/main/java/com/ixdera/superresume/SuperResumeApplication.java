/*
 * Application subclass that acts as the process-wide hub for the app. onCreate stores the
 * singleton, opens the private "superResume" preferences and configures the image loader, and
 * other code then reaches it through getInstance(). Most members read JSON strings kept in those
 * preferences: the login values, the resume under "resumeJson", and the lookup tables under
 * "public_data_v2.4". Each lookup getter parses its table lazily into a list held in a field.
 * getResume builds a Resume once and keeps it until setResume(null), which exitAccount and
 * getResumeFromNet call so that the next read reparses the stored JSON. The remaining members
 * report device and build details, set the audio mode and derive a device identifier.
 */
package com.ixdera.superresume;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.frontia.FrontiaApplication;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ixdera.entity.Bio;
import com.ixdera.entity.Certification;
import com.ixdera.entity.Education;
import com.ixdera.entity.Hope;
import com.ixdera.entity.Language;
import com.ixdera.entity.Project;
import com.ixdera.entity.Resume;
import com.ixdera.entity.Skill;
import com.ixdera.entity.User;
import com.ixdera.entity.Work;
import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.activity.position.entity.City;
import com.ixdera.superresume.activity.position.entity.CurrentStatus;
import com.ixdera.superresume.activity.position.entity.Industry;
import com.ixdera.superresume.activity.position.entity.Positionlevel1;
import com.ixdera.superresume.activity.position.entity.Positionlevel2;
import com.ixdera.superresume.activity.position.entity.Positionlevel3;
import com.ixdera.superresume.activity.position.entity.Publishrange;
import com.ixdera.superresume.activity.position.entity.Region;
import com.ixdera.superresume.activity.position.entity.SalaryRange;
import com.ixdera.utils.SdcardManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperResumeApplication extends FrontiaApplication {
	/**
	 * Set only in onCreate, so getInstance() returns null before the framework has created the
	 * application.
	 */
	private static SuperResumeApplication instance = null;
	/**
	 * The "superResume" preferences file, opened in onCreate; every getter below reads from it, so
	 * none of them may run before onCreate.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Scratch holder for getResumeId; it is overwritten on each call and never written back to
	 * preferences.
	 */
	private String resume_id;
	/**
	 * Cached Resume built by getResume; it stays in memory until setResume(null) clears it.
	 */
	private Resume resume;
	/**
	 * Lookup caches filled from the "public_data_v2.4" JSON by their getters; a null or empty list
	 * makes the next call parse the JSON again.
	 */
	private List<SalaryRange> salaryRangerList;
	private List<Industry> industryList;
	private List<Positionlevel1> positionlevel1List;
	private List<Positionlevel2> positionlevel2List;
	private List<Positionlevel3> positionlevel3List;
	private List<City> cityList;
	private List<City> hotCityList;
	private List<Region> regionList;
	private List<CurrentStatus> currentStatusList;
	private List<Publishrange> publishrangeList;
	private List<Industry> huntIndustryList;//hunt_idustry
	/**
	 * Cache for getRRIndustryNew, read from the "rr_industry_new" array with underscore key names.
	 */
	private List<Industry> rrIndustryNewList;
	/**
	 * Overwritten on every call to getRRPositionByIndustryNew and never reused as a cache.
	 */
	private List<Positionlevel1> rrPositionNewList; 
	/**
	 * Filled from the same "city" array as cityList, but kept as a separate list instance.
	 */
	private List<City> rrCityList;
	private String locationAddress; //定位地址
	/**
	 * Read only at the start of onCreate.
	 */
	private boolean DEVELOPER_MODE = false;

	@Override
	public void onCreate() {
		if (DEVELOPER_MODE) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			}

		}
		// The framework's onCreate runs before the singleton and preferences are set up, so
		// nothing that needs them is touched before this point.
		super.onCreate();
		instance = this;
		sharedPreferences = getSharedPreferences("superResume",
				Context.MODE_PRIVATE);
		// The image loader must be initialised before any ImageLoader.getInstance() use; doing it
		// here makes it ready before any activity starts.
		initImageLoader(getApplicationContext());
		SdcardManager.prepare();
		// A previously saved "version" preference replaces Constants.version; when none is stored,
		// the current value is kept as the default.
		Constants.version = sharedPreferences.getString("version",Constants.version);
	}

	public String getLocationAddress() {
		return locationAddress;
	}

	public void setLocationAddress(String locationAddress) {
		this.locationAddress = locationAddress;
	}

	/**
	 * 得到App对象
	 * 
	 * @return
	 */
	public static SuperResumeApplication getInstance() {
		return instance;
	}

	/**
	 * 获取Token
	 * 
	 * @return
	 */
	public String getToken() {
		// Returns an empty string rather than null when no token is stored, for example after
		// exitAccount clears the preferences.
		return sharedPreferences.getString("token_rrlt", "");
	}
	
	/**
	 * 获取手机号
	 * 
	 * @return 手机号,已登陆则返回手机号,未登陆返回空字符串
	 */
	public String getMobile() {
		return sharedPreferences.getString("mobile_rrlt", "");
	}
	
	public String getPassword(){
		// Like getToken and getMobile, this yields an empty string when nothing is stored.
		return sharedPreferences.getString("password_rrlt", "");
	}
	
	/**
	 * 账户登录成功后，从sharePreferences中得到user对象。其中的一些值有可能是从简历详情获取的
	 * 
	 * @return
	 */
	public User getUser_2() {
		// The user is assembled from whichever JSON is stored. The resume JSON wins when present,
		// and user_json then fills in only uid and credit. Any parse failure makes the method
		// return null instead of a partly filled user.
		User user = new User();
		String resumejson;
		String userjson;
		try {
			resumejson = sharedPreferences.getString("resumeJson",null);
			// Without a stored resume, every field comes from user_json. If that is also absent,
			// an empty User is returned rather than null.
			if(resumejson==null || TextUtils.isEmpty(resumejson)) {
				userjson = sharedPreferences.getString("user_json", null);
				if (!TextUtils.isEmpty(userjson)) {
					JSONObject jsonObject = new JSONObject(userjson);
					// optString yields an empty string for a missing key, so absent fields do not
					// throw here.
					user.setUid(jsonObject.optString("uid"));
					user.setCredit(jsonObject.optString("credit"));
					user.setMobile(jsonObject.optString("mobile"));
					user.setName(jsonObject.optString("name"));
					user.setCompany(jsonObject.optString("company"));
					user.setIndustryname(jsonObject.optString("industryname"));
					user.setPositionname(jsonObject.optString("positionname"));
					user.setAvatar(jsonObject.optString("avatar"));
				}
			}
			else {
				JSONObject dataObject = new JSONObject(resumejson);
				// The resume JSON uses different key names for the same values: user_id for uid,
				// currentcompany for company, currentposition for positionname and avatarurl for
				// avatar.
				user.setUid(dataObject.optString("user_id"));
				user.setMobile(dataObject.optString("mobile"));
				user.setName(dataObject.optString("name"));
				user.setCompany(dataObject.optString("currentcompany"));
				user.setIndustryname(dataObject.optString("industryname"));
				user.setPositionname(dataObject.optString("currentposition"));
				user.setAvatar(dataObject.optString("avatarurl"));
				userjson = sharedPreferences.getString("user_json", null);
				if (!TextUtils.isEmpty(userjson)) {
					JSONObject jsonObject = new JSONObject(userjson);
					// When user_json exists, its uid overrides the resume's user_id. Credit is
					// only ever taken from user_json.
					user.setUid(jsonObject.optString("uid"));
					user.setCredit(jsonObject.optString("credit"));
				}
			}
		} catch (Exception e) {
			// Covers invalid JSON in either preference: callers get null and must handle it.
			user = null;
		}

		return user;
	}

	/**
	 * 注销登录用户
	 * 
	 */
	public void exitAccount() {
		// Removes every key in the preferences file, including the cached lookup tables and
		// "resumeJson". The in-memory lookup lists in the fields are not cleared, so they keep
		// serving their old data.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		// commit writes synchronously, so the keys are gone before the cached resume is dropped on
		// the next line.
		editor.commit();
		// Drops the cached Resume so that the next getResume reparses, and finds no "resumeJson"
		// after the clear above.
		setResume(null);
	}

	/**
	 * 返回当前登录用户的简历id
	 * 
	 * @return
	 */
	public String getResumeId() {
		// The stored "resume_id" preference takes priority; the resume JSON is consulted only when
		// it is empty.
		resume_id = sharedPreferences.getString("resume_id", "");
		if (!TextUtils.isEmpty(resume_id)) {
			return resume_id;
		} else {
			try {
				String resumejson = sharedPreferences.getString("resumeJson",
						null);
				// With neither source available, this method returns null, while the path below
				// can return an empty string.
				if (resumejson == null || TextUtils.isEmpty(resumejson))
					return null;
				JSONObject dataObject = new JSONObject(resumejson);
				// Example: with an empty "resume_id" preference and a resumeJson of
				// {"resume_id":"42"}, the method returns "42". If the key is missing, getString
				// throws, the exception is swallowed and the empty string read earlier is
				// returned.
				resume_id = dataObject.getString("resume_id");
			} catch (Exception e) {

			}
			return resume_id;
		}
	}

	public void showToast(Activity activity, String str) {
		// Short-duration toast shown on the given activity; this overload takes literal text.
		Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
	}
	
	public void showToast(Activity activity, int res) {
		// Same as the other overload, but the message is a string resource id resolved by Toast.
		Toast.makeText(activity, res, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 获取求职意向
	 * 
	 * @return
	 */
	public Hope getHope() {
		String resumejson;
		// Unlike getResume, this parses the stored JSON on every call and does not use the cached
		// Resume.
		Hope hope = null;
		try {
			resumejson = sharedPreferences.getString("resumeJson", null);
			if (resumejson== null || TextUtils.isEmpty(resumejson))
				return null;
			JSONObject dataObject = new JSONObject(resumejson);
			hope = new Hope();
			// getJSONObject and getString throw when "hopes" or any of its five keys is missing,
			// and the catch below then turns the whole result into null.
			JSONObject hopeObject = dataObject.getJSONObject("hopes");
			hope.setHope_id(hopeObject.getString("hope_id"));
			hope.setHope_salaryname(hopeObject.getString("hope_salaryname"));
			hope.setHope_industryname(hopeObject
					.getString("hope_industryname"));
			hope.setHope_cityname(hopeObject.getString("hope_cityname"));
			hope.setHope_position(hopeObject.getString("hope_position"));
		} catch (Exception e) {
			e.printStackTrace();
			hope = null;
		}
		return hope;
	}


	public Resume getResume() {
		// The Resume is built only when the cache is empty. Once built, later calls return the
		// same object even if "resumeJson" has changed, until setResume(null) is called.
		if (resume == null) {
			String resumejson;
			JSONObject dataObject;
			try {
				resumejson = sharedPreferences.getString("resumeJson", null);
				// Returns null without caching, so a later call will try again once "resumeJson"
				// has been stored.
				if(resumejson==null || TextUtils.isEmpty(resumejson))
					return null;
				dataObject = new JSONObject(resumejson);
				resume = new Resume();
				String resume_id = dataObject.getString("resume_id");
				resume.setResume_id(resume_id);
				// A resume_id of "0" yields a Resume carrying only its id. That stub is cached and
				// returned without reading any other fields or the bio.
				if(resume_id==null || "0".equals(resume_id)) {
					return resume;
				}
				// Fields read with getString or getInt are required: if any is missing, the outer
				// catch discards the whole resume. The optString fields below fall back to an
				// empty string instead.
				resume.setName(dataObject.getString("name"));
				resume.setCityname(dataObject.getString("cityname"));
				resume.setGender(dataObject.getInt("gender"));
				// A locally stored "resume_avatar" overrides the JSON avatar. The JSON value is
				// evaluated first as the default, so a missing "avatarurl" still throws even when
				// the preference is set.
				resume.setAvatarurl(sharedPreferences.getString("resume_avatar", dataObject.getString("avatarurl")));
				resume.setBirthmonth(dataObject.getString("birthmonth"));
				resume.setBirthyear(dataObject.getString("birthyear"));
				resume.setMobile(dataObject.getString("mobile"));
				resume.setEmail(dataObject.getString("email"));
				resume.setWorkyear(dataObject.getString("workyear"));
				resume.setWorkmonth(dataObject.getString("workmonth"));
				resume.setCurrentcompany(dataObject.optString("currentcompany"));
				resume.setCurrentindustry(dataObject.optString("currentindustry"));
				resume.setCurrentposition(dataObject.optString("currentposition"));
				resume.setCurrentsalaryname(dataObject.optString("currentsalaryname"));
				resume.setMarital(dataObject.getString("marital"));
				resume.setCompleteness(dataObject.getString("completeness"));
				resume.setUid(dataObject.getString("user_id"));
				resume.setPrice(dataObject.optString("price"));
				resume.setView_count(dataObject.optString("view_count"));
				resume.setDownload_count(dataObject.optString("download_count"));
				// Labels are set only when the key holds a non-empty string, so the Resume keeps
				// its own default otherwise.
				if (dataObject.optString("labels").length() > 0) resume.setLabels(dataObject.getString("labels"));
				// "works" is fetched before the hopes block, so a missing works array fails the
				// whole resume, while a bad "hopes" object does not.
				JSONArray workArray = dataObject.getJSONArray("works");
				JSONArray eduArray = null;
				try {
					// Hopes are optional: any missing key in this inner block leaves the hopes
					// null and parsing continues.
					JSONObject hopeObject = dataObject.getJSONObject("hopes");				
					Hope hope = new Hope();
					hope.setHope_id(hopeObject.getString("hope_id"));
					hope.setHope_salaryname(hopeObject.getString("hope_salaryname"));
					hope.setHope_industryname(hopeObject.getString("hope_industryname"));
					hope.setHope_cityname(hopeObject.getString("hope_cityname"));
					hope.setHope_position(hopeObject.getString("hope_position"));
					resume.setHopes(hope);
				} catch (Exception e) {
					resume.setHopes(null);
				}
				eduArray = dataObject.getJSONArray("educations");

				List<Education> edus = new ArrayList<Education>();
				for (int i = 0, count = eduArray.length(); i < count; i++) {
					JSONObject eduItem = eduArray.getJSONObject(i);
					Education edu = new Education();
					edu.setEdu_id(eduItem.getString("edu_id"));
					edu.setSchool(eduItem.getString("school"));
					edu.setDegreename(eduItem.getString("degreename"));
					edu.setMajor(eduItem.getString("major"));
					edu.setSummary(eduItem.getString("summary"));
					edu.setUntilnow(eduItem.getString("untilnow"));
					// When untilnow is "0" the entry has ended, and the end year and month are
					// read as well. Any other value marks the entry as ongoing, and only the start
					// date is read. The same rule applies to works and projects below.
					if(eduItem.getString("untilnow").equals("0")){
						edu.setSyear(eduItem.getString("syear"));
						edu.setSmonth(eduItem.getString("smonth"));
						edu.setEyear(eduItem.getString("eyear"));
						edu.setEmonth(eduItem.getString("emonth"));
					}else{
						edu.setSyear(eduItem.getString("syear"));
						edu.setSmonth(eduItem.getString("smonth"));
					}
					edus.add(edu);
				}
				resume.setEducations(edus);

				List<Work> workList = new ArrayList<Work>();
				for (int i = 0, count = workArray.length(); i < count; i++) {
					JSONObject workItem = workArray.getJSONObject(i);
					Work work = new Work();
					work.setWork_id(workItem.getString("work_id"));
					work.setCompany_name(workItem.getString("company_name"));
					work.setPosition_name(workItem.getString("position_name"));
					work.setJd(workItem.getString("jd"));
					work.setDepartment(workItem.getString("department"));
					// Salary is the only optional work field; it is read from "salary_name" and
					// becomes an empty string when absent.
					work.setSalary(workItem.optString("salary_name"));
					work.setUntilnow(workItem.getString("untilnow"));
					if(workItem.getString("untilnow").equals("0")){
						work.setSyear(workItem.getString("syear"));
						work.setSmonth(workItem.getString("smonth"));
						work.setEyear(workItem.getString("eyear"));
						work.setEmonth(workItem.getString("emonth"));
					}else{
						work.setSyear(workItem.getString("syear"));
						work.setSmonth(workItem.getString("smonth"));
					}
					workList.add(work);
				}
				resume.setWorks(workList);
				//项目经验
				JSONArray projectArray = dataObject.getJSONArray("projects");
				List<Project> projectList = new ArrayList<Project>();
				for (int i = 0, count = projectArray.length(); i < count; i++) {
					JSONObject projectItem = projectArray.getJSONObject(i);
					Project project = new Project();
					project.setProject_id(projectItem.getString("project_id"));
					project.setProject_name(projectItem.getString("project_name"));
					project.setProject_desc(projectItem.getString("project_desc"));
					project.setUntilnow(projectItem.getString("untilnow"));
					if(projectItem.getString("untilnow").equals("0")){
						project.setSyear(projectItem.getString("syear"));
						project.setSmonth(projectItem.getString("smonth"));
						project.setEyear(projectItem.getString("eyear"));
						project.setEmonth(projectItem.getString("emonth"));
					}else{
						project.setSyear(projectItem.getString("syear"));
						project.setSmonth(projectItem.getString("smonth"));
					}
					projectList.add(project);
				}
				resume.setProjects(projectList);
				
				//专业技能
				JSONArray skillArray = dataObject.getJSONArray("skill");
				List<Skill> skillList = new ArrayList<Skill>();
				for (int i = 0, count = skillArray.length(); i < count; i++) {
					JSONObject skillItem = skillArray.getJSONObject(i);
					Skill skill = new Skill();
					skill.setSkill_id(skillItem.getString("skill_id"));
					skill.setSkill_duration(skillItem.getString("skill_duration"));
					skill.setSkill_name(skillItem.getString("skill_name"));
					skillList.add(skill);
				}
				resume.setSkill(skillList);
				
				//证书
				JSONArray cerArray = dataObject.getJSONArray("certification");
				List<Certification> certifications = new ArrayList<Certification>();
				for (int i = 0, count = cerArray.length(); i < count; i++) {
					JSONObject cerItem = cerArray.getJSONObject(i);
					Certification certification = new Certification();
					certification.setCertification_id(cerItem.getString("certification_id"));
					certification.setCertification_name(cerItem.getString("certification_name"));
					certifications.add(certification);
				}
				resume.setCertification(certifications);
				
				//language
				JSONArray languageArray = dataObject.getJSONArray("language");
				List<Language> languageList = new ArrayList<Language>();
				for (int i = 0, count = languageArray.length(); i < count; i++) {
					JSONObject languageItem = languageArray.getJSONObject(i);
					Language language = new Language();
					language.setLanguage_id(languageItem.getString("language_id"));
					language.setLanguage_name(languageItem.getString("language_name"));
					language.setRw_level_name(languageItem.getString("rw_level_name"));
					languageList.add(language);
				}
				resume.setLanguage(languageList);
				

			} catch (Exception e) {
				// On any parse failure the cache is left null, so every later call parses the
				// stored JSON again.
				e.printStackTrace();
				resume = null;
				return resume;
			}
			try {
				// The bio is optional. optJSONObject returns null for a missing "bio", the call
				// below then throws, and the empty catch leaves the Resume without a bio while
				// keeping everything else.
				JSONObject bioJsonObject = dataObject.optJSONObject("bio");
				Bio bio = new Bio();
				String bio_id = bioJsonObject.optString("bio_id");
				String bio_content = bioJsonObject.optString("bio_content");
				bio.setBio_id(bio_id);
				bio.setBio_content(bio_content);
				resume.setBio(bio);
			} catch (Exception e) {
				
			}

		}
		return resume;
	}

	public void setResume(Resume resume) {
		// Passing null is the way to force getResume to rebuild from the stored JSON.
		this.resume = resume;
	}

	/**
	 * 获取所有薪资
	 * 
	 * @return 所有薪资
	 */
	public List<SalaryRange> getAllSalaryRange() {
		// Every lookup getter follows this pattern. A cached non-empty list is returned as is. A
		// missing "public_data_v2.4" returns null without caching. A JSON error clears the cache
		// and returns null, so the next call parses again.
		if (salaryRangerList == null || salaryRangerList.isEmpty()) {
			try {
				String publicdatajson = sharedPreferences.getString(
						"public_data_v2.4", null);

				if(publicdatajson==null || TextUtils.isEmpty(publicdatajson))
					return null;
				// The list is assigned before parsing. A JSON error resets it to null, so a
				// half-filled list is never returned.
				salaryRangerList = new ArrayList<SalaryRange>();
				JSONArray jsonArray = new JSONObject(publicdatajson)
						.getJSONArray("monthly_salaryrange");
				for (int i = 0, count = jsonArray.length(); i < count; i++) {
					JSONObject salaryObject = jsonArray.getJSONObject(i);
					SalaryRange salaryRange = new SalaryRange();

					int salaryid = salaryObject.getInt("salaryid");
					String salaryname = salaryObject.getString("salaryname");
					salaryRange.setSalaryid(salaryid);
					salaryRange.setSalaryname(salaryname);
					// optInt yields 0 when a bound is absent. For example, an entry with only
					// "monthly_salary_max" gets a minimum of 0.
					salaryRange.setMonthly_salary_min(salaryObject.optInt("monthly_salary_min"));
					salaryRange.setMonthly_salary_max(salaryObject.optInt("monthly_salary_max"));
					salaryRangerList.add(salaryRange);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				salaryRangerList = null;
				return null;
			}
		}

		return salaryRangerList;
	}
	
	//全部发布日期
	/**
	 * 全部发布日期
	 * @return
	 */
	 
	public List<Publishrange> getAllPublishRange() {
		// Uses the "curpostdate" array, whose entries use the short keys pid and pname.
		if (publishrangeList == null || publishrangeList.isEmpty()) {
			try {
				String publicdatajson = sharedPreferences.getString(
						"public_data_v2.4", null);

				if(publicdatajson==null || TextUtils.isEmpty(publicdatajson))
					return null;
				publishrangeList = new ArrayList<Publishrange>();
				JSONArray jsonArray = new JSONObject(publicdatajson)
						.getJSONArray("curpostdate");
				for (int i = 0, count = jsonArray.length(); i < count; i++) {
					JSONObject publishrangeObject = jsonArray.getJSONObject(i);
					Publishrange publishrange = new Publishrange();
					
				
					publishrange.setPublishid(publishrangeObject.getInt("pid"));
					publishrange.setPublishname(publishrangeObject.getString("pname"));
				
					publishrangeList.add(publishrange);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				publishrangeList = null;
				return null;
			}
		}

		return publishrangeList;
	}
	
	//猎头行业集合
	/**
	 * 猎头搜简历 行业集合
	 * @return
	 */
	 
	public List<Industry> getAllHuntIndustry() {
		// Same shape as getAllIndustry, but parsed from the separate "h_industry" array into its
		// own cache.
		if (huntIndustryList == null || huntIndustryList.isEmpty()) {
			try {
				String publicdatajson = sharedPreferences.getString(
						"public_data_v2.4", null);

				if(publicdatajson==null || TextUtils.isEmpty(publicdatajson))
					return null;
				huntIndustryList = new ArrayList<Industry>();
				JSONArray jsonArray = new JSONObject(publicdatajson)
						.getJSONArray("h_industry");
				for (int i = 0, count = jsonArray.length(); i < count; i++) {
					JSONObject industryObject = jsonArray.getJSONObject(i);
					Industry industry = new Industry();
					
				
					industry.setIndustryid(industryObject.getInt("industryid"));
					industry.setIndustryname(industryObject.getString("industryname"));
				
					huntIndustryList.add(industry);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				huntIndustryList = null;
				return null;
			}
		}

		return huntIndustryList;
	}
	
	/**
	 * 获取所有新版行业
	 * @return
	 */
	public List<Industry> getRRIndustryNew(){
		// Reads "rr_industry_new", whose keys are industry_id and industry_name rather than the
		// industryid and industryname used by the "industry" array.
		if (rrIndustryNewList == null || rrIndustryNewList.isEmpty()) {
			try {
				String publicdatajson = sharedPreferences.getString(
						"public_data_v2.4", null);

				if(publicdatajson==null || TextUtils.isEmpty(publicdatajson))
					return null;
				rrIndustryNewList = new ArrayList<Industry>();
				JSONArray jsonArray = new JSONObject(publicdatajson)
						.getJSONArray("rr_industry_new");
				for (int i = 0, count = jsonArray.length(); i < count; i++) {
					JSONObject industryObject = jsonArray.getJSONObject(i);
					Industry industry = new Industry();
					
				
					industry.setIndustryid(industryObject.getInt("industry_id"));
					industry.setIndustryname(industryObject.getString("industry_name"));
				
					rrIndustryNewList.add(industry);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				rrIndustryNewList = null;
				return null;
			}
		}

		return rrIndustryNewList;
	}
	
	/**
	 * 根据行业id获取相应职能
	 * @param industry_id 新版行业id
	 * @return
	 */
	
	public List<Positionlevel1> getRRPositionByIndustryNew(int industry_id){
		// Parses the whole public JSON on every call; there is no cache check.
		try {
			String publicdatajson = sharedPreferences.getString(
					"public_data_v2.4", null);

			if(publicdatajson==null || TextUtils.isEmpty(publicdatajson))
				return null;
			rrPositionNewList = new ArrayList<Positionlevel1>();
			JSONArray jsonArray = new JSONObject(publicdatajson)
					.getJSONArray("rr_industry_new");
			// Linear scan for the first industry with a matching id; its positions are copied and
			// the loop stops. With no match the result is an empty list, not null.
			for (int i = 0, count = jsonArray.length(); i < count; i++) {
				JSONObject industryObject = jsonArray.getJSONObject(i);
				if(industry_id == industryObject.getInt("industry_id") ){
					JSONArray positionJsonArray = industryObject.getJSONArray("positions");
					for (int j = 0; j < positionJsonArray.length(); j++) {
						JSONObject positionJsonObject = positionJsonArray.getJSONObject(j);
						Positionlevel1 position = new Positionlevel1();
						position.setPositionid(positionJsonObject.getInt("position_id"));
						position.setPositionname(positionJsonObject.getString("position_name"));
						rrPositionNewList.add(position);
					}
					break;
				}
			}
		} catch (JSONException e) {
			// Unlike the cached getters, this leaves rrPositionNewList holding whatever was added
			// before the error, yet still returns null.
			e.printStackTrace();
			return null;
		}

		return rrPositionNewList;
		
	}
	
	

	/**
	 * 获取所有行业
	 * 
	 * @return 所有行业
	 */
	public List<Industry> getAllIndustry() {
		// Reads the "industry" array with the keys industryid and industryname.
		if (industryList == null || industryList.isEmpty()) {
			try {
				String publicdatajson = sharedPreferences.getString(
						"public_data_v2.4", null);

				if(publicdatajson==null || TextUtils.isEmpty(publicdatajson))
					return null;
				industryList = new ArrayList<Industry>();
				JSONArray jsonArray = new JSONObject(publicdatajson)
						.getJSONArray("industry");
				for (int i = 0, count = jsonArray.length(); i < count; i++) {
					JSONObject industryObject = jsonArray.getJSONObject(i);
					Industry industry = new Industry();
					
				
					industry.setIndustryid(industryObject.getInt("industryid"));
					industry.setIndustryname(industryObject.getString("industryname"));
				
					industryList.add(industry);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				industryList = null;
				return null;
			}
		}

		return industryList;
	}

	/**
	 * 获取所有一级职业
	 * 
	 * @return 所有一级职业
	 */
	public List<Positionlevel1> getAllPositionlevel1s() {
		// First level of the position hierarchy, from the "positionlevel1" array.
		if (positionlevel1List == null || positionlevel1List.isEmpty()) {
			try {
				String publicdatajson = sharedPreferences.getString(
						"public_data_v2.4", null);

				if(publicdatajson==null || TextUtils.isEmpty(publicdatajson))
					return null;
				positionlevel1List = new ArrayList<Positionlevel1>();
				JSONArray jsonArray = new JSONObject(publicdatajson)
						.getJSONArray("positionlevel1");
				for (int i = 0, count = jsonArray.length(); i < count; i++) {
					JSONObject positionlevel1Object = jsonArray
							.getJSONObject(i);
					Positionlevel1 positionlevel1 = new Positionlevel1();

					positionlevel1.setPositionid(positionlevel1Object
							.getInt("positionid"));
					positionlevel1.setPositionname(positionlevel1Object
							.getString("positionname"));
					positionlevel1List.add(positionlevel1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				positionlevel1List = null;
				return null;
			}
		}

		return positionlevel1List;
	}

	/**
	 * 获取所有二级职业
	 * 
	 * @return 所有二级职业
	 */
	public List<Positionlevel2> getAllPositionlevel2s() {
		if (positionlevel2List == null || positionlevel2List.isEmpty()) {
			try {
				String publicdatajson = sharedPreferences.getString(
						"public_data_v2.4", null);

				if(publicdatajson==null || TextUtils.isEmpty(publicdatajson))
					return null;
				// Each second-level entry stores level1id next to its own positionid, as read from
				// the "positionlevel2" array.
				positionlevel2List = new ArrayList<Positionlevel2>();
				JSONArray jsonArray = new JSONObject(publicdatajson)
						.getJSONArray("positionlevel2");
				for (int i = 0, count = jsonArray.length(); i < count; i++) {
					JSONObject positionlevel2Object = jsonArray
							.getJSONObject(i);
					Positionlevel2 positionlevel2 = new Positionlevel2();

					positionlevel2.setLevel1id(positionlevel2Object
							.getInt("level1id"));
					positionlevel2.setPositionid(positionlevel2Object
							.getInt("positionid"));
					positionlevel2.setPositionname(positionlevel2Object
							.getString("positionname"));

					positionlevel2List.add(positionlevel2);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				positionlevel2List = null;
				return null;
			}
		}

		return positionlevel2List;
	}

	/**
	 * 获取所有三级职业
	 * 
	 * @return 所有三级职业
	 */
	public List<Positionlevel3> getAllPositionlevel3s() {
		if (positionlevel3List == null || positionlevel3List.isEmpty()) {
			try {
				String publicdatajson = sharedPreferences.getString(
						"public_data_v2.4", null);

				if(publicdatajson==null || TextUtils.isEmpty(publicdatajson))
					return null;
				// Each third-level entry stores level2id next to its own positionid, as read from
				// the "positionlevel3" array.
				positionlevel3List = new ArrayList<Positionlevel3>();
				JSONArray jsonArray = new JSONObject(publicdatajson)
						.getJSONArray("positionlevel3");
				for (int i = 0, count = jsonArray.length(); i < count; i++) {
					JSONObject positionlevel3Object = jsonArray
							.getJSONObject(i);
					Positionlevel3 positionlevel3 = new Positionlevel3();

					positionlevel3.setLevel2id(positionlevel3Object
							.getInt("level2id"));
					positionlevel3.setPositionid(positionlevel3Object
							.getInt("positionid"));
					positionlevel3.setPositionname(positionlevel3Object
							.getString("positionname"));

					positionlevel3List.add(positionlevel3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				positionlevel3List = null;
				return null;
			}
		}

		return positionlevel3List;
	}

	/**
	 * 获取所有热门城市
	 * 
	 * @return 所有热门城市
	 */
	public List<City> getAllHotCity() {
		// Hot cities come from "position_hot_city" but share the City shape, including regionid.
		if (hotCityList == null || hotCityList.isEmpty()) {
			try {
				String publicdatajson = sharedPreferences.getString(
						"public_data_v2.4", null);

				if(publicdatajson==null || TextUtils.isEmpty(publicdatajson))
					return null;
				hotCityList = new ArrayList<City>();
				JSONArray jsonArray = new JSONObject(publicdatajson)
						.getJSONArray("position_hot_city");
				for (int i = 0, count = jsonArray.length(); i < count; i++) {
					JSONObject cityObject = jsonArray.getJSONObject(i);
					City city = new City();

					city.setCityid(cityObject.getInt("cityid"));
					city.setCityname(cityObject.getString("cityname"));
					city.setRegionid(cityObject.getInt("regionid"));

					hotCityList.add(city);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				hotCityList = null;
				return null;
			}
		}

		return hotCityList;
	}

	/**
	 * 获取所有城市
	 * 
	 * @return 所有城市
	 */
	public List<City> getAllCity() {
		// Every "city" entry must carry cityid, cityname and regionid, or the whole list fails and
		// null is returned.
		if (cityList == null || cityList.isEmpty()) {
			try {
				String publicdatajson = sharedPreferences.getString(
						"public_data_v2.4", null);

				if(publicdatajson==null || TextUtils.isEmpty(publicdatajson))
					return null;
				cityList = new ArrayList<City>();
				JSONArray jsonArray = new JSONObject(publicdatajson)
						.getJSONArray("city");
				for (int i = 0, count = jsonArray.length(); i < count; i++) {
					JSONObject cityObject = jsonArray.getJSONObject(i);
					City city = new City();

					city.setCityid(cityObject.getInt("cityid"));
					city.setCityname(cityObject.getString("cityname"));
					city.setRegionid(cityObject.getInt("regionid"));

					cityList.add(city);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				cityList = null;
				return null;
			}
		}

		return cityList;
	}
	/**
	 * Parses the same "city" array as getAllCity into the separate rrCityList. The two methods
	 * return different list objects with the same contents.
	 */
	public List<City> getRRCity() {
		if (rrCityList == null || rrCityList.isEmpty()) {
			try {
				String publicdatajson = sharedPreferences.getString(
						"public_data_v2.4", null);

				if(publicdatajson==null || TextUtils.isEmpty(publicdatajson))
					return null;
				rrCityList = new ArrayList<City>();
				JSONArray jsonArray = new JSONObject(publicdatajson)
						.getJSONArray("city");
				for (int i = 0, count = jsonArray.length(); i < count; i++) {
					JSONObject cityObject = jsonArray.getJSONObject(i);
					City city = new City();

					city.setCityid(cityObject.getInt("cityid"));
					city.setCityname(cityObject.getString("cityname"));
					city.setRegionid(cityObject.getInt("regionid"));

					rrCityList.add(city);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				rrCityList = null;
				return null;
			}
		}

		return rrCityList;
	}

	/**
	 * 获取所有地区
	 * 
	 * @return 所有地区
	 */
	public List<Region> getAllRegion() {
		// Regions come from the "region" array; their regionid matches the regionid stored on each
		// City.
		if (regionList == null || regionList.isEmpty()) {
			try {
				String publicdatajson = sharedPreferences.getString(
						"public_data_v2.4", null);

				if(publicdatajson==null || TextUtils.isEmpty(publicdatajson))
					return null;
				regionList = new ArrayList<Region>();
				JSONArray jsonArray = new JSONObject(publicdatajson)
						.getJSONArray("region");
				for (int i = 0, count = jsonArray.length(); i < count; i++) {
					JSONObject regionObject = jsonArray.getJSONObject(i);
					Region region = new Region();

					region.setRegionid(regionObject.getInt("regionid"));
					region.setRegionname(regionObject.getString("regionname"));

					regionList.add(region);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				regionList = null;
				return null;
			}
		}

		return regionList;
	}

	/**
	 * 获取到目前为止所有的状态
	 * 
	 * @return 所有状态
	 */
	public List<CurrentStatus> getAllCurrentStatus() {
		// Current statuses come from the "currentstatus" array with the keys statusid and
		// statusname.
		if (currentStatusList == null || currentStatusList.isEmpty()) {
			try {
				String publicdatajson = sharedPreferences.getString(
						"public_data_v2.4", null);

				if(publicdatajson==null || TextUtils.isEmpty(publicdatajson))
					return null;
				currentStatusList = new ArrayList<CurrentStatus>();
				JSONArray jsonArray = new JSONObject(publicdatajson)
						.getJSONArray("currentstatus");
				for (int i = 0, count = jsonArray.length(); i < count; i++) {
					JSONObject regionObject = jsonArray.getJSONObject(i);
					CurrentStatus currentStatus = new CurrentStatus();

					currentStatus.setStatusid(regionObject.getInt("statusid"));
					currentStatus
							.setStatusname(regionObject.getString("statusname"));

					currentStatusList.add(currentStatus);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				currentStatusList = null;
				return null;
			}
		}

		return currentStatusList;
	}

	/**
	 * Static, so it can also be called with any context. onCreate calls it with the application
	 * context.
	 */
	public static void initImageLoader(Context context) {
		// Images are cached on disk in the directory StorageUtils picks for this context.
		File cacheDir = StorageUtils.getCacheDirectory(context);

		// Loader threads run at priority NORM_PRIORITY - 2, which is 3. Only one decoded size per
		// image is kept in memory. Disk cache files are named by MD5 hash, and the disk cache has
		// no size limit. LIFO order means the most recently requested images are loaded first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.discCache(new UnlimitedDiscCache(cacheDir)).build();

		ImageLoader.getInstance().init(config);
	}

	public String getUser_Agent() {
		// Example: OS release 4.4.2, app version 1.2.0, brand Acme and model X1 give
		// "Android;4.4.2;1.2.0;Acme-X1".
		String ua = "Android;" + getOSVersion() + ";" + getVersion() + ";"
				+ getVendor() + "-" + getDevice();
		return ua;

	}

	public String getDevice() {
		return android.os.Build.MODEL;
	}

	public String getVendor() {
		return android.os.Build.BRAND;
	}

	public int getSDKVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public String getOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public String getVersion() {
		// Falls back to "0.0.0" if the package manager cannot find this app's own package.
		String version = "0.0.0";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public int getVersionCode() {
		// Falls back to 10 if the package lookup fails.
		int code = 10;
		try {

			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			code = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

	public void setAudioMode(int mode) {
		AudioManager audioManager = (AudioManager) getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);
		// Nothing happens when the audio service is unavailable.
		if (audioManager != null) {
			audioManager.setMode(mode);
		}
	}

	/**
	 * Exposes the shared "superResume" preferences so that other code can write keys, such as
	 * "resumeJson", that the getters here read.
	 */
	public SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}

	/**
	 * Picks a device identifier in this order: the telephony device id, if it is non-empty and not
	 * all zeros; otherwise the Wi-Fi MAC address with the colons removed; otherwise a random UUID.
	 */
	public String getPhoneIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		String imei = telephonyManager.getDeviceId();
		boolean isImei = check(imei);

		if (!TextUtils.isEmpty(imei)) {
			isImei = check(imei);
			if (isImei) {
				return imei;
			}
		}

		if (TextUtils.isEmpty(imei) || !isImei) {
			WifiManager wifiMan = (WifiManager) this
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiMan != null) {
				WifiInfo wifiInf = wifiMan.getConnectionInfo();
				if (wifiInf != null && wifiInf.getMacAddress() != null) {
					// Example: a MAC of 00:11:22:33:44:55 becomes "001122334455". This value is
					// returned without the all-zero check applied to the device id.
					imei = wifiInf.getMacAddress().replaceAll(":", "");
					return imei;
				}
			}
		}

		// By this point the device id has been rejected, so this branch always runs and produces a
		// new random 32-character hex string on each call.
		if (TextUtils.isEmpty(imei) || !isImei) {
			imei = UUID.randomUUID().toString().replaceAll("-", "");
		}

		return imei;
	}

	/**
	 * Returns true when the value has at least one character other than '0'. For example, "000000"
	 * gives false and "000100" gives true. A null or empty value gives false.
	 */
	private boolean check(String value) {
		if (!TextUtils.isEmpty(value)) {
			for (int i = 0; i < value.length(); i++) {
				if (value.charAt(i) != '0') {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 重新从网络获取简历以保证本地数据与服务器一致
	 * @param map
	 * @param resume_id
	 * @throws ParseException
	 * @throws IOException
	 * @throws JSONException
	 */
	public void getResumeFromNet(Map<String, String> map, String resume_id) throws ParseException, IOException, JSONException {
		// Clears the caller's map and then puts the resume id into it, so any entries the caller
		// had in the map are lost.
		map.clear();
		map.put("resume_id", resume_id);
		HttpHelper httpHelper = new HttpHelper();		
		String resultJson = httpHelper.httpGetByAuth("https://api.example/v0/resume/personal_overview");
		JSONObject resumeJson = new JSONObject(resultJson);
		// The JSON must have an integer "code". A non-zero code leaves the stored resume and the
		// cache unchanged; a missing key or invalid JSON throws JSONException to the caller.
		int code = resumeJson.getInt("code");
		if(code==0) {
			SharedPreferences.Editor editor = SuperResumeApplication.getInstance().getSharedPreferences().edit();
			// Only the "data" member is stored, as a string, under the same "resumeJson" key that
			// getResume, getHope, getUser_2 and getResumeId read.
			editor.putString("resumeJson", resumeJson.getString("data"));
			editor.commit();
			
			// The cache is dropped and rebuilt right away, so the in-memory Resume matches the
			// data that was just stored.
			SuperResumeApplication.getInstance().setResume(null);
			SuperResumeApplication.getInstance().getResume();
		}
	}
	

	public void setRecommendSkills(List<Skill> recommendSkills) {
		this.recommendSkills = recommendSkills;
	}

	public List<Skill> getRecommendSkills() {
		return recommendSkills;
	}

	/**
	 * Holds whatever list was last set, or null if none has been set; no other method here reads
	 * it.
	 */
	private List<Skill> recommendSkills;  //专业技能提示列表
	
}
