/*
 * Imports a user's resume from a remote job-site API in the background and uploads it as JSON to
 * this app's own server. The constructor builds a shared query prefix from a device hash, then
 * doInBackground calls the fetch methods in a fixed order: login, pick a resume, basic info, work
 * items, education items, expectations, languages. Each fetch method parses an XML reply with
 * dom4j, returns 0 when the reply's result element is 0, and fills the shared Resume field.
 * Progress and failures reach the UI only as Handler messages with integer codes.
 */
package com.ixdera.superresume.activity.resume.task;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixdera.entity.Certification;
import com.ixdera.entity.Education;
import com.ixdera.entity.Hope;
import com.ixdera.entity.Language;
import com.ixdera.entity.Resume;
import com.ixdera.entity.Work;
import com.ixdera.http.HttpHelper;
import com.ixdera.superresume.Constants;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.utils.LogUtil;
import com.ixdera.utils.MD5;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.ParseException;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONObject;

public class Import51jobAsyncTask extends AsyncTask<Void, Void, Void> {
	private Handler handler;
	private String username;
	private String password;
	private String guid;
	private String uuid;
	private String partner;
	/**
	 * Sent in every request's query string as part of basicRequestHeader, so changing it changes
	 * every call made here.
	 */
	private String version = "402";
	private SharedPreferences sharedPreferences;
	/**
	 * Query-string prefix built once in the constructor and prepended to every request URL in this
	 * class.
	 */
	private String basicRequestHeader;
	/**
	 * accountid and key are null until auth51 succeeds; every later request puts both in its URL,
	 * so auth51 must run first.
	 */
	private String accountid;
	private String key;
	/**
	 * Shared accumulator: each fetch method writes into it, and doInBackground serializes it once
	 * all of them have succeeded.
	 */
	private Resume resume;
	

	
	public Import51jobAsyncTask(Handler handler,
			String username, String password,SharedPreferences sharedPreferences) {
		this.handler = handler;
		this.username = username;
		this.password = password;
		this.sharedPreferences = sharedPreferences;

		// partner, guid and uuid all get the same MD5 hash of the device IMEI, so one device
		// always sends the same three identifiers.
		this.uuid = MD5.encode(SuperResumeApplication.getInstance().getPhoneIMEI());
		this.partner = uuid;
		this.guid = uuid;
		basicRequestHeader = "partner=" + partner + "&uuid=" + uuid + "&version="
				+ version + "&guid=" + guid;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// A new Resume on each run, so lists appended by the detail methods start empty
			// instead of growing across runs.
			resume = new Resume();
			// Each step below runs only if the one before it returned non-zero; a zero sends code
			// 511 for the login or 512 for any read step, and the chain stops there.
			int result51 = auth51();
			if (result51 == 0) {
				handler.sendMessage(handler.obtainMessage(511,
						"用户名或密码验证失败"));
			} else {
				// Code 5110 tells the UI the login worked before the slower resume reads begin.
				handler.sendEmptyMessage(5110);
				// Status 2, meaning no resumes or no items, is non-zero and so counts as success
				// here, letting an empty section pass on to the next step.
				int resumeListResult = getResumeList();
				if (resumeListResult == 0) {
					handler.sendMessage(handler.obtainMessage(512,
							"读取简历信息失败"));
				} else {
					int basicResumeResult = getResumeBasicInfo();
					if (basicResumeResult == 0) {
						handler.sendMessage(handler.obtainMessage(512,
								"读取简历信息失败"));
					} else {
						int workListResult = getResumeWorkList();
						if (workListResult == 0) {
							handler.sendMessage(handler.obtainMessage(512,
									"读取简历信息失败"));
						} else {
							int educationListResult = getResumeEducationList();
							if (educationListResult == 0) {
								handler.sendMessage(handler.obtainMessage(512,
										"读取简历信息失败"));
							} else {
								
								int hope51Result = getResumeHope();
								if (hope51Result == 0) {
									handler.sendMessage(handler.obtainMessage(512,
											"读取简历信息失败"));
								} else {
									
										int languageListResult = getResumeLanguageList();
										if (languageListResult == 0) {
											handler.sendMessage(handler.obtainMessage(512,
													"读取简历信息失败"));
										} else {
											// Code 5120 marks that every read step finished; the
											// upload is then skipped entirely if the task was
											// cancelled meanwhile.
											handler.sendEmptyMessage(5120);
											if(!isCancelled()){
												
												HttpHelper httpHelper = new HttpHelper();
												Map<String, String> map = new HashMap<String, String>();
												// Gson turns the whole Resume into a JSON string,
												// sent as the single form field "txt".
												map.put("txt", new Gson().toJson(resume));
												LogUtil.logD(LogUtil.TAG, "-----Import51jobAsyncTask-----" + map.toString());
												String resultJson = httpHelper.httpPostByAuth("https://cvbankapi.example/v0/resume/import_from_51", map);
												LogUtil.logD(LogUtil.TAG, "-----Import51jobAsyncTask receiverJson-----" + resultJson);
												JSONObject jsonObject = new JSONObject(resultJson);
												// The server's reply must be a JSON object with an
												// int "code"; 0 means accepted, and the new
												// resume_id from "data" is saved so later screens
												// can find the imported resume.
												if (jsonObject.getInt("code") == 0) {
													JSONObject dataJsonObject = jsonObject.getJSONObject("data");	
													SharedPreferences.Editor editor = sharedPreferences.edit();
													editor.putString("resume_id", dataJsonObject.getString("resume_id"));
													editor.commit();

													handler.sendEmptyMessage(5130);
												} else {
													handler.sendMessage(handler.obtainMessage(513,
															"生成简历信息失败"));
												}
												// The login name is saved whenever the upload reply
												// parses, whether the server accepted the resume or
												// rejected it.
												SharedPreferences.Editor editor = sharedPreferences.edit();
												editor.putString("qcwy_username", username);
												editor.commit();
												
											}
										}
								}
							}
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception in any step, including network errors, malformed XML or a non-numeric
			// field handed to parseInt, ends up here and sends code 15 with the shared
			// network-error text.
			handler.sendMessage(handler.obtainMessage(15, Constants.net_error));
		}
		return null;
	}
	
	/**
	 * Logs in with the stored username and password; on success it stores accountid and key for
	 * all later calls and seeds the resume's mobile and email, using empty strings for missing
	 * elements.
	 */
	public int auth51() throws ParseException, IOException, DocumentException{
		int status = 0;
		HttpHelper httphelper = new HttpHelper();
		Map<String, String> args = new HashMap<String, String>();
		args.put("username", username);
		args.put("pwd", password);
		String resultString = "";
		resultString = httphelper.httpPostBy51("https://api.51job.com/api/user/login.php?"+basicRequestHeader, args);
		Document doc = DocumentHelper.parseText(resultString);// 将字符串转为XML
		Element rootElt = doc.getRootElement();// 获取根节点
		// If the reply has no result element, parseInt gets null and throws, which the caller
		// reports as a network error.
		int result = Integer.parseInt(rootElt.elementTextTrim("result"));
		if(result == 0){
			status = 0;
		}else{
			Element resultbodyElement = rootElt.element("resultbody");
			accountid = resultbodyElement.elementTextTrim("accountid");
			String mobilephone = resultbodyElement.elementTextTrim("mobilephone");
			key = resultbodyElement.elementTextTrim("key");
			String email = resultbodyElement.elementTextTrim("email");
			
			resume.setMobile(mobilephone == null ? "" :mobilephone);
			resume.setEmail(email == null ? "" :email);
			status = 1;
		}
		return status;
	}
	
	/**
	 * Returns 0 on a failed reply, 2 when totalcount is below 1, and 1 after choosing which resume
	 * to import.
	 */
	public int getResumeList() throws ParseException, IOException, DocumentException{
		int status = 0;
		int last_cprogress = 0;
		
		HttpHelper httphelper = new HttpHelper();
		String resultString = "";
			resultString = httphelper.httpGetBy51job("https://api.51job.com/api/user/get_resume_list.php?"+basicRequestHeader+"&accountid="+accountid+"&key="+key);

		Document doc = DocumentHelper.parseText(resultString);// 将字符串转为XML
		Element rootElt = doc.getRootElement();// 获取根节点
		int result = Integer.parseInt(rootElt.elementTextTrim("result"));
		if(result == 0){
			status = 0;
		}else{
			Element resultbodyElement = rootElt.element("resultbody");
			int totalcount = Integer.parseInt(resultbodyElement.elementTextTrim("totalcount"));
			if(totalcount < 1){
				status = 2;
			}else{
				List<Element> itemList = resultbodyElement.elements("item");
				for(int j = 0;j< itemList.size();j++){
					Element element = itemList.get(j);
					String resume_id = element.elementTextTrim("userid");
					int cprogress = Integer.parseInt(element.elementTextTrim("cprogress"));
					// The first item is always taken because resume_id starts null, and after that
					// only a strictly higher cprogress replaces it. For items with cprogress 40,
					// 80, 80 the second is chosen, since the tie with the third does not replace
					// it.
					if(cprogress>last_cprogress || resume.getResume_id() == null){
						last_cprogress = cprogress;
						resume.setResume_id(resume_id);
					}
				}
				status = 1;
			}
		}
		return status;
	}
	
	/**
	 * Reads the chosen resume's personal fields; mobilephone here overwrites the one set by
	 * auth51.
	 */
	public int getResumeBasicInfo() throws ParseException, IOException, DocumentException{
		int status = 0;
		HttpHelper httphelper = new HttpHelper();
		String resultString = "";
			resultString = httphelper.httpGetBy51job("https://api.51job.com/api/resume/get_base_info.php?"+basicRequestHeader+"&accountid="+accountid+"&key="+key+"&language=c&userid="+resume.getResume_id());

		Document doc = DocumentHelper.parseText(resultString);// 将字符串转为XML
		Element rootElt = doc.getRootElement();// 获取根节点
		int result = Integer.parseInt(rootElt.elementTextTrim("result"));
		if(result == 0){
			status = 0;
		}else{
			Element resultbodyElement = rootElt.element("resultbody");
			//姓名
			String name = resultbodyElement.elementTextTrim("name");
			resume.setName(name == null ? "" :name);
			//性别
			String gendername = resultbodyElement.elementTextTrim("gendername");
			// Only the exact gender text compared here gives 1; any other value, or none, gives 0.
			if("男".equals(gendername)){
				resume.setGender(1);
			}else{
				resume.setGender(0);
			}
			//出生日期
			String birthday = resultbodyElement.elementTextTrim("birthday");
			// A value of the form YYYY-MM-DD gives birthyear YYYY and birthmonth MM with any
			// leading zero kept; if it is empty, a fixed year and month 1 are used. A value with
			// no dash makes the index 1 read throw.
			if(!TextUtils.isEmpty(birthday)){
				String[] birthArray = birthday.split("-");
				resume.setBirthyear(birthArray[0]);
				resume.setBirthmonth(birthArray[1]);
			}else{
				resume.setBirthyear("2013");
				resume.setBirthmonth("1");
			}
			//手机号码
			String mobilephone = resultbodyElement.elementTextTrim("mobilephone");
			resume.setMobile(mobilephone == null ? "" :mobilephone);
			//工作年限
			String workyearname = resultbodyElement.elementTextTrim("workyear");
			
			// The API sends a band code, not a year; it is turned into the calendar year work
			// began, which is stored as a string.
			if(!TextUtils.isEmpty(workyearname)){
				int workyear = Integer.parseInt(workyearname);
				int workyearresult = 0;
			Calendar cal = Calendar.getInstance();
			int mYear = cal.get(Calendar.YEAR);
			// Codes 1 and 2 and any unknown code give the current year; code 3 gives one year
			// earlier, up to code 8, which gives ten years earlier. For example, code 6 gives the
			// current year minus 5.
			switch (workyear) {
			case 1:
			case 2:
				workyearresult = mYear;
				break;
			case 3:
				workyearresult = mYear-1;
				break;
			case 4:
				workyearresult = mYear-2;
				break;
			case 5:
				workyearresult = mYear-3;
				break;
			case 6:
				workyearresult = mYear-5;
				break;
			case 7:
				workyearresult = mYear-8;
				break;
			case 8:
				workyearresult = mYear-10;
				break;


			default:
				workyearresult = mYear;
				break;
			}
			resume.setWorkyear(""+workyearresult);
			}else{
				resume.setWorkyear("2013");
			}
			// The month is always 1, whatever the year source.
			resume.setWorkmonth("1");

			
			//城市
			String locationname = resultbodyElement.elementTextTrim("locationname");
			resume.setCityname(locationname == null ? "" :locationname);
			resultbodyElement.elementTextTrim("situation");
			//标签
			String resumekey = resultbodyElement.elementTextTrim("resumekey");
			if (!TextUtils.isEmpty(resumekey)) {
				// Tags come space-separated and are stored comma-separated, so "java sql" becomes
				// "java,sql"; a missing or empty value becomes an empty string.
				resumekey = resumekey.replaceAll(" ", ",");
				resume.setLabels(resumekey);
			}else{
				resume.setLabels("");
			}
			
			//婚姻状况
			resume.setMarital("2");
			// Avatar is always empty, because no image is fetched from the API.
			resume.setAvatarurl("");
			status = 1;
		}
		return status;
	}
	
	/**
	 * Lists the work item ids and fetches each item's details in order, appending one Work per
	 * successful detail reply.
	 */
	public int getResumeWorkList() throws ParseException, IOException, DocumentException{
		int status = 0;
		HttpHelper httphelper = new HttpHelper();
		String resultString = "";
			resultString = httphelper.httpGetBy51job("https://api.51job.com/api/resume/get_workexp_list.php?"+basicRequestHeader+"&accountid="+accountid+"&key="+key+"&language=c&userid="+resume.getResume_id());

		Document doc = DocumentHelper.parseText(resultString);// 将字符串转为XML
		Element rootElt = doc.getRootElement();// 获取根节点
		int result = Integer.parseInt(rootElt.elementTextTrim("result"));
		if(result == 0){
			status = 0;
		}else{
			Element resultbodyElement = rootElt.element("resultbody");
			List<Element> workList = resultbodyElement.elements("item");
			// An empty list gives status 2, which the caller still treats as success, so a resume
			// with no work history still imports.
			if(workList == null || workList.isEmpty()){
				status = 2;
			}else{
				
				for(int j = 0;j<workList.size();j++){
					Element workIdElement = workList.get(j);
					String workid = workIdElement.elementTextTrim("workid");
					// The detail call's status is not checked: a reply with result 0 adds nothing
					// and the loop goes on to the next id.
					getResumeWorkDetail(workid);
				}
				
				status = 1;
			}
		}
		return status;
	}
	
	/**
	 * Fetches one work item and appends it to the resume's work list, creating the list on first
	 * use.
	 */
	public int getResumeWorkDetail(String workid)  throws ParseException, IOException, DocumentException{
		int status = 0;
		HttpHelper httphelper = new HttpHelper();
		String resultString = "";
			resultString = httphelper.httpGetBy51job("https://api.51job.com/api/resume/get_workexp_info.php?"+basicRequestHeader+"&accountid="+accountid+"&key="+key+"&language=c&userid="+resume.getResume_id()+"&workid="+workid);

		Document doc = DocumentHelper.parseText(resultString);// 将字符串转为XML
		Element rootElt = doc.getRootElement();// 获取根节点
		int result = Integer.parseInt(rootElt.elementTextTrim("result"));
		if(result == 0){
			status = 0;
		}else{
			Element resultbodyElement = rootElt.element("resultbody");
			//工作经验
			List<Work> workList = resume.getWorks();
			if(workList == null){
				workList = new ArrayList<>();
			}
			
			Work work = new Work();
			//开始时间
			String timefrom = resultbodyElement.elementTextTrim("timefrom");
			// A start of the form YYYY-MM gives year and month; empty gives "0" for both. A value
			// with no dash throws at index 1.
			if(!TextUtils.isEmpty(timefrom)){
				String[] timefromArray = timefrom.split("-");
				work.setSyear(timefromArray[0]);
				work.setSmonth(timefromArray[1]);
			}else{
				work.setSyear("0");
				work.setSmonth("0");
			}
			//结束时间
			String timeto = resultbodyElement.elementTextTrim("timeto");
			if(!TextUtils.isEmpty(timeto)){
				// The fixed text compared here marks an ongoing job: untilnow is "1" and the end
				// year and month are "0".
				if("至今".equals(timeto)){
					work.setUntilnow("1");
					work.setEyear("0");
					work.setEmonth("0");
				}else{
					String[] timetoArray = timeto.split("-");
					work.setEyear(timetoArray[0]);
					work.setEmonth(timetoArray[1]);
					work.setUntilnow("0");
				}
			}else{
				// A missing end date is treated the same as the ongoing case.
				work.setUntilnow("1");
				work.setEyear("0");
				work.setEmonth("0");
			}
			//单位名称
			String coname = resultbodyElement.elementTextTrim("coname");
			work.setCompany_name(coname == null ? "" :coname);
			//所属行业
			String indtypename = resultbodyElement.elementTextTrim("indtypename");
			work.setIndustry_name(indtypename == null ? "" :indtypename);
			//所属部门
			String department = resultbodyElement.elementTextTrim("department");
			work.setDepartment(department == null ? "" :department);
			//职位
			String funtypename = resultbodyElement.elementTextTrim("funtypename");
			work.setPosition_name(funtypename == null ? "" :funtypename);
			//工作描述
			String workdesc = resultbodyElement.elementTextTrim("workdesc");
			work.setJd(workdesc == null ? "" :workdesc);

			workList.add(work);
			resume.setWorks(workList);
			status = 1;
		}
		return status;
	}
	
	/**
	 * Same flow as the work list: fetch ids, then fetch details one by one; an empty list gives
	 * status 2.
	 */
	public int getResumeEducationList() throws ParseException, IOException, DocumentException{
		int status = 0;
		HttpHelper httphelper = new HttpHelper();
		String resultString = "";
			resultString = httphelper.httpGetBy51job("https://api.51job.com/api/resume/get_eduexp_list.php?"+basicRequestHeader+"&accountid="+accountid+"&key="+key+"&language=c&userid="+resume.getResume_id());

		Document doc = DocumentHelper.parseText(resultString);// 将字符串转为XML
		Element rootElt = doc.getRootElement();// 获取根节点
		int result = Integer.parseInt(rootElt.elementTextTrim("result"));
		if(result == 0){
			status = 0;
		}else{
			Element resultbodyElement = rootElt.element("resultbody");
			List<Element> educationList = resultbodyElement.elements("item");
			if(educationList == null || educationList.isEmpty()){
				status = 2;
			}else{
				for(int j = 0;j< educationList.size();j++){
					Element eduIdElement = educationList.get(j);
					String eduid = eduIdElement.elementTextTrim("eduid");
					getResumeEducationDetail(eduid);
				}

				status = 1;
			}
		}
		return status;
	}
	
	/**
	 * Mirrors getResumeWorkDetail: the same date parsing and ongoing rules, then school, major,
	 * degree and summary with empty-string defaults, appended to the resume's education list.
	 */
	public int getResumeEducationDetail(String eduid)  throws ParseException, IOException, DocumentException{
		int status = 0;
		HttpHelper httphelper = new HttpHelper();
		String resultString = "";
			resultString = httphelper.httpGetBy51job("https://api.51job.com/api/resume/get_eduexp_info.php?"+basicRequestHeader+"&accountid="+accountid+"&key="+key+"&language=c&userid="+resume.getResume_id()+"&eduid="+eduid);

		Document doc = DocumentHelper.parseText(resultString);// 将字符串转为XML
		Element rootElt = doc.getRootElement();// 获取根节点
		int result = Integer.parseInt(rootElt.elementTextTrim("result"));
		if(result == 0){
			status = 0;
		}else{
			Element resultbodyElement = rootElt.element("resultbody");
			List<Education> educationList = resume.getEducations();
			if(educationList == null){
				educationList = new ArrayList<>();
			}
			Education edcation = new Education();
			//开始时间
			String timefrom = resultbodyElement.elementTextTrim("timefrom");
			if(!TextUtils.isEmpty(timefrom)){
				String[] timefromArray = timefrom.split("-");
				edcation.setSyear(timefromArray[0]);
				edcation.setSmonth(timefromArray[1]);
			}else{
				edcation.setSyear("0");
				edcation.setSmonth("0");
			}
			//结束时间
			String timeto = resultbodyElement.elementTextTrim("timeto");
			if(!TextUtils.isEmpty(timeto)){
				if("至今".equals(timeto)){
					edcation.setUntilnow("1");
					edcation.setEyear("0");
					edcation.setEmonth("0");
				}else{
					String[] timetoArray = timeto.split("-");
					edcation.setEyear(timetoArray[0]);
					edcation.setEmonth(timetoArray[1]);
					edcation.setUntilnow("0");
				}
			}else{
				edcation.setUntilnow("1");
				edcation.setEyear("0");
				edcation.setEmonth("0");
			}
			//学校名称
			String schoolname = resultbodyElement.elementTextTrim("schoolname");
			edcation.setSchool(schoolname == null ? "" :schoolname);
			//专业名称
			String majorname = resultbodyElement.elementTextTrim("majorname");
			edcation.setMajor(majorname == null ? "" :majorname);
			//学位
			String degreename = resultbodyElement.elementTextTrim("degreename");
			edcation.setDegreename(degreename == null ? "" :degreename);
			//教育描述
			String edudesc = resultbodyElement.elementTextTrim("edudesc");
			edcation.setSummary(edudesc == null ? "" :edudesc);

			educationList.add(edcation);
			resume.setEducations(educationList);
			status = 1;
		}
		return status;
	}
	
	/**
	 * Reads the job expectations into one Hope object that replaces any earlier one on the resume.
	 */
	public int getResumeHope() throws ParseException, IOException, DocumentException{
		int status = 0;
		HttpHelper httphelper = new HttpHelper();
		String resultString = "";
			resultString = httphelper.httpGetBy51job("https://api.51job.com/api/resume/get_expect_info.php?"+basicRequestHeader+"&accountid="+accountid+"&key="+key+"&language=c&userid="+resume.getResume_id());
		Document doc = DocumentHelper.parseText(resultString);// 将字符串转为XML
		Element rootElt = doc.getRootElement();// 获取根节点
		int result = Integer.parseInt(rootElt.elementTextTrim("result"));
		if(result == 0){
			status = 0;
		}else{
			Element resultbodyElement = rootElt.element("resultbody");
			Hope hope = new Hope();
			String expectareaname = resultbodyElement.elementTextTrim("expectareaname");
			// Unlike the other fields, the area name has no empty-string default, so it may stay
			// null.
			hope.setHope_cityname(expectareaname);
			String expectsalary = resultbodyElement.elementTextTrim("expectsalary");
			// This default text is kept when the salary element is empty or holds a code outside
			// the cases below.
			String hope_salaryname ="面议";
			if(!TextUtils.isEmpty(expectsalary)){
				int what = Integer.parseInt(expectsalary);
				// Band codes become salary strings: 1 gives "1500", 8 gives "15000", and both 11
				// and 12 give "50000". A non-numeric value throws NumberFormatException, which the
				// caller reports as a network error.
				switch (what) {
				case 0:
					//面议
					hope_salaryname ="面议";
					
					break;

				case 1:
					hope_salaryname ="1500";
					break;
					
				case 2:
					hope_salaryname ="2000";
					break;
					
				case 3:
					hope_salaryname ="3000";
					break;

				case 4:
					hope_salaryname ="4500";

					break;
					
				case 5:
					hope_salaryname ="6000";

					break;
				case 6:
					hope_salaryname ="8000";

					break;
				case 7:
					hope_salaryname ="10000";

					break;
				case 8:
					hope_salaryname ="15000";

					break;
				case 9:
					hope_salaryname ="20000";

					break;
				case 10:
					hope_salaryname ="30000";

					break;
				case 11:
					hope_salaryname ="50000";

					break;
				case 12:
					hope_salaryname ="50000";

					break;

				default:
					hope_salaryname ="面议";
					
					break;
				}
				hope.setHope_salaryname(hope_salaryname);
			}else{
				hope.setHope_salaryname(hope_salaryname);
			}
			
			String expectindustryname = resultbodyElement.elementTextTrim("expectindustryname");
			hope.setHope_industryname(expectindustryname == null ? "" :expectindustryname);
			String expectfuncname = resultbodyElement.elementTextTrim("expectfuncname");
			hope.setHope_position(expectfuncname == null ? "" :expectfuncname);
			String selfinfo = resultbodyElement.elementTextTrim("selfinfo");
			hope.setHope_introduction(selfinfo == null ? "" :selfinfo);
			String entrytime = resultbodyElement.elementTextTrim("entrytime");
			// Entry-time codes become text labels: 1 and 2 share one label, 3 and 4 each have
			// their own, and 5, 6 or any unknown code leave this default.
			String hope_arrivedin_name ="待定";
			if(!TextUtils.isEmpty(entrytime)){
				int what = Integer.parseInt(entrytime);
				switch (what) {
				case 1:
				case 2: 
					hope_arrivedin_name ="一周内";
					break;
					
				case 3: 
					hope_arrivedin_name ="一个月内";
					break;
					
				case 4: 
					hope_arrivedin_name ="三个月内";
					break;
					
				case 5: 
				case 6: 
					hope_arrivedin_name ="待定";
					break;
			
				default:
					
					break;
				}
				hope.setHope_arrivedin_name(hope_arrivedin_name);
			}else{
				hope.setHope_arrivedin_name(hope_arrivedin_name);
			}
			
			resume.setHopes(hope);
			status = 1;
		}
		return status;
	}
	
	/**
	 * Same list-then-detail flow, for training or certification items keyed by trainid; returns 2
	 * on an empty list.
	 */
	public int getResumeCertificationList() throws ParseException, IOException, DocumentException{
		int status = 0;
		HttpHelper httphelper = new HttpHelper();
		String resultString = "";
			resultString = httphelper.httpGetBy51job("https://api.51job.com/api/resume/get_trainexp_list.php?"+basicRequestHeader+"&accountid="+accountid+"&key="+key+"&language=c&userid="+resume.getResume_id());

		Document doc = DocumentHelper.parseText(resultString);// 将字符串转为XML
		Element rootElt = doc.getRootElement();// 获取根节点
		int result = Integer.parseInt(rootElt.elementTextTrim("result"));
		if(result == 0){
			status = 0;
		}else{
			Element resultbodyElement = rootElt.element("resultbody");
			List<Element> certificationList = resultbodyElement.elements("item");
			if(certificationList == null || certificationList.isEmpty()){
				status = 2;
			}else{
				for(int j = 0;j< certificationList.size();j++){
					Element trainIdElement = certificationList.get(j);
					String trainid = trainIdElement.elementTextTrim("trainid");
					getResumeCertificationDetail(trainid);
				}
				status = 1;
			}
		}
		return status;
	}
	
	/**
	 * Appends one Certification, using the end date as the date obtained and the training credit
	 * text as the name.
	 */
	public int getResumeCertificationDetail(String trainid)  throws ParseException, IOException, DocumentException{
		int status = 0;
		HttpHelper httphelper = new HttpHelper();
		String resultString = "";
			resultString = httphelper.httpGetBy51job("https://api.51job.com/api/resume/get_eduexp_info.php?"+basicRequestHeader+"&accountid="+accountid+"&key="+key+"&language=c&userid="+resume.getResume_id()+"&trainid="+trainid);

		Document doc = DocumentHelper.parseText(resultString);// 将字符串转为XML
		Element rootElt = doc.getRootElement();// 获取根节点
		int result = Integer.parseInt(rootElt.elementTextTrim("result"));
		if(result == 0){
			status = 0;
		}else{
			Element resultbodyElement = rootElt.element("resultbody");
			List<Certification> certificationList = resume.getCertification();
			if(certificationList == null){
				certificationList = new ArrayList<>();
			}
			Certification certification = new Certification();
			String timeto = resultbodyElement.elementTextTrim("timeto");
			certification.setCertification_got_at(timeto == null ? "" :timeto);
			// The score is always "0", because no score is read from the reply.
			certification.setCertification_score("0");
			String traincredit = resultbodyElement.elementTextTrim("traincredit");
			certification.setCertification_name(traincredit == null ? "" :traincredit);
			certificationList.add(certification);
			resume.setCertification(certificationList);
			status = 1;
		}
		return status;
	}
	
	/**
	 * Fetches language entries by their index field and appends one Language per successful detail
	 * reply.
	 */
	public int getResumeLanguageList() throws ParseException, IOException, DocumentException{
		int status = 0;
		HttpHelper httphelper = new HttpHelper();
		String resultString = "";
			resultString = httphelper.httpGetBy51job("https://api.51job.com/api/resume/get_language_list.php?"+basicRequestHeader+"&accountid="+accountid+"&key="+key+"&language=c&userid="+resume.getResume_id());

		Document doc = DocumentHelper.parseText(resultString);// 将字符串转为XML
		Element rootElt = doc.getRootElement();// 获取根节点
		int result = Integer.parseInt(rootElt.elementTextTrim("result"));
		if(result == 0){
			status = 0;
		}else{
			Element resultbodyElement = rootElt.element("resultbody");
			List<Element> languageList = resultbodyElement.elements("item");
			if(languageList == null || languageList.isEmpty()){
				status = 2;
			}else{
				for(int j = 0;j< languageList.size();j++){
					Element indexElement = languageList.get(j);
					String index = indexElement.elementTextTrim("index");
					getResumeLanguageDetail(index);
				}
				status = 1;
			}
		}
		return status;
	}
	
	/**
	 * Appends one Language whose name and read-write level come from the reply; missing elements
	 * become empty strings.
	 */
	public int getResumeLanguageDetail(String index)  throws ParseException, IOException, DocumentException{
		int status = 0;
		HttpHelper httphelper = new HttpHelper();
		String resultString = "";
			resultString = httphelper.httpGetBy51job("https://api.51job.com/api/resume/get_language_info.php?"+basicRequestHeader+"&accountid="+accountid+"&key="+key+"&language=c&userid="+resume.getResume_id()+"&index="+index);

		Document doc = DocumentHelper.parseText(resultString);// 将字符串转为XML
		Element rootElt = doc.getRootElement();// 获取根节点
		int result = Integer.parseInt(rootElt.elementTextTrim("result"));
		if(result == 0){
			status = 0;
		}else{
			Element resultbodyElement = rootElt.element("resultbody");
			List<Language> languageList = resume.getLanguage();
			if(languageList == null){
				languageList = new ArrayList<>();
			}
			Language language = new Language();
			String forlangname = resultbodyElement.elementTextTrim("forlangname");
			language.setLanguage_name(forlangname == null ? "" :forlangname);
			String mastername = resultbodyElement.elementTextTrim("mastername");
			language.setRw_level_name(mastername == null ? "" :mastername);
			languageList.add(language);
			// The listening-speaking level is a copy of the read-write level. It is set after the
			// add, and the list holds this same object, so the copy still appears in the
			// serialized resume.
			language.setLs_level_name(language.getRw_level_name());
			resume.setLanguage(languageList);
			status = 1;
		}
		return status;
	}

}
