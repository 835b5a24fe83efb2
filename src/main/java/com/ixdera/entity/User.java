package com.ixdera.entity;

import java.io.Serializable;

/**
 * The signed-in account, read from the saved user and resume documents.
 */
public class User implements Serializable {
	/**
	 * Fixed so saved or passed copies still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Set from the saved documents; null until they have been read.
	 */
	private String uid;
	private String name;
	private String mobile;
	private String avatar;
	private String company;
	private String industryname;
	private String positionname;
	/**
	 * Kept as a String; parse it before comparing or adding.
	 */
	private String credit;

	public String getUid() {
		return uid;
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

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setIndustryname(String industryname) {
		this.industryname = industryname;
	}

	public String getPositionname() {
		return positionname;
	}

	public void setPositionname(String positionname) {
		this.positionname = positionname;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

}
