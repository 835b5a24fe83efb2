package com.ixdera.superresume.activity.position.entity;

import java.io.Serializable;

/**
 * First-level position (also a position of a new-style industry) from the public data.
 */
public class Positionlevel1 implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Positionlevel2.level1id refers to this id. PositionExpandableListAdapter keys its child
	 * lists by it.
	 */
	private int positionid;
	private String positionname;

	public int getPositionid() {
		return positionid;
	}

	public void setPositionid(int positionid) {
		this.positionid = positionid;
	}

	public String getPositionname() {
		return positionname;
	}

	public void setPositionname(String positionname) {
		this.positionname = positionname;
	}

}
