/*
 * Row of the LastAskDetail table mapped by ahibernate, with the newest customer-service message of
 * a group. Each row also holds the sender, the read and send state, the @-mention data, an unread
 * count and the isMe category. id is the only @Id field, and no method in this class assigns it.
 */
package com.belmetia.mallmanagement.entity;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * 最新的客服消息(每一group仅保留最新的一条)
 */
@Table(name = "LastAskDetail")
public class LastAskDetailEntity {

	@Column(name = "id")
	@Id
	private int id;
	@Column(name = "groupId")
	private String groupId;
	@Column(name = "content")
	private String content;
	/**
	 * Time kept as a long. The accessor names getsTime and setsTime keep the field's lowercase s.
	 */
	@Column(name = "sTime")
	private long sTime;
	@Column(name = "name")
	private String name;
	@Column(name = "type")
	private String type;
	/**
	 * isRead and isSendSuccess are int flags that default to 0, and this class gives no meaning to
	 * any of their values.
	 */
	@Column(name = "isRead")
	private int isRead;
	@Column(name = "msgType")
	private String msgType;
	@Column(name = "isSendSuccess")
	private int isSendSuccess;
	/**
	 * groupId and userIdForDB are both strings, the same pair that AtAskDetailEntity stores.
	 */
	@Column(name = "userIdForDB")
	private String userIdForDB;
	@Column(name = "userName")
	private String userName;
	@Column(name = "userPic")
	private String userPic;
	@Column(name = "mallId")
	private String mallId;
	@Column(name = "senderInAt")
	private String senderInAt;
	/**
	 * isAt goes with senderInAt, as in AtAskDetailEntity.
	 */
	@Column(name = "isAt")
	private int isAt;
	// 未读消息数
	@Column(name = "nonReadNum")
	private int nonReadNum;
	// 0: 我要抢答 1: 我的客户 2: 我要查看
	@Column(name = "isMe")
	private int isMe;

	public int getId() {
		return id;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getsTime() {
		return sTime;
	}

	public void setsTime(long sTime) {
		this.sTime = sTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setIsSendSuccess(int isSendSuccess) {
		this.isSendSuccess = isSendSuccess;
	}

	public String getUserIdForDB() {
		return userIdForDB;
	}

	public void setUserIdForDB(String userIdForDB) {
		this.userIdForDB = userIdForDB;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getMallId() {
		return mallId;
	}

	public void setMallId(String mallId) {
		this.mallId = mallId;
	}

	public String getSenderInAt() {
		return senderInAt;
	}

	public void setSenderInAt(String senderInAt) {
		this.senderInAt = senderInAt;
	}

	public void setIsAt(int isAt) {
		this.isAt = isAt;
	}

	public int getNonReadNum() {
		return nonReadNum;
	}

	public void setNonReadNum(int nonReadNum) {
		this.nonReadNum = nonReadNum;
	}

	/**
	 * No setter exists for isMe, so in a new instance it stays 0, the first state listed in its
	 * field comment.
	 */
	public int getIsMe() {
		return isMe;
	}
}
