/*
 * Holds one recommendation post for display: its author, text, time, favor and reply counts,
 * picture URLs, and the lists of favorers and replies attached to it. Every member is a plain
 * getter or setter with no checks, so any reference field stays null until it is set. The list
 * accessors hand out the stored ArrayList itself, so a caller that changes the returned list
 * changes this object. SquareItemEntity carries one of these as its recommendVo.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendVo implements Serializable{

	/**
	 * Keeping this fixed lets Java deserialize a stream written before compatible field changes
	 * instead of rejecting it.
	 */
	private static final long serialVersionUID = 1L;

	private String recName;
	private String recLogo;
	private String recTime;
	private String recContent;
	private String recUserType;
	private String recUserDesc;
	private String reviewContent;  //审核情况
	/**
	 * favorNum and replyNum are text rather than numbers, and nothing here derives them from the
	 * sizes of favorerList or replyList, so the two can differ.
	 */
	private String favorNum;
	private String replyNum;
	/**
	 * recId, igrId and recUserId are primitive longs, so an unset id reads as 0 rather than null.
	 */
	private long recId;
	private long igrId;  //分类
	private boolean isFav;
	private long recUserId;
	/**
	 * Boxed Long, unlike the ids above, so a missing shop id stays null and unboxing it into a
	 * long throws NullPointerException.
	 */
	private Long shopId; //店铺id
	
	private String igrName; //店铺名称
	private String igrContent;
	/**
	 * Per-person price kept as given, with no format enforced.
	 */
	private String price; // 人均
	private ArrayList<String> pictureList;
	
	private ArrayList<Favorer> favorerList;
	private ArrayList<ReplyVo> replyList;
	
	
	
	
	public String getRecUserDesc() {
		return recUserDesc;
	}
	public void setRecUserDesc(String recUserDesc) {
		this.recUserDesc = recUserDesc;
	}
	public Long getShopId() {
		return shopId;
	}
	public void setShopId(Long shopId) {
		this.shopId = shopId;
	}
	public String getRecUserType() {
		return recUserType;
	}
	public void setRecUserType(String recUserType) {
		this.recUserType = recUserType;
	}
	public String getReviewContent() {
		return reviewContent;
	}
	public void setReviewContent(String reviewContent) {
		this.reviewContent = reviewContent;
	}
	public long getRecId() {
		return recId;
	}
	public void setRecId(long recId) {
		this.recId = recId;
	}
	public String getRecLogo() {
		return recLogo;
	}
	public void setRecLogo(String recLogo) {
		this.recLogo = recLogo;
	}
	public long getRecUserId() {
		return recUserId;
	}
	public void setRecUserId(long recUserId) {
		this.recUserId = recUserId;
	}
	public String getRecName() {
		return recName;
	}
	public void setRecName(String recName) {
		this.recName = recName;
	}
	public String getRecTime() {
		return recTime;
	}
	public void setRecTime(String recTime) {
		this.recTime = recTime;
	}
	public long getIgrId() {
		return igrId;
	}
	public void setIgrId(long igrId) {
		this.igrId = igrId;
	}
	public String getIgrName() {
		return igrName;
	}
	public void setIgrName(String igrName) {
		this.igrName = igrName;
	}
	public String getIgrContent() {
		return igrContent;
	}
	public void setIgrContent(String igrContent) {
		this.igrContent = igrContent;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getFavorNum() {
		return favorNum;
	}
	public void setFavorNum(String favorNum) {
		this.favorNum = favorNum;
	}
	public String getReplyNum() {
		return replyNum;
	}
	public void setReplyNum(String replyNum) {
		this.replyNum = replyNum;
	}
	/**
	 * Paired with setFav, so bean tools see this boolean as the property fav.
	 */
	public boolean isFav() {
		return isFav;
	}
	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}
	
	/**
	 * Returns the live list, not a copy, and null if it was never set.
	 */
	public ArrayList<String> getPictureList() {
		return pictureList;
	}
	public void setPictureList(ArrayList<String> pictureList) {
		this.pictureList = pictureList;
	}
	public ArrayList<Favorer> getFavorerList() {
		return favorerList;
	}
	public void setFavorerList(ArrayList<Favorer> favorerList) {
		this.favorerList = favorerList;
	}
	public ArrayList<ReplyVo> getReplyList() {
		return replyList;
	}
	public void setReplyList(ArrayList<ReplyVo> replyList) {
		this.replyList = replyList;
	}
	public String getRecContent() {
		return recContent;
	}
	public void setRecContent(String recContent) {
		this.recContent = recContent;
	}
	
	
}
