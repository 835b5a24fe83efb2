package com.ixdera.superresume.activity.whoknows.data;

import java.io.Serializable;

/**
 * A who-knows notice about my question or comment.
 */
public class NotifyQuestion implements Serializable {
	private static final long serialVersionUID = 1L;

	private String notice_id;
	private String notice_type;
	private String notice_msg;
	private String read_status;
	private String created_at;
	private String question_id;
	private String question_detail;
	private int comment_id;
	private String comment_detail;
	private String user_id;
	private String user_avatar_url;
	private String nickname;
	private String nickname_suffix;

	public void setNotice_id(String notice_id) {
		this.notice_id = notice_id;
	}

	public void setNotice_type(String notice_type) {
		this.notice_type = notice_type;
	}

	public String getNotice_msg() {
		return notice_msg;
	}

	public void setNotice_msg(String notice_msg) {
		this.notice_msg = notice_msg;
	}

	public void setRead_status(String read_status) {
		this.read_status = read_status;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public String getQuestion_detail() {
		return question_detail;
	}

	public void setQuestion_detail(String question_detail) {
		this.question_detail = question_detail;
	}

	public int getComment_id() {
		return comment_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public String getComment_detail() {
		return comment_detail;
	}

	public void setComment_detail(String comment_detail) {
		this.comment_detail = comment_detail;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_avatar_url() {
		return user_avatar_url;
	}

	public void setUser_avatar_url(String user_avatar_url) {
		this.user_avatar_url = user_avatar_url;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname_suffix() {
		return nickname_suffix;
	}

	public void setNickname_suffix(String nickname_suffix) {
		this.nickname_suffix = nickname_suffix;
	}

}
