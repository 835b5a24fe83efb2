package com.ixdera.superresume.activity.position.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Position list reply: the envelope with data as a list, or the search data object with position_list.
 */
public class PositionInfoResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;
	private List<PositionDetailInfo> data;
	/**
	 * Set only for the search data object. For the envelope reply the list is in data and this one
	 * stays null.
	 */
	private List<PositionDetailInfo> position_list;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<PositionDetailInfo> getData() {
		return data;
	}

	public List<PositionDetailInfo> getPosition_list() {
		return position_list;
	}

}
