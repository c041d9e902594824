/*
 * Carries one shop's map and listing data as a plain bean of paired getters and setters with no
 * other logic. Unlike the annotated entities beside it, it has no column or table annotations. A
 * caller therefore fills it through setters rather than having ahibernate map it from a table.
 */
package com.belmetia.mallmanagement.entity;

public class MapShopEntity {
	private String favourNum;
	private String floor;
	private String brief;
	private String rotate;
	private String stat;
	private String evaluation;
	private String storeNo;
	private String picturePath;
	private String shopName;
	/**
	 * Coordinates are kept as strings, not numbers, so the bean never checks them. A caller
	 * placing the shop on a map must parse locationX and locationY and must handle null or
	 * non-numeric text itself.
	 */
	private String locationX;
	private String locationY;
	private String classification;
	private String notify;
	/**
	 * Four numeric ids sit side by side: shopid is a long, while id, sum and floorid are ints.
	 * floorid is separate from the floor string, and nothing here keeps the two floor values
	 * consistent.
	 */
	private long shopid;
	private int id;
	private int sum;
	private int floorid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public int getFloorid() {
		return floorid;
	}

	public void setFloorid(int floorid) {
		this.floorid = floorid;
	}

	public long getShopid() {
		return shopid;
	}

	public void setShopid(long shopid) {
		this.shopid = shopid;
	}

	public String getLocationY() {
		return locationY;
	}

	public void setLocationY(String locationY) {
		this.locationY = locationY;
	}

	public String getLocationX() {
		return locationX;
	}

	public void setLocationX(String locationX) {
		this.locationX = locationX;
	}

	public String getClassification() {
		return classification;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getRotate() {
		return rotate;
	}

	public void setRotate(String rotate) {
		this.rotate = rotate;
	}

	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public String getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}

	public String getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(String storeNo) {
		this.storeNo = storeNo;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getFavourNum() {
		return favourNum;
	}

	public void setFavourNum(String favourNum) {
		this.favourNum = favourNum;
	}

	/**
	 * @return the notify
	 */
	public String getNotify() {
		return notify;
	}

	/**
	 * @param notify
	 *            the notify to set
	 */
	public void setNotify(String notify) {
		this.notify = notify;
	}
}
