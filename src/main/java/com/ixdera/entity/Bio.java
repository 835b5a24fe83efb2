package com.ixdera.entity;

import java.io.Serializable;

/**
 * Self-description section of a resume; an empty bio_id means none is saved yet.
 */
public class Bio implements Serializable {
	/**
	 * Fixed so saved or passed copies still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String bio_id;
	private String bio_content;

	public String getBio_id() {
		return bio_id;
	}

	public void setBio_id(String bio_id) {
		this.bio_id = bio_id;
	}

	public String getBio_content() {
		return bio_content;
	}

	public void setBio_content(String bio_content) {
		this.bio_content = bio_content;
	}

}
