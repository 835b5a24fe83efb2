package com.ixdera.superresume.activity.position.entity;

import java.io.Serializable;

/**
 * Serializable holder for one company's detail record: identity, names, industry, address,
 * description, type, scale, financing, website, logo and an authentication status. All values are
 * plain strings except auth_status, and no method validates or derives anything.
 */
public class CompanyDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Held as a string, unlike the integer ids in City, so callers compare company ids with equals
	 * rather than ==.
	 */
	private String companyid;
	private String companyname;
	private String industryname;
	/**
	 * Kept alongside industryname with no link between the two in this class; each is set and read
	 * on its own.
	 */
	private String industryname2;
	private String companyaddress;
	private String companydescription;
	private String type_name;// 公司类型
	private String scale;// 公司规模
	private String finance;// 融资
	private String www;// 公司网址
	private String logo;// logo
	private String companyshortname;// 公司简称
	/**
	 * An int, so an instance that was never set reads as 0; the class gives no meaning to its
	 * values.
	 */
	private int auth_status;

	public String getCompanyid() {
		return companyid;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getIndustryname() {
		return industryname;
	}

	public void setIndustryname(String industryname) {
		this.industryname = industryname;
	}

	public String getIndustryname2() {
		return industryname2;
	}

	public void setIndustryname2(String industryname2) {
		this.industryname2 = industryname2;
	}

	public String getCompanyaddress() {
		return companyaddress;
	}

	public void setCompanyaddress(String companyaddress) {
		this.companyaddress = companyaddress;
	}

	public String getCompanydescription() {
		return companydescription;
	}

	public void setCompanydescription(String companydescription) {
		this.companydescription = companydescription;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getFinance() {
		return finance;
	}

	public void setFinance(String finance) {
		this.finance = finance;
	}

	public String getWww() {
		return www;
	}

	public void setWww(String www) {
		this.www = www;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getCompanyshortname() {
		return companyshortname;
	}

	public void setCompanyshortname(String companyshortname) {
		this.companyshortname = companyshortname;
	}

	public int getAuth_status() {
		return auth_status;
	}

	public void setAuth_status(int auth_status) {
		this.auth_status = auth_status;
	}

}
