package com.ixdera.superresume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ixdera.entity.Education;
import com.ixdera.entity.Resume;
import com.ixdera.entity.User;
import com.ixdera.entity.Work;
import com.ixdera.superresume.activity.position.entity.City;
import com.ixdera.superresume.activity.position.entity.Positionlevel1;
import com.ixdera.superresume.activity.position.entity.Positionlevel2;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How SuperResumeApplication reads the documents it keeps in preferences: the resume
 * ("resumeJson"), the public dictionaries ("public_data_v2.4") and the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperResumeApplicationTest {
	private SuperResumeApplication app;

	/**
	 * Single quotes are turned into double quotes after joining, so no value here may contain an
	 * apostrophe.
	 */
	private static final String RESUME = ("{'resume_id':'7','name':'张三','cityname':'北京','gender':1,"
			+ "'avatarurl':'http://img/a.jpg','birthmonth':'5','birthyear':'1990','mobile':'13800000000',"
			+ "'email':'a@b.cn','workyear':'2012','workmonth':'7','marital':'2','completeness':'80',"
			+ "'user_id':'u1','currentcompany':'甲公司','currentposition':'工程师','industryname':'互联网',"
			+ "'works':[{'work_id':'w1','company_name':'甲公司','position_name':'工程师','jd':'写代码',"
			+ "'department':'研发','untilnow':'1','syear':'2015','smonth':'3','eyear':'2016','emonth':'1'},"
			+ "{'work_id':'w2','company_name':'乙公司','position_name':'实习','jd':'','department':'',"
			+ "'untilnow':'0','syear':'2012','smonth':'7','eyear':'2015','emonth':'2'}],"
			+ "'educations':[{'edu_id':'e1','school':'某大学','degreename':'本科','major':'计算机',"
			+ "'summary':'','untilnow':'0','syear':'2008','smonth':'9','eyear':'2012','emonth':'6'}],"
			+ "'projects':[],'skill':[{'skill_id':'s1','skill_duration':'3','skill_name':'Java'}],"
			+ "'certification':[{'certification_id':'c1','certification_name':'CET-6'}],"
			+ "'language':[{'language_id':'l1','language_name':'英语','rw_level_name':'熟练'}],"
			+ "'hopes':{'hope_id':'h1','hope_salaryname':'10000','hope_industryname':'互联网',"
			+ "'hope_cityname':'北京','hope_position':'工程师'},"
			+ "'bio':{'bio_id':'b1','bio_content':'自我评价'}}").replace('\'', '"');

	private static final String PUBLIC_DATA = ("{'city':[{'cityid':1,'cityname':'北京','regionid':10},"
			+ "{'cityid':2,'cityname':'天津','regionid':10}],"
			+ "'rr_industry_new':[{'industry_id':3,'industry_name':'互联网','positions':"
			+ "[{'position_id':31,'position_name':'开发'},{'position_id':32,'position_name':'测试'}]},"
			+ "{'industry_id':4,'industry_name':'金融','positions':[{'position_id':41,'position_name':'分析'}]}],"
			+ "'positionlevel2':[{'level1id':1,'positionid':11,'positionname':'后端'}]}").replace('\'', '"');

	@Before
	public void setUp() {
		// Robolectric builds a fresh application per test, so each test starts with empty
		// preferences. The null cases rely on this.
		app = (SuperResumeApplication) RuntimeEnvironment.getApplication();
	}

	private void put(String key, String value) {
		// commit() writes synchronously, so the read that follows sees the value.
		app.getSharedPreferences().edit().putString(key, value).commit();
	}

	@Test
	public void getResumeReadsEverySection() {
		put("resumeJson", RESUME);
		Resume resume = app.getResume();
		assertEquals("张三", resume.getName());
		assertEquals(Integer.valueOf(1), resume.getGender());
		assertEquals("http://img/a.jpg", resume.getAvatarurl());
		Work ongoing = resume.getWorks().get(0);
		// untilnow "1": the end date in the document is not read
		assertEquals("2015", ongoing.getSyear());
		assertNull(ongoing.getEyear());
		// The second work has untilnow "0", so its end year is kept.
		assertEquals("2015", resume.getWorks().get(1).getEyear());
		Education edu = resume.getEducations().get(0);
		assertEquals("6", edu.getEmonth());
		assertEquals("Java", resume.getSkill().get(0).getSkill_name());
		assertEquals("CET-6", resume.getCertification().get(0).getCertification_name());
		assertEquals("英语", resume.getLanguage().get(0).getLanguage_name());
		assertEquals("h1", resume.getHopes().getHope_id());
		assertEquals("自我评价", resume.getBio().getBio_content());
		assertEquals(0, resume.getProjects().size());
	}

	@Test
	public void savedAvatarWinsOverDocument() {
		put("resumeJson", RESUME);
		put("resume_avatar", "http://img/new.jpg");
		assertEquals("http://img/new.jpg", app.getResume().getAvatarurl());
	}

	@Test
	public void resumeIdZeroHoldsOnlyTheId() {
		// A resume_id of "0" yields a resume holding just the id, with every other field null, and
		// works null rather than empty.
		put("resumeJson", "{\"resume_id\":\"0\"}");
		Resume resume = app.getResume();
		assertEquals("0", resume.getResume_id());
		assertNull(resume.getName());
		assertNull(resume.getWorks());
	}

	@Test
	public void missingRequiredKeyFailsTheWholeParse() throws Exception {
		JSONObject doc = new JSONObject(RESUME);
		// Removing one key the parser requires gives null for the whole resume, not a partial one.
		doc.remove("email");
		put("resumeJson", doc.toString());
		assertNull(app.getResume());
	}

	@Test
	public void incompleteHopesAndNoBioLeaveThemNull() throws Exception {
		JSONObject doc = new JSONObject(RESUME);
		// Missing one hopes key nulls only the hopes, and getHope too, while the rest of the
		// resume still parses.
		doc.getJSONObject("hopes").remove("hope_position");
		doc.remove("bio");
		put("resumeJson", doc.toString());
		Resume resume = app.getResume();
		assertEquals("张三", resume.getName());
		assertNull(resume.getHopes());
		assertNull(resume.getBio());
		assertNull(app.getHope());
	}

	@Test
	public void parsedResumeIsKeptUntilReset() throws Exception {
		put("resumeJson", RESUME);
		Resume first = app.getResume();
		// The parsed resume is cached: a new document in preferences is not read until
		// setResume(null) clears the cache.
		put("resumeJson", new JSONObject(RESUME).put("name", "李四").toString());
		assertSame(first, app.getResume());
		app.setResume(null);
		assertEquals("李四", app.getResume().getName());
	}

	@Test
	public void noResumeDocumentGivesNull() {
		assertNull(app.getResume());
		assertNull(app.getResumeId());
	}

	@Test
	public void publicDataReadersParseTheDocument() {
		put("public_data_v2.4", PUBLIC_DATA);
		List<City> cities = app.getAllCity();
		assertEquals(2, cities.size());
		assertEquals("天津", cities.get(1).getCityname());
		assertEquals(10, cities.get(1).getRegionid());
		assertEquals(4, app.getRRIndustryNew().get(1).getIndustryid());
		Positionlevel2 level2 = app.getAllPositionlevel2s().get(0);
		assertEquals(1, level2.getLevel1id());
		assertEquals(11, level2.getPositionid());
	}

	@Test
	public void positionsAreReadForTheChosenIndustryOnly() {
		put("public_data_v2.4", PUBLIC_DATA);
		List<Positionlevel1> positions = app.getRRPositionByIndustryNew(3);
		assertEquals(2, positions.size());
		assertEquals(32, positions.get(1).getPositionid());
		assertEquals("测试", positions.get(1).getPositionname());
		// An industry id that is not in the document gives an empty list, not null.
		assertEquals(0, app.getRRPositionByIndustryNew(99).size());
	}

	@Test
	public void readerWithoutDocumentReturnsNullAndRetriesLater() {
		// A null from a missing document is not cached: once the document is written, the next
		// call parses it.
		assertNull(app.getAllCity());
		put("public_data_v2.4", PUBLIC_DATA);
		assertEquals(2, app.getAllCity().size());
	}

	@Test
	public void readerWithoutItsArrayReturnsNull() {
		put("public_data_v2.4", PUBLIC_DATA);
		// PUBLIC_DATA has no region or salary array, so these readers give null instead of an
		// empty list.
		assertNull(app.getAllRegion());
		assertNull(app.getAllSalaryRange());
	}

	@Test
	public void userComesFromUserJsonWithoutResume() {
		// Without a resume document, every field is taken from user_json.
		put("user_json", "{\"uid\":\"u9\",\"credit\":\"5\",\"name\":\"王五\",\"positionname\":\"经理\"}");
		User user = app.getUser_2();
		assertEquals("u9", user.getUid());
		assertEquals("5", user.getCredit());
		assertEquals("王五", user.getName());
		assertEquals("经理", user.getPositionname());
	}

	@Test
	public void userFromResumeTakesUidAndCreditFromUserJson() {
		put("resumeJson", RESUME);
		// With only the resume, the uid comes from its user_id "u1" and the company from
		// currentcompany.
		User withoutUserJson = app.getUser_2();
		assertEquals("u1", withoutUserJson.getUid());
		assertEquals("甲公司", withoutUserJson.getCompany());
		put("user_json", "{\"uid\":\"u9\",\"credit\":\"5\",\"name\":\"王五\"}");
		User user = app.getUser_2();
		// With both documents present, uid and credit come from user_json. Name, position and
		// avatar come from the resume, so user_json's name "王五" is ignored.
		assertEquals("u9", user.getUid());
		assertEquals("5", user.getCredit());
		assertEquals("张三", user.getName());
		assertEquals("工程师", user.getPositionname());
		assertEquals("http://img/a.jpg", user.getAvatar());
	}
}
