/*
 * Holds one message's details for display: id, title, content, shop name, type, two reference ids
 * and the publish time as both a Date and a string. It can be filled in one step through the
 * nine-argument constructor. It can also be created empty and filled field by field through the
 * setters.
 */
package com.belmetia.mallmanagement.entity;

import java.util.Date;

public class MessageDetailInfoEntity {
	private Long busMsgId;// 消息ID
	private String title;// 标题
	private String content;// 内容
	private String createDateStr;// 发布时间
	private String shopName;
	/**
	 * createDate and createDateStr are set independently. Nothing here derives one from the other,
	 * so a caller that changes one must update the other itself.
	 */
	private Date createDate;
	private int msgType;
	/**
	 * The reference ids and busMsgId are boxed Longs and may be null. msgType is a primitive int
	 * that stays 0 when unset.
	 */
	private Long shopRefId;
	private Long joinRefId;
	private String createTimeStr;

	public Long getBusMsgId() {
		return busMsgId;
	}

	/**
	 * createTimeStr is not a parameter here. After this constructor it stays null until
	 * setCreateTimeStr is called.
	 */
	public MessageDetailInfoEntity(Long busMsgId, String title, String content, String createDateStr, String shopName, Date createDate, int msgType, Long shopRefId, Long joinRefId) {
		super();
		this.busMsgId = busMsgId;
		this.title = title;
		this.content = content;
		this.createDateStr = createDateStr;
		this.createTimeStr = createTimeStr;
		this.shopName = shopName;
		this.createDate = createDate;
		this.msgType = msgType;
		this.shopRefId = shopRefId;
		this.joinRefId = joinRefId;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	/**
	 * Leaves every reference field null and msgType at 0.
	 */
	public MessageDetailInfoEntity() {
		super();
	}

	public void setBusMsgId(Long busMsgId) {
		this.busMsgId = busMsgId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDateStr() {
		return createDateStr;
	}

	public void setCreateDateStr(String createDateStr) {
		this.createDateStr = createDateStr;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public Long getShopRefId() {
		return shopRefId;
	}

	public void setShopRefId(Long shopRefId) {
		this.shopRefId = shopRefId;
	}

	public Long getJoinRefId() {
		return joinRefId;
	}

	public void setJoinRefId(Long joinRefId) {
		this.joinRefId = joinRefId;
	}
}
