package com.ixdera.entity;

import java.io.Serializable;

/**
 * One education entry of a resume; dates are numeric strings and untilnow is "0" or "1".
 */
public class Education implements Serializable {
	/**
	 * Fixed so saved or passed copies still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String edu_id;
	private String school;
	private String major;
	private String degreename;
	private String summary;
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

	public String getEdu_id() {
		return edu_id;
	}

	public void setEdu_id(String edu_id) {
		this.edu_id = edu_id;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getDegreename() {
		return degreename;
	}

	public void setDegreename(String degreename) {
		this.degreename = degreename;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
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
