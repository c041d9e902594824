/*
 * One item in a combo: a name, two prices kept as strings, an int quantity and a picture path.
 */
package com.belmetia.mallmanagement.entity;

public class ComboEntity {

	private String itemName;
	private String plPrice;
	private String listPrice;
	/**
	 * The quantity is 0 until it is set. The prices stay text, so a line total such as 2 × "9.90"
	 * needs parsing first.
	 */
	private int itemNum;
	private String picturePath;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getPlPrice() {
		return plPrice;
	}

	public void setPlPrice(String plPrice) {
		this.plPrice = plPrice;
	}

	public String getListPrice() {
		return listPrice;
	}

	public void setListPrice(String listPrice) {
		this.listPrice = listPrice;
	}

	public int getItemNum() {
		return itemNum;
	}

	public void setItemNum(int itemNum) {
		this.itemNum = itemNum;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}
}
