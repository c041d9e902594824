/*
 * Maps one goods search result to fields through ahibernate @Column annotations, each naming a
 * column identical to its field. The type flag separates ordinary goods from goods sold on the
 * brand street, prices are doubles, the counts are longs, and inventory is text. Every accessor is
 * a plain getter or setter with no checks.
 */
package com.belmetia.mallmanagement.entity;

import com.tgb.lk.ahibernate.annotation.Column;

/**
 * Column names match the field names.
 */
public class SearchGoodsEntity {

	@Column(name = "id")
	private long id; // 商品id
	
	@Column(name = "itemName")
	private String itemName; // 商品名字

	/**
	 * Only 0 and 1 are given meanings, in the field's own comment; the int itself accepts any
	 * value.
	 */
	@Column(name = "type")
	private int type; // 0商品 1名品街商品

	@Column(name = "shopName")
	private String shopName; // 商铺名字
	
	@Column(name = "picturePath")
	private String picturePath; // 商品图片路径
	
	/**
	 * listPrice is the marked price and plPrice the price charged; they are kept apart so that
	 * both can be shown.
	 */
	@Column(name = "listPrice")
	private double listPrice; // 商品标价

	@Column(name = "plPrice")
	private double plPrice; // 商品价格

	// 商品详情中需要的信息
	@Column(name = "favourNum")
	private long favourNum;// 商品的收藏量
	
	/**
	 * The counts are primitive longs, so a row without a value reads as 0.
	 */
	@Column(name = "sellNum")
	private long sellNum;// 销售量
	
	/**
	 * Inventory is text, unlike the numeric counts above it, so comparisons against sales need
	 * parsing first.
	 */
	@Column(name = "inventory")
	private String inventory;// 商品的库存

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public double getListPrice() {
		return listPrice;
	}

	public void setListPrice(double listPrice) {
		this.listPrice = listPrice;
	}

	public double getPlPrice() {
		return plPrice;
	}

	public void setPlPrice(double plPrice) {
		this.plPrice = plPrice;
	}

	public long getSellNum() {
		return sellNum;
	}

	public void setSellNum(long sellNum) {
		this.sellNum = sellNum;
	}

	public String getInventory() {
		return inventory;
	}

	public void setInventory(String inventory) {
		this.inventory = inventory;
	}
}
