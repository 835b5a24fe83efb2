package com.ixdera.superresume.activity.position.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Serializable holder for one job position and its company. Most values, counts and times
 * included, are kept as strings. getCityname is the only accessor with logic: it falls back to
 * city_name when cityname is empty and writes that value back.
 */
public class PositionDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String positionid;// 职位Id
	private String name;// 职位名称
	private String positionlocation;// 地区
	private String edulevel;// 学历
	private String workyear;// 年限
	private String people_num;// 招聘人数
	private String salary;// 月工资
	private String cityname;// 城市
	private String postdate;// 发布时间
	private String description; // 简介
	private String companyid;
	private String companyname;
	private String recommend_count;
	private String view_count;
	private String favorited;
	private String is_apply;
	/**
	 * An int status kept separate from the string position_status; the class does not link or
	 * convert them.
	 */
	private int status;
	private String source_type;
	private String created_at;
	private String datetime;
	private String position_status;
	private String companydescription;
	private String companyaddress;
	/**
	 * Explicit zeros make an unset salary bound read as 0; nothing checks that the minimum is at
	 * most the maximum or ties these to the salary string.
	 */
	private int monthly_salary_min = 0;
	private int monthly_salary_max = 0;

	private String updatetime;// 更新时间

	/**
	 * 城市名的另一个字段，cityname 为空时 getCityname 使用它
	 */
	private String city_name;

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	private String hunt_data;// 猎头名字
	private String commany_data;// 公司

	public String getHunt_data() {
		return hunt_data;
	}

	public void setHunt_data(String hunt_data) {
		this.hunt_data = hunt_data;
	}

	public String getCommany_data() {
		return commany_data;
	}

	public void setCommany_data(String commany_data) {
		this.commany_data = commany_data;
	}

	public String getPositionid() {
		return positionid;
	}

	public void setPositionid(String positionid) {
		this.positionid = positionid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPositionlocation() {
		return positionlocation;
	}

	public void setPositionlocation(String positionlocation) {
		this.positionlocation = positionlocation;
	}

	public String getEdulevel() {
		return edulevel;
	}

	public void setEdulevel(String edulevel) {
		this.edulevel = edulevel;
	}

	public String getWorkyear() {
		return workyear;
	}

	public void setWorkyear(String workyear) {
		this.workyear = workyear;
	}

	public String getPeople_num() {
		return people_num;
	}

	public void setPeople_num(String people_num) {
		this.people_num = people_num;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getCityname() {
		// TextUtils.isEmpty treats null and "" alike. The fallback is written into cityname, so
		// with cityname "" and city_name "X" the first call stores and returns "X", and a later
		// setCity_name("Y") no longer changes the result. If both are empty, city_name's own value
		// (null or "") is returned.
		if (TextUtils.isEmpty(cityname)) {
			cityname = city_name;
		}
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getPostdate() {
		return postdate;
	}

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCompanyid() {
		return companyid;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getRecommend_count() {
		return recommend_count;
	}

	public void setRecommend_count(String recommend_count) {
		this.recommend_count = recommend_count;
	}

	public String getView_count() {
		return view_count;
	}

	public void setView_count(String view_count) {
		this.view_count = view_count;
	}

	public String getFavorited() {
		return favorited;
	}

	public void setFavorited(String favorited) {
		this.favorited = favorited;
	}

	public String getIs_apply() {
		return is_apply;
	}

	public void setIs_apply(String is_apply) {
		this.is_apply = is_apply;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSource_type() {
		return source_type;
	}

	public void setSource_type(String source_type) {
		this.source_type = source_type;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getPosition_status() {
		return position_status;
	}

	public void setPosition_status(String position_status) {
		this.position_status = position_status;
	}

	public String getCompanydescription() {
		return companydescription;
	}

	public void setCompanydescription(String companydescription) {
		this.companydescription = companydescription;
	}

	public String getCompanyaddress() {
		return companyaddress;
	}

	public void setCompanyaddress(String companyaddress) {
		this.companyaddress = companyaddress;
	}

	public int getMonthly_salary_min() {
		return monthly_salary_min;
	}

	public void setMonthly_salary_min(int monthly_salary_min) {
		this.monthly_salary_min = monthly_salary_min;
	}

	public int getMonthly_salary_max() {
		return monthly_salary_max;
	}

	public void setMonthly_salary_max(int monthly_salary_max) {
		this.monthly_salary_max = monthly_salary_max;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

}
