/*
 * Holds one parking record: an id, type, car number, location, date, time and price, each a String
 * as set.
 */
package com.belmetia.mallmanagement.entity;

public class TTParkHistoryEntity {

	private String id;
	private String type;
	private String carNo;
	private String parkLocation;
	/**
	 * Date and time are separate strings, so combining them for sorting is left to callers.
	 */
	private String parkDate;
	private String parkTime;
	/**
	 * Text; no currency formatting or parsing happens here.
	 */
	private String price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getParkLocation() {
		return parkLocation;
	}

	public void setParkLocation(String parkLocation) {
		this.parkLocation = parkLocation;
	}

	public String getParkDate() {
		return parkDate;
	}

	public void setParkDate(String parkDate) {
		this.parkDate = parkDate;
	}

	public String getParkTime() {
		return parkTime;
	}

	public void setParkTime(String parkTime) {
		this.parkTime = parkTime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
