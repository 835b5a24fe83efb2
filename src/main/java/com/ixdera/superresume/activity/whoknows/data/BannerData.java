package com.ixdera.superresume.activity.whoknows.data;

import java.io.Serializable;

/**
 * A who-knows banner; a tap opens its question.
 */
public class BannerData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pic_url;
	private String question_id;

	public String getPic_url() {
		return pic_url;
	}

	public String getQuestion_id() {
		return question_id;
	}

}
