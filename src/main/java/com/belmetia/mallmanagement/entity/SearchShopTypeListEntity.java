/*
 * Holds one shop hit from a search: a long id, a logo, the shop name, a float evaluation and a
 * long favourNum, with plain accessors.
 */
package com.belmetia.mallmanagement.entity;

public class SearchShopTypeListEntity {

	private long id;
	private String logo;
	private String shopName;
	/**
	 * Defaults to 0.0 until set, and no range is enforced.
	 */
	private float evaluation;
	private long favourNum;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public float getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(float evaluation) {
		this.evaluation = evaluation;
	}

	public long getFavourNum() {
		return favourNum;
	}

	public void setFavourNum(long favourNum) {
		this.favourNum = favourNum;
	}
}
