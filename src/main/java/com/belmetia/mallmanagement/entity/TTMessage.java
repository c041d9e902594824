/*
 * Holds one message entry: content, datetime, image URL, point, shop name and a status message,
 * all Strings.
 */
package com.belmetia.mallmanagement.entity;

public class TTMessage {

	private String content;
	private String datetime;
	private String imageUrl;
	/**
	 * Text, so any totals must be parsed first.
	 */
	private String point;
	private String shopName;
	/**
	 * Stored as given; nothing here maps it to a state.
	 */
	private String statMsg;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getStatMsg() {
		return statMsg;
	}

	public void setStatMsg(String statMsg) {
		this.statMsg = statMsg;
	}
}
