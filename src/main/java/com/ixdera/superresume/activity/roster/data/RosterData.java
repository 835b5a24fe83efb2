package com.ixdera.superresume.activity.roster.data;

import java.io.Serializable;

/**
 * A "new friend" row: type -1 waiting for the other side, -2 incoming request, other values can be added.
 */
public class RosterData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	private String avatar;
	private String msg;
	private int is_hunter;
	/**
	 * -1 waiting for the other side, -2 incoming request; other values may be added.
	 */
	private int type;
	private String apply_id;

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMsg() {
		return msg;
	}

	public int getIs_hunter() {
		return is_hunter;
	}

	public int getType() {
		return type;
	}

	/**
	 * Only type has a setter, so a row's state can change while its other fields stay as loaded.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public String getApply_id() {
		return apply_id;
	}

}
