/*
 * Holds one group row with a numeric gId, string id and groupId, a name, logo and type, and the
 * last content and time. It also keeps a read flag, a shop count, an unread count and a shop id.
 * Every value is stored exactly as set.
 */
package com.belmetia.mallmanagement.entity;

/**
 * 秘密群组(与店铺一对一的群组, 存于PLDB.db的table_secret_group)
 */
public class SecretGroupEntity {

	/**
	 * An int kept apart from the String id and groupId; nothing here keeps the three in step.
	 */
	private int gId;
	private String id;
	private String name;
	private String logo;
	private String type;
	private String groupId;
	private String lastContent;
	private String lastTime;
	/**
	 * An int rather than a boolean, so callers compare it against numbers; no values are enforced.
	 */
	private int isRead;
	private int shopCount;
	/**
	 * Set independently of isRead, so nothing here keeps the two consistent.
	 */
	private int nonReadNum;
	/**
	 * A String here, unlike the long shopId in ShopEntity, so moving ids between them needs
	 * parsing.
	 */
	private String shopId;

	/**
	 * The accessor names getgId and setgId follow the field gId, with a lowercase g after get and
	 * set.
	 */
	public int getgId() {
		return gId;
	}

	public void setgId(int gId) {
		this.gId = gId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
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

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
}
