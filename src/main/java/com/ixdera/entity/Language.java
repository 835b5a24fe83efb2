package com.ixdera.entity;

import java.io.Serializable;

/**
 * One language skill of a resume.
 */
public class Language implements Serializable {
	/**
	 * Fixed so saved or passed copies still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A String like every field here; an unset entry leaves it null.
	 */
	private String language_id;
	private String language_name;
	private String rw_level_name;
	private String ls_level_name;

	public String getLanguage_id() {
		return language_id;
	}

	public void setLanguage_id(String language_id) {
		this.language_id = language_id;
	}

	public String getLanguage_name() {
		return language_name;
	}

	public void setLanguage_name(String language_name) {
		this.language_name = language_name;
	}

	public String getRw_level_name() {
		return rw_level_name;
	}

	public void setRw_level_name(String rw_level_name) {
		this.rw_level_name = rw_level_name;
	}

	public void setLs_level_name(String ls_level_name) {
		this.ls_level_name = ls_level_name;
	}

}
