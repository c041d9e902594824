/*
 * Holds shop details as Strings: an id, name, logo, store number, phone and brief.
 */
package com.belmetia.mallmanagement.entity;

/**
 * 商家信息 (Constants.SHOP_INFO), filled by TTMyJsonParser.parseShopInfo.
 */
public class TTShopDetailEntity {

	/**
	 * A String here, unlike the long shopId in ShopEntity.
	 */
	private String shopId;
	private String shopName;
	private String logo;
	private String storeNo;  //铺位号
	/**
	 * Kept as text, so leading zeros and separators survive unchanged.
	 */
	private String shopTel;
	private String brief;  //店铺简介

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getStoreNo() {
		return storeNo;
	}
	public void setStoreNo(String storeNo) {
		this.storeNo = storeNo;
	}
	public String getShopTel() {
		return shopTel;
	}
	public void setShopTel(String shopTel) {
		this.shopTel = shopTel;
	}
	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
}
