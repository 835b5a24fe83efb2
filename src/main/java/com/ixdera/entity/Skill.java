package com.ixdera.entity;

import java.io.Serializable;

/**
 * One professional skill of a resume.
 */
public class Skill implements Serializable {
	/**
	 * Fixed so saved or passed copies still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String skill_id;
	private String skill_name;
	/**
	 * Kept as text; nothing here parses it as a number.
	 */
	private String skill_duration;

	public String getSkill_id() {
		return skill_id;
	}

	public void setSkill_id(String skill_id) {
		this.skill_id = skill_id;
	}

	public String getSkill_name() {
		return skill_name;
	}

	public void setSkill_name(String skill_name) {
		this.skill_name = skill_name;
	}

	public void setSkill_duration(String skill_duration) {
		this.skill_duration = skill_duration;
	}

}
