/*
 * Bean for a new reply on a square post. It holds record and shop ids as longs, an int type and a
 * new-reply count, plus the replier's name, icon, content, time, user type and type description as
 * strings.
 */
package com.belmetia.mallmanagement.entity;

public class NewSquareReplyEntity {

	/**
	 * The ids are long, so values above 2^31-1 fit without overflow.
	 */
	private long recId;
	private long shopId;
	private int type;
	/**
	 * newCounts is 0 until it is set.
	 */
	private int newCounts;
	private String name;
	private String iconUrl;
	private String content;
	private String time;
	/**
	 * userType and userTypeDesc are set separately, and nothing here keeps the code and its
	 * description in step.
	 */
	private String userType;
	private String userTypeDesc;

	public long getRecId() {
		return recId;
	}

	public void setRecId(long recId) {
		this.recId = recId;
	}

	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getNewCounts() {
		return newCounts;
	}

	public void setNewCounts(int newCounts) {
		this.newCounts = newCounts;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserTypeDesc() {
		return userTypeDesc;
	}

	public void setUserTypeDesc(String userTypeDesc) {
		this.userTypeDesc = userTypeDesc;
	}
}
