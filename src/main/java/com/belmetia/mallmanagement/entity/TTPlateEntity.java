/*
 * Serializable record of a car plate tied to a shop, with the time it last changed and whether it
 * is in use.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;

public class TTPlateEntity implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String plateNo;  //车牌号
	/**
	 * Primitive, so an unset shop id reads as 0.
	 */
	private long shopId;
	private String datetime;  //上次变换时间
	private boolean isInUse;
	
	public String getPlateNo() {
		return plateNo;
	}
	public void setPlateNo(String plateNo) {
		this.plateNo = plateNo;
	}
	/**
	 * Paired with setInUse, so bean tools see the property inUse.
	 */
	public boolean isInUse() {
		return isInUse;
	}
	public void setInUse(boolean isInUse) {
		this.isInUse = isInUse;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public long getShopId() {
		return shopId;
	}
	public void setShopId(long shopId) {
		this.shopId = shopId;
	}
	
	
	

}
