package com.ixdera.superresume.activity.position.entity;

import java.io.Serializable;

/**
 * Third-level position from the public data, grouped under level2id.
 */
public class Positionlevel3 implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the parent Positionlevel2.positionid. Serializable, so it can be passed in an Intent
	 * extra.
	 */
	private int level2id;
	private int positionid;
	private String positionname;

	public int getLevel2id() {
		return level2id;
	}

	public void setLevel2id(int level2id) {
		this.level2id = level2id;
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
