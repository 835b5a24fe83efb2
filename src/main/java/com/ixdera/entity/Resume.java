package com.ixdera.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A whole resume. Field names are the keys Gson writes when a resume is uploaded by an import.
 */
public class Resume implements Serializable {
	/**
	 * Fixed so saved or passed copies still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Field names are the JSON keys; renaming one changes what Gson writes and what it reads back.
	 */
	private String resume_id;
	private String uid;
	private String name;
	/**
	 * An Integer, so a resume without gender leaves it null; unboxing getGender() to int then
	 * throws NullPointerException.
	 */
	private Integer gender;
	private String avatarurl;
	private String birthyear;
	private String birthmonth;
	private String mobile;
	private String email;
	private String cityname;
	private String workyear;
	private String workmonth;
	private String marital;
	private String completeness;
	private String labels;
	private String currentcompany;
	private String currentindustry;
	private String currentposition;
	private String currentsalaryname;
	/**
	 * Price and counts are strings; parse them before any arithmetic.
	 */
	private String price;
	private String view_count;
	private String download_count;
	/**
	 * Primitive flags default to 0 when never set, unlike gender.
	 */
	private int is_friend;
	private int is_apply;
	private int is_wait;
	/**
	 * Lists have no initializer, so they stay null, not empty, when absent; check for null before
	 * iterating.
	 */
	private List<Work> works;
	private List<Education> educations;
	private List<Project> projects;
	private List<Skill> skill;
	private List<Certification> certification;
	private List<Language> language;
	/**
	 * Single objects, not lists; null when the resume has none.
	 */
	private Hope hopes;
	private Bio bio;

	public String getResume_id() {
		return resume_id;
	}

	public void setResume_id(String resume_id) {
		this.resume_id = resume_id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	public String getBirthyear() {
		return birthyear;
	}

	public void setBirthyear(String birthyear) {
		this.birthyear = birthyear;
	}

	public String getBirthmonth() {
		return birthmonth;
	}

	public void setBirthmonth(String birthmonth) {
		this.birthmonth = birthmonth;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getWorkyear() {
		return workyear;
	}

	public void setWorkyear(String workyear) {
		this.workyear = workyear;
	}

	public String getWorkmonth() {
		return workmonth;
	}

	public void setWorkmonth(String workmonth) {
		this.workmonth = workmonth;
	}

	public void setMarital(String marital) {
		this.marital = marital;
	}

	public void setCompleteness(String completeness) {
		this.completeness = completeness;
	}

	public String getLabels() {
		return labels;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}

	public String getCurrentcompany() {
		return currentcompany;
	}

	public void setCurrentcompany(String currentcompany) {
		this.currentcompany = currentcompany;
	}

	public String getCurrentindustry() {
		return currentindustry;
	}

	public void setCurrentindustry(String currentindustry) {
		this.currentindustry = currentindustry;
	}

	public String getCurrentposition() {
		return currentposition;
	}

	public void setCurrentposition(String currentposition) {
		this.currentposition = currentposition;
	}

	public String getCurrentsalaryname() {
		return currentsalaryname;
	}

	public void setCurrentsalaryname(String currentsalaryname) {
		this.currentsalaryname = currentsalaryname;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getView_count() {
		return view_count;
	}

	public void setView_count(String view_count) {
		this.view_count = view_count;
	}

	public String getDownload_count() {
		return download_count;
	}

	public void setDownload_count(String download_count) {
		this.download_count = download_count;
	}

	public int getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(int is_friend) {
		this.is_friend = is_friend;
	}

	public int getIs_apply() {
		return is_apply;
	}

	public void setIs_apply(int is_apply) {
		this.is_apply = is_apply;
	}

	public int getIs_wait() {
		return is_wait;
	}

	public void setIs_wait(int is_wait) {
		this.is_wait = is_wait;
	}

	public List<Work> getWorks() {
		return works;
	}

	public void setWorks(List<Work> works) {
		this.works = works;
	}

	public List<Education> getEducations() {
		return educations;
	}

	public void setEducations(List<Education> educations) {
		this.educations = educations;
	}

	public List<Project> getProjects() {
		return projects;
	}

	public void setProjects(List<Project> projects) {
		this.projects = projects;
	}

	public List<Skill> getSkill() {
		return skill;
	}

	public void setSkill(List<Skill> skill) {
		this.skill = skill;
	}

	public List<Certification> getCertification() {
		return certification;
	}

	public void setCertification(List<Certification> certification) {
		this.certification = certification;
	}

	public List<Language> getLanguage() {
		return language;
	}

	public void setLanguage(List<Language> language) {
		this.language = language;
	}

	public Hope getHopes() {
		return hopes;
	}

	public void setHopes(Hope hopes) {
		this.hopes = hopes;
	}

	public Bio getBio() {
		return bio;
	}

	public void setBio(Bio bio) {
		this.bio = bio;
	}

}
