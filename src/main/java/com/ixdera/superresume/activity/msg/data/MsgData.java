package com.ixdera.superresume.activity.msg.data;

import java.io.Serializable;

/**
 * One message or conversation row (Gson: field names are the JSON keys).
 */
public class MsgData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String msgid;
	/**
	 * Compared with the current user's uid to choose the message side and the conversation
	 * counterpart.
	 */
	private String fromuid;
	private String fromuname;
	private String touid;
	private String touname;
	private String avatar;
	private String content;
	/**
	 * Kept as the string the server sends. DateUtil formats it for display.
	 */
	private String time;
	/**
	 * Both ints stay 0 when their keys are absent.
	 */
	private int unread;
	private int is_hunter;

	public String getMsgid() {
		return msgid;
	}

	public String getFromuid() {
		return fromuid;
	}

	public String getFromuname() {
		return fromuname;
	}

	public String getTouid() {
		return touid;
	}

	public String getTouname() {
		return touname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public int getUnread() {
		return unread;
	}

	public int getIs_hunter() {
		return is_hunter;
	}

}
