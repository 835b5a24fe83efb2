package com.ixdera.superresume.activity.msg.data;

import java.io.Serializable;
import java.util.List;

/**
 * Message list reply {code, msg, data:[MsgData]} (Gson).
 */
public class MsgDataResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;
	/**
	 * Stays null when the reply has no "data" key. There are no setters, so only parsing fills
	 * these fields.
	 */
	private List<MsgData> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<MsgData> getData() {
		return data;
	}

}
