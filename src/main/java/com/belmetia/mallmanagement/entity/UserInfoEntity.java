/*
 * Holds a user's id, name, icon and type, all Strings stored exactly as set.
 */
package com.belmetia.mallmanagement.entity;

public class UserInfoEntity {

	/**
	 * A String, so numeric ids from other entities must be converted before comparing.
	 */
	private String userId;
	private String userName;
	private String userIcon;
	private String userType;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
