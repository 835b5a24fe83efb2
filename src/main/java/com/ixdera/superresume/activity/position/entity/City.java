/*
 * Serializable holder for one city: an integer id, a display name, the integer id of its region,
 * and three pinyin strings. It has no logic beyond getters and setters, so any validation of these
 * values happens wherever instances are filled.
 */
package com.ixdera.superresume.activity.position.entity;

import java.io.Serializable;

public class City implements Serializable {
	/**
	 * Pinning the serial version keeps stored or passed instances readable across builds as long
	 * as the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int cityid;
	private String cityname;
	/**
	 * An int, so an instance that was never set reads as region 0 rather than as missing.
	 */
	private int regionid;
	private String pinyin_first;
	private String pinyin_second;
	private String pinyin_full;

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public int getRegionid() {
		return regionid;
	}

	public void setRegionid(int regionid) {
		this.regionid = regionid;
	}

	public String getPinyin_first() {
		return pinyin_first;
	}

	public void setPinyin_first(String pinyin_first) {
		this.pinyin_first = pinyin_first;
	}

	public String getPinyin_second() {
		return pinyin_second;
	}

	public void setPinyin_second(String pinyin_second) {
		this.pinyin_second = pinyin_second;
	}

	public String getPinyin_full() {
		return pinyin_full;
	}

	public void setPinyin_full(String pinyin_full) {
		this.pinyin_full = pinyin_full;
	}

}
