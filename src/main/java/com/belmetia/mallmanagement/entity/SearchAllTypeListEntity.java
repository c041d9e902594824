/*
 * Flat search-result row that carries fields for several kinds of result at once. It has ids,
 * image and name strings, a shop name and logo, two double prices, a sales count, a float
 * evaluation and a favourite count. A discriminator string is set alongside them. The class keeps
 * every field and checks none, so which fields are filled depends entirely on the caller that
 * builds the row.
 */
package com.belmetia.mallmanagement.entity;

public class SearchAllTypeListEntity {

	/**
	 * Stored as given and read only through its getter, so any branching on the kind of result
	 * happens in callers.
	 */
	private String discriminator;
	/**
	 * The ids are longs that default to 0 when unset, so 0 cannot be told apart from a missing id.
	 */
	private long itemId;
	private long shopId;
	private long groupId;
	private String image;
	private String goodsName;
	private String picturePath;
	private String itemName;
	private String shopName;
	private String logo;
	/**
	 * Prices are doubles, so decimal amounts can carry binary rounding error and need formatting
	 * before display.
	 */
	private double plPrice;
	private double listPrice;
	private long sellNum;
	/**
	 * A float, narrower than the double prices; it defaults to 0.0 until set.
	 */
	private float evaluation;
	private long favourNum;

	public String getDiscriminator() {
		return discriminator;
	}

	public void setDiscriminator(String discriminator) {
		this.discriminator = discriminator;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public double getPlPrice() {
		return plPrice;
	}

	public void setPlPrice(double plPrice) {
		this.plPrice = plPrice;
	}

	public double getListPrice() {
		return listPrice;
	}

	public void setListPrice(double listPrice) {
		this.listPrice = listPrice;
	}

	public long getSellNum() {
		return sellNum;
	}

	public void setSellNum(long sellNum) {
		this.sellNum = sellNum;
	}

	public float getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(float evaluation) {
		this.evaluation = evaluation;
	}

	public long getFavourNum() {
		return favourNum;
	}

	public void setFavourNum(long favourNum) {
		this.favourNum = favourNum;
	}
}
