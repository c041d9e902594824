/*
 * Serializable record of one chosen item: its id, shop, names, two prices, bought quantity, type
 * and image. Apart from shopId, the accessors keep the m prefix right after get or set, as in
 * getmItemId and setmBuyNum, so callers must use those exact names. No total or discount is worked
 * out here; each value is stored exactly as set.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;

public class SelectItemEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	private long mItemId;  //商品id
	/**
	 * shopId carries no m prefix, so its accessors are getShopId and setShopId.
	 */
	private long shopId;
	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	private String mShopName; //店铺名字
	private String mItemName; //商品名字
	/**
	 * mPlPrice is the discounted price and mPrice the list price; for example a 100.0 item sold at
	 * 80.0 has mPrice 100.0 and mPlPrice 80.0.
	 */
	private double mPlPrice; //商品折扣价
	private double mPrice;   //商品定价
	private int mBuyNum;  //购买数量
	/**
	 * 0 marks a real item and 1 one from the virtual area; the int accepts other values too.
	 */
	private int mType;   //商品类型  0 真实    1 虚拟区
	private String mImage; //商品图片

	public long getmItemId() {
		return mItemId;
	}

	public void setmItemId(long mItemId) {
		this.mItemId = mItemId;
	}

	public String getmShopName() {
		return mShopName;
	}

	public void setmShopName(String mShopName) {
		this.mShopName = mShopName;
	}

	public String getmItemName() {
		return mItemName;
	}

	public void setmItemName(String mItemName) {
		this.mItemName = mItemName;
	}

	public double getmPlPrice() {
		return mPlPrice;
	}

	public void setmPlPrice(double mPlPrice) {
		this.mPlPrice = mPlPrice;
	}

	public double getmPrice() {
		return mPrice;
	}

	public void setmPrice(double mPrice) {
		this.mPrice = mPrice;
	}

	public int getmBuyNum() {
		return mBuyNum;
	}

	public void setmBuyNum(int mBuyNum) {
		this.mBuyNum = mBuyNum;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public String getmImage() {
		return mImage;
	}

	public void setmImage(String mImage) {
		this.mImage = mImage;
	}

}
