/*
 * Group-buying coupon bean: name, picture URL, two prices, ticket code, limit time and status, all
 * kept as strings with plain getters and setters.
 */
package com.belmetia.mallmanagement.entity;

public class GrouponCouponEntity {

	private String name;
	private String picUrl;
	/**
	 * Both prices are text, so working out a saving such as "20" minus "15.5" means parsing them
	 * first.
	 */
	private String plPrice;
	private String price;
	private String grouponTicketCode;
	private String limitTime;
	/**
	 * stat is free text, and this class defines no set of allowed values.
	 */
	private String stat;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPlPrice() {
		return plPrice;
	}

	public void setPlPrice(String plPrice) {
		this.plPrice = plPrice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getGrouponTicketCode() {
		return grouponTicketCode;
	}

	public void setGrouponTicketCode(String grouponTicketCode) {
		this.grouponTicketCode = grouponTicketCode;
	}

	public String getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(String limitTime) {
		this.limitTime = limitTime;
	}

	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}
}
