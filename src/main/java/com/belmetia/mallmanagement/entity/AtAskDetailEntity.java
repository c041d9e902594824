/*
 * Row mapped by ahibernate annotations to the AtAskDetail table. Every field has an @Column whose
 * name matches the Java field name. Unlike LastAskDetailEntity, no field here is marked @Id.
 */
package com.belmetia.mallmanagement.entity;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * 有人@你的客服消息(每一group仅保留最新的一条)
 */
@Table(name = "AtAskDetail")
public class AtAskDetailEntity {

	/**
	 * Group ids are strings, so two groups are matched by comparing text, not numbers.
	 */
	@Column(name = "groupId")
	private String groupId;
	@Column(name = "userIdForDB")
	private String userIdForDB;
	// @我的人
	@Column(name = "senderInAt")
	private String senderInAt;
	// 1: 有人@我
	@Column(name = "isAt")
	private int isAt;
	@Column(name = "content")
	private String content;
	// 未读消息数
	@Column(name = "nonReadNum")
	private int nonReadNum;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUserIdForDB() {
		return userIdForDB;
	}

	public void setUserIdForDB(String userIdForDB) {
		this.userIdForDB = userIdForDB;
	}

	public String getSenderInAt() {
		return senderInAt;
	}

	public void setSenderInAt(String senderInAt) {
		this.senderInAt = senderInAt;
	}

	public int getIsAt() {
		return isAt;
	}

	public void setIsAt(int isAt) {
		this.isAt = isAt;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * In a new instance both int counters, nonReadNum and isAt, start at 0 until their setters
	 * run.
	 */
	public int getNonReadNum() {
		return nonReadNum;
	}

	public void setNonReadNum(int nonReadNum) {
		this.nonReadNum = nonReadNum;
	}
}
