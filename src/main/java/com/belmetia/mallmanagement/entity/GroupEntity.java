/*
 * One conversation-list group, mapped by ahibernate to table_group through the fields marked
 * @Column. nickName, atName, entryAtName, userType and isMe have no annotation and are not part of
 * the declared table mapping. The class is Serializable but declares no serialVersionUID, so
 * adding or removing fields changes its computed serial id.
 */
package com.belmetia.mallmanagement.entity;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

/**
 * 群组(会话列表的一项)
 */
@Table(name = "table_group")
public class GroupEntity implements Serializable {

	/**
	 * gId and id are two separate int columns. The accessor names getgId and setgId keep the
	 * field's lowercase g.
	 */
	@Column(name = "gId")
	private int gId;
	@Column(name = "id")
	private int id;
	@Column(name = "name")
	private String name;
	@Column(name = "logo")
	private String logo;
	// 2: 秘密群组
	@Column(name = "type")
	private int type;
	/**
	 * groupId is a string, unlike the int gId and id.
	 */
	@Column(name = "groupId")
	private String groupId;
	@Column(name = "lastContent")
	private String lastContent;
	// MM-dd HH:mm
	@Column(name = "lastTime")
	private String lastTime;
	/**
	 * isRead and nonReadNum are stored independently, and this class does nothing to keep them
	 * consistent.
	 */
	@Column(name = "isRead")
	private int isRead;
	@Column(name = "shopCount")
	private int shopCount;
	// 未读消息数
	@Column(name = "nonReadNum")
	private int nonReadNum;

	// 以下仅用于会话列表显示
	private String nickName;
	private String atName;
	private String entryAtName;
	private String userType;
	// 0: 我要抢答 1: 我的客户 2: 我要查看
	private int isMe;

	public int getgId() {
		return gId;
	}

	public void setgId(int gId) {
		this.gId = gId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getLastContent() {
		return lastContent;
	}

	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}

	/**
	 * lastTime is formatted text with no year, so sorting it as a string orders times within one
	 * year only. For example, "01-05 09:00" sorts before "12-31 23:59" even when it belongs to the
	 * next year.
	 */
	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getShopCount() {
		return shopCount;
	}

	public void setShopCount(int shopCount) {
		this.shopCount = shopCount;
	}

	public int getNonReadNum() {
		return nonReadNum;
	}

	public void setNonReadNum(int nonReadNum) {
		this.nonReadNum = nonReadNum;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAtName() {
		return atName;
	}

	public void setAtName(String atName) {
		this.atName = atName;
	}

	public void setEntryAtName(String entryAtName) {
		this.entryAtName = entryAtName;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	/**
	 * The value is 0 until it is set, which is the first state listed in the field comment, so an
	 * unset group reads as that state.
	 */
	public int getIsMe() {
		return isMe;
	}

	public void setIsMe(int isMe) {
		this.isMe = isMe;
	}
}
