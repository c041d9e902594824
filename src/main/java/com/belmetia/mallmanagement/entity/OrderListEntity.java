/*
 * Holds one sub-order record; each field sits beside its own setter and getter and maps through
 * @Column to a column of the same name. No @Table or @Id is declared, so the class carries no
 * table name or key of its own.
 */
package com.belmetia.mallmanagement.entity;

import com.tgb.lk.ahibernate.annotation.Column;

/**
 * 订单子订单表对象
 */

public class OrderListEntity {

	// 剩余赠送数量
	@Column(name = "restNum")
	private int restNum;

	public void setRestNum(int restNum) {
		this.restNum = restNum;
	}

	private int getRestNum() {
		return this.restNum;
	}

	// 子订单价格
	@Column(name = "allPrice")
	private double allPrice;

	public void setAllPrice(double allPrice) {
		this.allPrice = allPrice;
	}

	public double getAllPrice() {
		return this.allPrice;
	}

	// 子订单状态
	@Column(name = "orderStat")
	private String orderStat;

	/**
	 * Status is a free String while type is an int code; neither value is checked here.
	 */
	public void setOrderStat(String orderStat) {
		this.orderStat = orderStat;
	}

	public String getOrderStat() {
		return this.orderStat;
	}

	// 子订单类型
	@Column(name = "orderType")
	private int orderType;

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public int getOrderType() {
		return this.orderType;
	}

	// 子订单商品件数
	@Column(name = "allNum")
	private int allNum;

	public void setAllNum(int allNum) {
		this.allNum = allNum;
	}

	public int getAllNum() {
		return this.allNum;
	}

	// 子订单ID
	@Column(name = "id")
	private long id;

	/**
	 * This id is a long, wider than the int ids of the navigation and recommend entities.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return this.id;
	}
}
