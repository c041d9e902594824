/*
 * Serializable value object for one reply. It holds the reply's id, author name, text, logo and
 * time, the author's user type and its description, a shop id, and the id and nickname of a
 * mentioned user. Fields are only stored and returned; nothing is derived from them.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;

public class ReplyVo implements Serializable {

	/**
	 * A fixed serial version keeps serialized replies compatible as long as the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	private long replyId;
	private String replyName;
	private String replyContent;
	private String replyLogo;
	/**
	 * The time is kept as the text delivered, not parsed into a date.
	 */
	private String replyTime;
	private String userType;
	private String userTypeDesc;
	/**
	 * shopId is a long while atUserId is an int, so each keeps its own width when set.
	 */
	private long shopId;
	private int atUserId;
	/**
	 * Stored separately from atUserId; nothing here links the id to the nickname.
	 */
	private String atUserNickName;

	public long getReplyId() {
		return replyId;
	}

	public void setReplyId(long replyId) {
		this.replyId = replyId;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getReplyLogo() {
		return replyLogo;
	}

	public void setReplyLogo(String replyLogo) {
		this.replyLogo = replyLogo;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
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

	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	public void setAtUserId(int atUserId) {
		this.atUserId = atUserId;
	}

	public String getAtUserNickName() {
		return atUserNickName;
	}

	public void setAtUserNickName(String atUserNickName) {
		this.atUserNickName = atUserNickName;
	}
}
