/*
 * Holds personal profile text fields and a list of bound plates. Both the plate list and qrCode
 * start non-null.
 */
package com.belmetia.mallmanagement.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息 (Constants.PERSON_INFO), filled by TTMyJsonParser.parsePersonalInfo.
 */
public class TTPersonInfoEntity {

	/**
	 * Starts as an empty list, so getPlateList returns non-null until setPlateList replaces it.
	 * The setter stores the given list itself, so passing null makes later reads null.
	 */
	private List plateList = new ArrayList<TTPlateEntity>();  //绑定的车牌
	private String areaName;
	private String cityName;
	private String provinceName;
	private String mobile;
	private String nickName;
	/**
	 * Initialised rather than left null, so getQrCode returns non-null until setQrCode is given
	 * null.
	 */
	private String qrCode = "";  //二维码名片
	private String sex;
	private String userIcon;

	public List getPlateList() {
		return plateList;
	}
	public void setPlateList(List plateList) {
		this.plateList = plateList;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getQrCode() {
		return qrCode;
	}
	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
}
