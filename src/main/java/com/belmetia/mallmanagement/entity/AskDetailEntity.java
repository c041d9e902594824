/*
 * Holds one message record for the AskDetail table, mapped field by field with ahibernate @Column
 * annotations, with id marked as the @Id column. Apart from setContent and toString, every method
 * is a plain getter or setter. setContent is the only setter that changes its input before storing
 * it. The four int fields named isPublic, isSendSuccess, isRead and isAt are kept as ints rather
 * than booleans, so they start at 0 and accept any int value.
 */
package com.belmetia.mallmanagement.entity;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

@Table(name = "AskDetail")
public class AskDetailEntity {

	@Column(name = "groupId")
	private String groupId;
	@Column(name = "content")
	private String content;
	@Column(name = "sTime")
	private long sTime;
	@Column(name = "id")
	@Id
	private int id;
	@Column(name = "isPublic")
	private int isPublic;
	@Column(name = "userId")
	private String userId;
	@Column(name = "logo")
	private String logo;
	@Column(name = "fromUser")
	private String fromUser;
	@Column(name = "msgType")
	private String msgType;
	@Column(name = "name")
	private String name;
	@Column(name = "mallId")
	private String mallId;
	@Column(name = "isSendSuccess")
	private int isSendSuccess;
	@Column(name = "userName")
	private String userName;
	@Column(name = "userPic")
	private String userPic;
	@Column(name = "toType")
	private String toType;
	@Column(name = "isRead")
	private int isRead;
	@Column(name = "toGroup")
	private String toGroup;
	@Column(name = "type")
	private String type;

	@Column(name = "userIdForDB")
	private String userIdForDB;
	@Column(name = "shopId")
	private String shopId;
	@Column(name = "userType")
	private String userType;
	@Column(name = "isAt")
	private int isAt;
	@Column(name = "senderInAt")
	private String senderInAt;

	private String time;
	private String userTypeDesc;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserTypeDesc() {
		return userTypeDesc;
	}

	public void setUserTypeDesc(String userTypeDesc) {
		this.userTypeDesc = userTypeDesc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getToType() {
		return toType;
	}

	public void setToType(String toType) {
		this.toType = toType;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public String getToGroup() {
		return toGroup;
	}

	public void setToGroup(String toGroup) {
		this.toGroup = toGroup;
	}

	public long getsTime() {
		return sTime;
	}

	public void setsTime(long sTime) {
		this.sTime = sTime;
	}

	public String getContent() {
		return content;
	}

	// Keeps the first three and last three comma-separated fields; the middle
	// fields are joined with a full-width comma.
	public void setContent(String content) {
		// The rewrite needs at least six fields so that the first three and the last three never
		// overlap. With exactly six fields the middle loop runs zero times, and the text comes
		// back unchanged. String.split drops trailing empty fields, so "a,b,c,d,e," counts as five
		// fields and is stored as given. A null argument throws NullPointerException here.
		if (content.split(",").length >= 6) {
			String[] ct = content.split(",");
			this.content = ct[0] + "," + ct[1] + "," + ct[2];
			// Worked example: "a,b,c,d,e,f,g" splits into seven fields, so the loop runs only for
			// i = 3. content becomes "a,b,c，d,e,f,g", and a later split on "," then yields exactly
			// six parts.
			for (int i = 3; i < ct.length - 3; i++) {
				this.content += "，" + ct[i];
			}
			// These three fields are indexed from the end, so the last three are kept whatever the
			// total count is.
			this.content += "," + ct[ct.length - 3] + "," + ct[ct.length - 2]
					+ "," + ct[ct.length - 1];
		} else {
			this.content = content;
		}

	}

	public int getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(int isPublic) {
		this.isPublic = isPublic;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Joins content, groupId, userId and msgType with " , ". String concatenation prints any null
	 * field as "null" rather than failing.
	 */
	@Override
	public String toString() {
		return content + " , " + groupId + " , " + userId + " , " + msgType;
	}

	public int getIsSendSuccess() {
		return isSendSuccess;
	}

	public void setIsSendSuccess(int isSendSuccess) {
		this.isSendSuccess = isSendSuccess;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getUserIdForDB() {
		return userIdForDB;
	}

	public void setUserIdForDB(String userIdForDB) {
		this.userIdForDB = userIdForDB;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public int getIsAt() {
		return isAt;
	}

	public void setIsAt(int isAt) {
		this.isAt = isAt;
	}

	public String getSenderInAt() {
		return senderInAt;
	}

	public void setSenderInAt(String senderInAt) {
		this.senderInAt = senderInAt;
	}

	public String getMallId() {
		return mallId;
	}

	public void setMallId(String mallId) {
		this.mallId = mallId;
	}

}
