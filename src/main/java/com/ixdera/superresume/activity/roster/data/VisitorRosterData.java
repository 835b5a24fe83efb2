package com.ixdera.superresume.activity.roster.data;

import java.io.Serializable;

/**
 * A visitor of my resume (Gson: field names are the JSON keys).
 */
public class VisitorRosterData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String user_id;
	private String name;
	private String avatar;
	private int is_hunter;
	private String currentposition;
	private String currentcompany;
	private String viewed_at;

	public String getUser_id() {
		return user_id;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getIs_hunter() {
		return is_hunter;
	}

	public String getCurrentposition() {
		return currentposition;
	}

	public String getCurrentcompany() {
		return currentcompany;
	}

	public String getViewed_at() {
		return viewed_at;
	}

}
