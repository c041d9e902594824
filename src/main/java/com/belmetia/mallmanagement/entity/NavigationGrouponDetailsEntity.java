/*
 * Holds one row of discount detail data: each field names its column through @Column, but the
 * class declares no @Table or @Id, so no table name or key comes from here. Setters and getters
 * copy values straight through without checks.
 */
package com.belmetia.mallmanagement.entity;

import com.tgb.lk.ahibernate.annotation.Column;

/**
 * 优惠详细表
 */
public class NavigationGrouponDetailsEntity {

	// 所属导航表
	@Column(name = "self_id")
	private int selfId;

	// 图片路径
	@Column(name = "path")
	private String picPath;

	// 类型
	@Column(name = "type")
	private String type;

	// 名称
	@Column(name = "grouponName")
	private String name;

	// 介绍
	@Column(name = "notice")
	private String notice;

	// 原价
	@Column(name = "price")
	private String price;

	// 现价
	@Column(name = "grouponPrice")
	private double grouponPrice;

	// 销量
	@Column(name = "saleVolume")
	private double saleVolume;

	public void setSelfId(int selfId) {
		this.selfId = selfId;
	}

	public int getSelfId() {
		return this.selfId;
	}

	/**
	 * picPath maps to the column named path, and name further down maps to grouponName, so field
	 * and column names differ here.
	 */
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getPicPath() {
		return this.picPath;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getNotice() {
		return this.notice;
	}

	/**
	 * The original price is a String while grouponPrice is a double, so comparing them needs the
	 * string parsed first.
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return this.price;
	}

	public void setGrouponPrice(double grouponPrice) {
		this.grouponPrice = grouponPrice;
	}

	public double getGrouponPrice() {
		return this.grouponPrice;
	}

	public void setSaleVolume(double saleVolume) {
		this.saleVolume = saleVolume;
	}

	public double getSaleVolume() {
		return this.saleVolume;
	}

}
