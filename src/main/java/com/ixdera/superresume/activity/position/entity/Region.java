package com.ixdera.superresume.activity.position.entity;

import java.io.Serializable;

/**
 * Region (group of cities) from the public data.
 */
public class Region implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * RegionItemAdapter shows regionname only and does not read regionid.
	 */
	private int regionid;
	private String regionname;

	public int getRegionid() {
		return regionid;
	}

	public void setRegionid(int regionid) {
		this.regionid = regionid;
	}

	public String getRegionname() {
		return regionname;
	}

	public void setRegionname(String regionname) {
		this.regionname = regionname;
	}

}
