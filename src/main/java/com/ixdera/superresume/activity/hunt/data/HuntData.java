package com.ixdera.superresume.activity.hunt.data;

import java.io.Serializable;

/**
 * A hunter or contact as the roster replies give it (Gson: field names are the JSON keys).
 */
public class HuntData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Field names are the JSON keys, so renaming a field stops it from being filled by parsing.
	 */
	private String uid;
	private String roster_user_id;
	private String apply_id;
	private String name;
	private String avatar;
	private String cityname;
	private String position;
	private String company;
	private String mobile;
	private String email;
	private String msg;
	/**
	 * The is_* flags are ints as sent by the server and stay 0 when a key is absent.
	 */
	private int is_friend;
	private int is_wait;
	private int is_apply;
	private int is_hunter;
	private HuntInfo h_info;

	public String getUid() {
		return uid;
	}

	public String getRoster_user_id() {
		return roster_user_id;
	}

	public String getApply_id() {
		return apply_id;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCityname() {
		return cityname;
	}

	public String getPosition() {
		return position;
	}

	public String getCompany() {
		return company;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getMsg() {
		return msg;
	}

	public int getIs_friend() {
		return is_friend;
	}

	public int getIs_wait() {
		return is_wait;
	}

	public int getIs_apply() {
		return is_apply;
	}

	/**
	 * is_apply is the only field with a setter, so it can be changed locally after parsing.
	 */
	public void setIs_apply(int is_apply) {
		this.is_apply = is_apply;
	}

	public int getIs_hunter() {
		return is_hunter;
	}

	public HuntInfo getH_info() {
		return h_info;
	}

}
