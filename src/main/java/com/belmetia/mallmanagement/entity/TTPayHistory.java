/*
 * Holds one payment record made of text fields (id, date, name, paid price, picture URL, payment
 * type, order status, shop type, active and payment state) plus a list of TTHistoryDetail lines.
 * Values are stored exactly as set.
 */
package com.belmetia.mallmanagement.entity;

import java.util.ArrayList;

public class TTPayHistory {

	private String id;
	private String date;
	private String name;
	/**
	 * Text, and never derived from the detail lines.
	 */
	private String payPrice;
	private String picUrl;
	private String payType;
	private String orderStat;
	private String shopType;
	private String active;
	/**
	 * Kept separate from orderStat; nothing here keeps the two consistent.
	 */
	private String payState;
	/**
	 * Not created here, so getHistoryDetailList returns null until setHistoryDetailList is called.
	 * The setter stores the caller's list itself, so later changes to that list show here.
	 */
	private ArrayList<TTHistoryDetail> historyDetailList;

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getOrderStat() {
		return orderStat;
	}

	public void setOrderStat(String orderStat) {
		this.orderStat = orderStat;
	}

	public String getShopType() {
		return shopType;
	}

	public void setShopType(String shopType) {
		this.shopType = shopType;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getPayState() {
		return payState;
	}

	public void setPayState(String payState) {
		this.payState = payState;
	}

	public ArrayList<TTHistoryDetail> getHistoryDetailList() {
		return historyDetailList;
	}

	public void setHistoryDetailList(ArrayList<TTHistoryDetail> historyDetailList) {
		this.historyDetailList = historyDetailList;
	}
}
