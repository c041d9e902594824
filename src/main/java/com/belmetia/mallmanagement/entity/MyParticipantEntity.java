/*
 * Represents one entry a user took part in, with title, reason, time, owner id and logo, reply and
 * favour counts, comment, status, type and user type. Each field carries an ahibernate Column
 * annotation whose column name matches the field name exactly. The class itself has no Table or Id
 * annotation, and its accessors only store and return values.
 */
package com.belmetia.mallmanagement.entity;

import com.tgb.lk.ahibernate.annotation.Column;

public class MyParticipantEntity {
	@Column(name="recId")
	private long recId;
	@Column(name="recMasterLogo")
	private String recMasterLogo;
	@Column(name="recTitle")
	private String recTitle;
	@Column(name="recReason")
	private String recReason;
	@Column(name="recTime")
	private String recTime;
	/**
	 * The column name is spelled recMastreId, the same as the field and its accessors. Editing
	 * this string maps the field to a different column even though the Java name stays unchanged.
	 */
	@Column(name="recMastreId")
	private long recMastreId;
	/**
	 * replyNum and favorNum are primitive ints, so they read as 0 when no value has been set
	 * rather than as null.
	 */
	@Column(name="replyNum")
	private int replyNum;
	@Column(name="recComment")
	private String recComment;
	@Column(name="recStatus")
	private String recStatus;
	/**
	 * recType is an int, while recStatus and userType are strings. Type checks against this bean
	 * are therefore numeric, and status checks are textual.
	 */
	@Column(name="recType")
	private int recType;
	@Column(name="favorNum")
	private int favorNum;
	@Column(name="userType")
	private String userType;

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public int getRecType() {
		return recType;
	}

	public void setRecType(int recType) {
		this.recType = recType;
	}

	public long getRecId() {
		return recId;
	}

	public void setRecId(long recId) {
		this.recId = recId;
	}

	public String getRecMasterLogo() {
		return recMasterLogo;
	}

	public void setRecMasterLogo(String recMasterLogo) {
		this.recMasterLogo = recMasterLogo;
	}

	public long getRecMastreId() {
		return recMastreId;
	}

	public void setRecMastreId(long recMastreId) {
		this.recMastreId = recMastreId;
	}

	public String getRecTitle() {
		return recTitle;
	}

	public void setRecTitle(String recTitle) {
		this.recTitle = recTitle;
	}

	public String getRecReason() {
		return recReason;
	}

	public void setRecReason(String recReason) {
		this.recReason = recReason;
	}

	public String getRecTime() {
		return recTime;
	}

	public void setRecTime(String recTime) {
		this.recTime = recTime;
	}

	public String getRecStatus() {
		return recStatus;
	}

	public void setRecStatus(String recStatus) {
		this.recStatus = recStatus;
	}

	public int getFavorNum() {
		return favorNum;
	}

	public void setFavorNum(int favorNum) {
		this.favorNum = favorNum;
	}

	/**
	 * @return the replyNum
	 */
	public int getReplyNum() {
		return replyNum;
	}

	/**
	 * @param replyNum
	 *            the replyNum to set
	 */
	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}

	/**
	 * @return the recComment
	 */
	public String getRecComment() {
		return recComment;
	}

	/**
	 * @param recComment
	 *            the recComment to set
	 */
	public void setRecComment(String recComment) {
		this.recComment = recComment;
	}
}
