package com.ixdera.superresume.activity.position.entity;

import java.io.Serializable;

/**
 * Publish-date filter entry from the public data.
 */
public class Publishrange implements Serializable {
	/**
	 * Kept at 1L. Change it only when a field change breaks instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	private int publishid;
	private String publishname;

	public int getPublishid() {
		return publishid;
	}

	public void setPublishid(int publishid) {
		this.publishid = publishid;
	}

	public String getPublishname() {
		return publishname;
	}

	public void setPublishname(String publishname) {
		this.publishname = publishname;
	}

}
