/*
 * Holds four strings for a clerk: a reference id, an icon, a user id and a user name, each set
 * directly by its setter.
 */
package com.belmetia.mallmanagement.entity;

public class ClerkInfo {

	private String refId;
	private String userIcon;
	private String userId;
	private String userName;

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
