/*
 * Serializable holder for one comment on a question, filled field by field by CommentListTask from
 * one comment_list JSON item. Implementing Serializable lets a Comment be put into an Intent or
 * Bundle extra.
 */
package com.ixdera.superresume.activity.whoknows.data;

import java.io.Serializable;

/**
 * 评论实体
 *
 */
public class Comment implements Serializable{

	/**
	 * Java serialization only reads data written under the same value, so changing it makes
	 * earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Ids are kept as strings, as optString returns them; a missing key leaves an empty string
	 * rather than null.
	 */
	private String comment_id;//评论ID
	private String question_id;//问题ID
	private String user_id;//发布者用户ID
    /**
     * Counts and flags come from optInt, so a key missing from the response becomes 0.
     */
    private int tu_count;//点赞数量
    private String created_at;//发布时间
    /**
     * Held as an int rather than a boolean, matching the server's numeric flag.
     */
    private int is_tu;//当前用户是否点赞
    private String comment_content;//评论内容
    private String user_avatar_url;//用户头像地址
    private String comment_nickname;//回复用户昵称
    private String comment_nickname_suffix;//回复用户昵称后缀
    private String comment_at;
    
    
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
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
	
	public int getTu_count() {
		return tu_count;
	}
	public void setTu_count(int tu_count) {
		this.tu_count = tu_count;
	}
	
	public String getCreated_at() {
		return created_at;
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
	
	public String getComment_content() {
		return comment_content;
	}
	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}
	
	public String getUser_avatar_url() {
		return user_avatar_url;
	}
	public void setUser_avatar_url(String user_avatar_url) {
		this.user_avatar_url = user_avatar_url;
	}
	public String getComment_nickname() {
		return comment_nickname;
	}
	public void setComment_nickname(String comment_nickname) {
		this.comment_nickname = comment_nickname;
	}
	
	public String getComment_at() {
		return comment_at;
	}
	public void setComment_at(String comment_at) {
		this.comment_at = comment_at;
	}
	public String getComment_nickname_suffix() {
		return comment_nickname_suffix;
	}
	public void setComment_nickname_suffix(String comment_nickname_suffix) {
		this.comment_nickname_suffix = comment_nickname_suffix;
	}
    
	
}
