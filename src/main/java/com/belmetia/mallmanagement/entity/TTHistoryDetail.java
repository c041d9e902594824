/*
 * Holds one line of a history record: an id, a buy count, an image, an item name and type, list,
 * pl and sales prices, a prop string and a type, all as text.
 */
package com.belmetia.mallmanagement.entity;

public class TTHistoryDetail {

	private String id;
	/**
	 * Text, so multiplying it by a price requires parsing both values first.
	 */
	private String buyNum;
	private String image;
	private String itemName;
	private String itemType;
	private String listPrice;
	/**
	 * Three separate price strings are kept, and nothing here picks one of them or relates them to
	 * each other.
	 */
	private String plPrice;
	private String prop;
	private String salesPrice;
	private String type;

	public void setId(String id) {
		this.id = id;
	}

	public String getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public void setListPrice(String listPrice) {
		this.listPrice = listPrice;
	}

	public String getPlPrice() {
		return plPrice;
	}

	public void setPlPrice(String plPrice) {
		this.plPrice = plPrice;
	}

	public void setProp(String prop) {
		this.prop = prop;
	}

	public void setSalesPrice(String salesPrice) {
		this.salesPrice = salesPrice;
	}

	public void setType(String type) {
		this.type = type;
	}
}
