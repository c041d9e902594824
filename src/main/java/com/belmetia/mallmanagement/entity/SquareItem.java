/*
 * Holds one post as text fields: the content and title, the creator's icon, id, nickname and type,
 * and a favourite count and flag. It also keeps a master id and type, date and time strings, a
 * record id, a store number, a logo, and two image lists. Every value is a String, including the
 * counts and flags, so no parsing happens here.
 */
package com.belmetia.mallmanagement.entity;

import java.util.ArrayList;

public class SquareItem {

	private String content;
	private String createrIcon;
	private String createrId;
	private String createrNickname;
	private String createType;
	/**
	 * favorNum is text, and so is isFav, so the count must be parsed before any arithmetic.
	 */
	private String favorNum;
	private String isFav;
	private String masterId;
	private String masterType;
	private String recDateStr;
	private String recId;
	private String recTimeStr;
	private String title;
	private String storeNo;
	private String logo;
	/**
	 * Both lists are created eagerly and have no setters. Their getters never return null, and
	 * callers fill the returned lists in place.
	 */
	private ArrayList<String> imgList = new ArrayList<String>();
	/**
	 * Kept separate from imgList, and nothing links the two lists' sizes or order. Callers that
	 * pair entries by index must add to both lists together.
	 */
	private ArrayList<String> originalImgList = new ArrayList<String>();

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreaterIcon() {
		return createrIcon;
	}

	public void setCreaterIcon(String createrIcon) {
		this.createrIcon = createrIcon;
	}

	public void setCreaterId(String createrId) {
		this.createrId = createrId;
	}

	public String getCreaterNickname() {
		return createrNickname;
	}

	public void setCreaterNickname(String createrNickname) {
		this.createrNickname = createrNickname;
	}

	public void setCreateType(String createType) {
		this.createType = createType;
	}

	public String getFavorNum() {
		return favorNum;
	}

	public void setFavorNum(String favorNum) {
		this.favorNum = favorNum;
	}

	public void setIsFav(String isFav) {
		this.isFav = isFav;
	}

	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}

	public String getMasterType() {
		return masterType;
	}

	public void setMasterType(String masterType) {
		this.masterType = masterType;
	}

	public String getRecDateStr() {
		return recDateStr;
	}

	public void setRecDateStr(String recDateStr) {
		this.recDateStr = recDateStr;
	}

	public String getRecId() {
		return recId;
	}

	public void setRecId(String recId) {
		this.recId = recId;
	}

	public String getRecTimeStr() {
		return recTimeStr;
	}

	public void setRecTimeStr(String recTimeStr) {
		this.recTimeStr = recTimeStr;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(String storeNo) {
		this.storeNo = storeNo;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public ArrayList<String> getImgList() {
		return imgList;
	}

	public ArrayList<String> getOriginalImgList() {
		return originalImgList;
	}
}
