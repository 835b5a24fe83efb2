package com.ixdera.entity;

import java.io.Serializable;

/**
 * Job intention of a resume; an empty hope_id means none is saved yet.
 */
public class Hope implements Serializable {
	/**
	 * Fixed so saved or passed copies still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Test for empty, which also covers null, before treating the hope as saved.
	 */
	private String hope_id;
	private String hope_position;
	private String hope_industryname;
	private String hope_cityname;
	private String hope_salaryname;
	private String hope_arrivedin_name;
	private String hope_introduction;

	public String getHope_id() {
		return hope_id;
	}

	public void setHope_id(String hope_id) {
		this.hope_id = hope_id;
	}

	public String getHope_position() {
		return hope_position;
	}

	public void setHope_position(String hope_position) {
		this.hope_position = hope_position;
	}

	public String getHope_industryname() {
		return hope_industryname;
	}

	public void setHope_industryname(String hope_industryname) {
		this.hope_industryname = hope_industryname;
	}

	public String getHope_cityname() {
		return hope_cityname;
	}

	public void setHope_cityname(String hope_cityname) {
		this.hope_cityname = hope_cityname;
	}

	public String getHope_salaryname() {
		return hope_salaryname;
	}

	public void setHope_salaryname(String hope_salaryname) {
		this.hope_salaryname = hope_salaryname;
	}

	public void setHope_arrivedin_name(String hope_arrivedin_name) {
		this.hope_arrivedin_name = hope_arrivedin_name;
	}

	public void setHope_introduction(String hope_introduction) {
		this.hope_introduction = hope_introduction;
	}

}
