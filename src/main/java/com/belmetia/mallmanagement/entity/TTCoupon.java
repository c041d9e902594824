/*
 * Holds one coupon as text: a name, code, picture URL, previous and current prices, a datetime and
 * a state. The setters are grouped before the getters.
 */
package com.belmetia.mallmanagement.entity;

public class TTCoupon {

	private String name;
	private String code;
	private String picUrl;
	/**
	 * Both prices are Strings, so any discount needs parsing first: "100" and "80" give 20 only
	 * after conversion.
	 */
	private String beforePrice;
	private String currentPrice;
	private String datetime;
	/**
	 * Free text; no state values are checked.
	 */
	private String state;

	public void setName(String name) {
		this.name = name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setBeforePrice(String beforePrice) {
		this.beforePrice = beforePrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getBeforePrice() {
		return beforePrice;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getState() {
		return state;
	}
}
