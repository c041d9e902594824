/*
 * Mutable bean for one shop in a list: a long id, a display name, a logo string and a selected
 * flag.
 */
package com.belmetia.mallmanagement.entity;

public class QueryShopListEntity {

	private long id;
	private String shopName;
	private String logo;
	/**
	 * Starts false. Each object keeps its own flag, so toggling one entry never changes another.
	 */
	private boolean selected;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
