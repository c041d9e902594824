/*
 * Collects the form data for one goods entry: name, price, number and description as text, plus a
 * list of image paths.
 */
package com.belmetia.mallmanagement.entity;

import java.util.ArrayList;

public class QuicklyGoodsEntity {

	private String name;
	private String price;
	private String number;
	private String describe;
	/**
	 * Created eagerly, so getImagePaths never returns null. There is no setter, so callers add or
	 * remove paths directly on this object's own list.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public ArrayList<String> getImagePaths() {
		return imagePaths;
	}
}
