package com.ixdera.superresume.activity.position.entity;

import java.io.Serializable;

/**
 * Current job-hunting status from the public data.
 */
public class CurrentStatus implements Serializable {
	/**
	 * Kept at 1L. Change it only when a field change breaks instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	private int statusid;
	private String statusname;

	public void setStatusid(int statusid) {
		this.statusid = statusid;
	}

	public String getStatusname() {
		return statusname;
	}

	public void setStatusname(String statusname) {
		this.statusname = statusname;
	}

}
