package com.ixdera.superresume.activity.position.entity;

import java.io.Serializable;

/**
 * Industry entry from the public data.
 */
public class Industry implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Serializable, so an entry can travel in an Intent extra or a Bundle.
	 */
	private int industryid;
	private String industryname;

	public int getIndustryid() {
		return industryid;
	}

	public void setIndustryid(int industryid) {
		this.industryid = industryid;
	}

	public String getIndustryname() {
		return industryname;
	}

	public void setIndustryname(String industryname) {
		this.industryname = industryname;
	}

}
