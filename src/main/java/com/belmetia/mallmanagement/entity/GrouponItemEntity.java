/*
 * One groupon item: id, image, list price, name, plPrice, sales count and type. Each field is tied
 * by a Column annotation to a column of the same name, so changing an annotation's name changes
 * which column that field maps to.
 */
package com.belmetia.mallmanagement.entity;

import com.tgb.lk.ahibernate.annotation.Column;

public class GrouponItemEntity{

	/**
	 * No other constructor exists, so instances start empty and are filled only through the
	 * setters.
	 */
	public GrouponItemEntity() {

	}

	@Column(name = "id")
	private long id;

	@Column(name = "image")
	private String image;

	/**
	 * Both prices are doubles, so sums or differences of them can carry binary rounding error.
	 */
	@Column(name = "listPrice")
	private double listPrice;

	@Column(name = "name")
	private String name;

	@Column(name = "plPrice")
	private double plPrice;

	/**
	 * Starts at 0 when never set.
	 */
	@Column(name = "sellNum")
	private int sellNum;

	@Column(name = "type")
	private String type;

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setListPrice(double listPrice) {
		this.listPrice = listPrice;
	}

	public double getListPrice() {
		return listPrice;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlPrice(double plPrice) {
		this.plPrice = plPrice;
	}

	public double getPlPrice() {
		return plPrice;
	}

	public void setSellNum(int sellNum) {
		this.sellNum = sellNum;
	}

	public int getSellNum() {
		return sellNum;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

}
