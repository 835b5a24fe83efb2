package com.ixdera.superresume.activity.whoknows.data;

import java.io.Serializable;

/**
 * A who-knows question; is_tu is 1 when I liked it, color_key (1-5) picks its background.
 */
public class Question implements Serializable {
	private static final long serialVersionUID = 1L;

	private String question_id;
	private String user_id;
	private String question_content;
	private int comment_count;
	private int tu_count;
	private String created_at;
	private int is_tu;
	private int color_key;
	private String nickname;
	private String nickname_suffix;
	private String user_avatar_url;

	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getQuestion_content() {
		return question_content;
	}

	public void setQuestion_content(String question_content) {
		this.question_content = question_content;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public int getTu_count() {
		return tu_count;
	}

	public void setTu_count(int tu_count) {
		this.tu_count = tu_count;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public int getIs_tu() {
		return is_tu;
	}

	public void setIs_tu(int is_tu) {
		this.is_tu = is_tu;
	}

	public int getColor_key() {
		return color_key;
	}

	public void setColor_key(int color_key) {
		this.color_key = color_key;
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

	public String getUser_avatar_url() {
		return user_avatar_url;
	}

	public void setUser_avatar_url(String user_avatar_url) {
		this.user_avatar_url = user_avatar_url;
	}

}
