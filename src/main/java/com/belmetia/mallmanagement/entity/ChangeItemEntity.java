/*
 * Holds a user id, shop, item, quantity, mall, type and cart id for one record. Each field is
 * mapped to a column by an ahibernate @Column and exposed through a plain getter and setter. There
 * is no @Table or @Id annotation here.
 */
package com.belmetia.mallmanagement.entity;

import com.tgb.lk.ahibernate.annotation.Column;

public class ChangeItemEntity {

	@Column(name = "userId")
	private String userId;

	@Column(name = "shopId")
	private long shopId;

	/**
	 * These column names use underscores (item_id, item_num), while the fields use camel case.
	 */
	@Column(name = "item_id")
	private long itemId;

	@Column(name = "item_num")
	private int itemNum;

	/**
	 * The field is mallId but the column is "mall", so anything written against the column must
	 * use that shorter name.
	 */
	@Column(name = "mall")
	private long mallId;

	@Column(name = "type")
	private String type;

	@Column(name = "cartId")
	private long cartId;

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	public long getShopId() {
		return shopId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public long getItemId() {
		return itemId;
	}

	public void setMallId(long mallId) {
		this.mallId = mallId;
	}

	public long getMallId() {
		return mallId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setItemNum(int itemNum) {
		this.itemNum = itemNum;
	}

	public int getItemNum() {
		return itemNum;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setCartId(long cartId) {
		this.cartId = cartId;
	}

	public long getCartId() {
		return cartId;
	}

}
