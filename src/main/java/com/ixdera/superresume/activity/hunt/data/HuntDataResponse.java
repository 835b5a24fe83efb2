package com.ixdera.superresume.activity.hunt.data;

import java.io.Serializable;
import java.util.List;

/**
 * Roster list reply {code, msg, data:[HuntData]} (Gson).
 */
public class HuntDataResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;
	/**
	 * Stays null when the reply has no "data" key.
	 */
	private List<HuntData> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<HuntData> getData() {
		return data;
	}

}
