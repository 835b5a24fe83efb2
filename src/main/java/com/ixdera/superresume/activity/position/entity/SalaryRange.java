/*
 * Serializable holder for one salary band: an integer id, a display name, and integer monthly
 * minimum and maximum bounds. SalaryItemAdapter shows the name on each row and compares it with
 * its key to choose the checked row.
 */
package com.ixdera.superresume.activity.position.entity;

import java.io.Serializable;

public class SalaryRange implements Serializable {
	private static final long serialVersionUID = 1L;
	private int salaryid;
	/**
	 * Used both as the row label and as the matching value in SalaryItemAdapter, so it must be
	 * non-null and unique among listed ranges.
	 */
	private String salaryname;
	/**
	 * Both bounds default to 0 and are stored as given, with no ordering check.
	 */
	private int monthly_salary_min;
	private int monthly_salary_max;

	public int getSalaryid() {
		return salaryid;
	}

	public void setSalaryid(int salaryid) {
		this.salaryid = salaryid;
	}

	public String getSalaryname() {
		return salaryname;
	}

	public void setSalaryname(String salaryname) {
		this.salaryname = salaryname;
	}

	public int getMonthly_salary_min() {
		return monthly_salary_min;
	}

	public void setMonthly_salary_min(int monthly_salary_min) {
		this.monthly_salary_min = monthly_salary_min;
	}

	public int getMonthly_salary_max() {
		return monthly_salary_max;
	}

	public void setMonthly_salary_max(int monthly_salary_max) {
		this.monthly_salary_max = monthly_salary_max;
	}

}
