package com.ixdera.entity;

import java.io.Serializable;

/**
 * One certificate of a resume.
 */
public class Certification implements Serializable {
	/**
	 * Fixed so saved or passed copies still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String certification_id;
	private String certification_name;
	/**
	 * Date and score stay as received text; nothing here parses them as a date or number.
	 */
	private String certification_got_at;
	private String certification_score;

	public String getCertification_id() {
		return certification_id;
	}

	public void setCertification_id(String certification_id) {
		this.certification_id = certification_id;
	}

	public String getCertification_name() {
		return certification_name;
	}

	public void setCertification_name(String certification_name) {
		this.certification_name = certification_name;
	}

	public void setCertification_got_at(String certification_got_at) {
		this.certification_got_at = certification_got_at;
	}

	public void setCertification_score(String certification_score) {
		this.certification_score = certification_score;
	}

}
