package com.ixdera.entity;

import java.io.Serializable;

/**
 * One work entry of a resume; dates are numeric strings and untilnow is "0" or "1".
 */
public class Work implements Serializable {
	/**
	 * Fixed so saved or passed copies still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String work_id;
	private String company_name;
	private String industry_name;
	private String department;
	private String position_name;
	private String jd;
	/**
	 * Kept as text; nothing here parses it as a number.
	 */
	private String salary;
	/**
	 * Compare year and month as numbers, not text: as strings "10" sorts before "9".
	 */
	private String syear;
	private String smonth;
	private String eyear;
	private String emonth;
	/**
	 * A String holding "0" or "1", not a boolean, so test it with equals.
	 */
	private String untilnow;

	public String getWork_id() {
		return work_id;
	}

	public void setWork_id(String work_id) {
		this.work_id = work_id;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public void setIndustry_name(String industry_name) {
		this.industry_name = industry_name;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPosition_name() {
		return position_name;
	}

	public void setPosition_name(String position_name) {
		this.position_name = position_name;
	}

	public String getJd() {
		return jd;
	}

	public void setJd(String jd) {
		this.jd = jd;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getSyear() {
		return syear;
	}

	public void setSyear(String syear) {
		this.syear = syear;
	}

	public String getSmonth() {
		return smonth;
	}

	public void setSmonth(String smonth) {
		this.smonth = smonth;
	}

	public String getEyear() {
		return eyear;
	}

	public void setEyear(String eyear) {
		this.eyear = eyear;
	}

	public String getEmonth() {
		return emonth;
	}

	public void setEmonth(String emonth) {
		this.emonth = emonth;
	}

	public String getUntilnow() {
		return untilnow;
	}

	public void setUntilnow(String untilnow) {
		this.untilnow = untilnow;
	}

}
