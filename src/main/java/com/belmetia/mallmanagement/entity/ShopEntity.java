/*
 * Holds one shop as a name, a long id, a pinyin name, a logo and the name's first letter, each
 * stored as set.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;

/**
 * 店铺(存于PLDB.db的table_shop)
 */
public class ShopEntity implements Serializable {

	// 店铺名称首字母
	private String shopFirstLetter;
	private String shopName;
	/**
	 * Defaults to 0 when unset.
	 */
	private long shopId;
	/**
	 * Kept alongside shopFirstLetter, but nothing here derives either value from shopName. Callers
	 * must set all three consistently.
	 */
	private String pinYinName;
	private String logo;

	public String getShopFirstLetter() {
		return shopFirstLetter;
	}

	public void setShopFirstLetter(String shopFirstLetter) {
		this.shopFirstLetter = shopFirstLetter;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	public String getPinYinName() {
		return pinYinName;
	}

	public void setPinYinName(String pinYinName) {
		this.pinYinName = pinYinName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
