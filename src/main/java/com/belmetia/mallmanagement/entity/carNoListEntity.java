/*
 * Holds one plate number with its time, its active flag and a mobile number, all as Strings.
 */
package com.belmetia.mallmanagement.entity;

/**
 * 用于存放车牌号实体类
 * 
 * 
 */
public class carNoListEntity {

	private String mobile;
	private String carNo;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	/**
	 * time and isActive sit below the mobile accessors yet belong to the same record; isActive is
	 * a String, not a boolean.
	 */
	private String time;
	private String isActive;

	public carNoListEntity() {
	}

	/**
	 * Arguments run carNo, time, isactive, mobile, which differs from the field order, so
	 * positional calls must follow this order.
	 */
	public carNoListEntity(String carNo, String time, String isactive,
			String mobile) {
		super();
		this.carNo = carNo;
		this.time = time;
		this.isActive = isactive;
		this.mobile = mobile;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isactive) {
		this.isActive = isactive;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
