/*
 * Serializable holder for a hunter's profile text: an industry-names string, up to three position
 * names and a bio. Each field has a plain getter and setter with no checks, so any of them may be
 * null.
 */
package com.ixdera.superresume.activity.hunt.data;

import java.io.Serializable;

public class HuntInfo implements Serializable {

	/**
	 * A fixed serial version keeps stored instances readable; change it only when the field layout
	 * changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	
	private String expert_industry_names;
	private String expert_position_name1;
	private String expert_position_name2;
	private String expert_position_name3;
	private String bio;// 自我评价
	

	public String getExpert_industry_names() {
		return expert_industry_names;
	}

	public void setExpert_industry_names(String expert_industry_names) {
		this.expert_industry_names = expert_industry_names;
	}

	public String getExpert_position_name1() {
		return expert_position_name1;
	}

	public void setExpert_position_name1(String expert_position_name1) {
		this.expert_position_name1 = expert_position_name1;
	}

	public String getExpert_position_name2() {
		return expert_position_name2;
	}

	public void setExpert_position_name2(String expert_position_name2) {
		this.expert_position_name2 = expert_position_name2;
	}

	public String getExpert_position_name3() {
		return expert_position_name3;
	}

	public void setExpert_position_name3(String expert_position_name3) {
		this.expert_position_name3 = expert_position_name3;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	
}
