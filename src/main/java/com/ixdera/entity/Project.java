package com.ixdera.entity;

import java.io.Serializable;

/**
 * One project entry of a resume; dates are numeric strings and untilnow is "0" or "1".
 */
public class Project implements Serializable {
	/**
	 * Fixed so saved or passed copies still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String project_id;
	private String project_name;
	private String project_desc;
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

	public String getProject_id() {
		return project_id;
	}

	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	public String getProject_desc() {
		return project_desc;
	}

	public void setProject_desc(String project_desc) {
		this.project_desc = project_desc;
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
