package com.ixdera.superresume.activity.position.entity;

import java.io.Serializable;

/**
 * Second-level position from the public data, grouped under level1id.
 */
public class Positionlevel2 implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the parent Positionlevel1.positionid. The expandable list groups children by this
	 * value.
	 */
	private int level1id;
	/**
	 * Positionlevel3.level2id refers to this id.
	 */
	private int positionid;
	private String positionname;

	public int getLevel1id() {
		return level1id;
	}

	public void setLevel1id(int level1id) {
		this.level1id = level1id;
	}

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
