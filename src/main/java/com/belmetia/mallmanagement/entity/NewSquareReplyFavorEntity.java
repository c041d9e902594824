/*
 * Bean for a reply or favor notice on a square post. It carries the same long ids, int type and
 * user-type pair as NewSquareReplyEntity. Here the actor fields are userNickName and userLogo and
 * the time is operationTime. It adds a host name and a record content string.
 */
package com.belmetia.mallmanagement.entity;

public class NewSquareReplyFavorEntity {

	private long recId;
	private long shopId;
	/**
	 * type is an int that defaults to 0, and this class defines no codes for it.
	 */
	private int type;
	private String userNickName;
	private String userLogo;
	/**
	 * replyContent and recContent are separate strings, and setting one never touches the other.
	 */
	private String replyContent;
	/**
	 * operationTime is text, so any ordering by time has to parse it first.
	 */
	private String operationTime;
	private String hostName;
	private String recContent;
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

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUserLogo() {
		return userLogo;
	}

	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getOperationTime() {
		return operationTime;
	}

	public void setOperationTime(String operationTime) {
		this.operationTime = operationTime;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getRecContent() {
		return recContent;
	}

	public void setRecContent(String recContent) {
		this.recContent = recContent;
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
