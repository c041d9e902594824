/*
 * Serializable holder for one film's detail view. It keeps counts, descriptive text, a list of
 * picture strings, share information and a list of EvaluateEntity comments, all set and read
 * through plain accessors. Nothing here computes or checks values, so the counts and lists are
 * whatever the caller last set.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;
import java.util.List;

public class FilmDetailEntity implements Serializable{

	/**
	 * A fixed serialVersionUID keeps earlier serialized forms loadable. Changing it makes their
	 * deserialization fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 5272549791085187761L;
	/**
	 * All four ints default to 0 until set.
	 */
	private int type,wantSeeAmount,praiseAmount,commentAmount;
	/**
	 * Dates and durations are kept as raw strings and are never parsed here.
	 */
	private String name,filmType,originArea,showType,duration,firstShowDate,
	director,mainActors,filmDesc,filmDescDetail,filmImage;
	/**
	 * Serializing this object also serializes the lists and shareInfo. That fails with
	 * NotSerializableException if their implementation or elements are not Serializable. Unset
	 * lists stay null, not empty.
	 */
	private List<String> picList;
	private ShareInfoEntity shareInfo;
	private List<EvaluateEntity> commentList;
	private boolean isWanted,isPraised;
	
	
	/**
	 * Under JavaBeans naming, isWanted/setWanted and isPraised/setPraised expose properties named
	 * "wanted" and "praised", not "isWanted". Bean-based mappers use those shorter names, and both
	 * values default to false.
	 */
	public boolean isWanted() {
		return isWanted;
	}
	public void setWanted(boolean isWanted) {
		this.isWanted = isWanted;
	}
	public boolean isPraised() {
		return isPraised;
	}
	public void setPraised(boolean isPraised) {
		this.isPraised = isPraised;
	}
	public String getFilmImage() {
		return filmImage;
	}
	public void setFilmImage(String filmImage) {
		this.filmImage = filmImage;
	}
	public int getWantSeeAmount() {
		return wantSeeAmount;
	}
	public void setWantSeeAmount(int wantSeeAmount) {
		this.wantSeeAmount = wantSeeAmount;
	}
	public String getFilmDescDetail() {
		return filmDescDetail;
	}
	public void setFilmDescDetail(String filmDescDetail) {
		this.filmDescDetail = filmDescDetail;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFilmType() {
		return filmType;
	}
	public void setFilmType(String filmType) {
		this.filmType = filmType;
	}
	public String getOriginArea() {
		return originArea;
	}
	public void setOriginArea(String originArea) {
		this.originArea = originArea;
	}
	public String getShowType() {
		return showType;
	}
	public void setShowType(String showType) {
		this.showType = showType;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getFirstShowDate() {
		return firstShowDate;
	}
	public void setFirstShowDate(String firstShowDate) {
		this.firstShowDate = firstShowDate;
	}
	public int getPraiseAmount() {
		return praiseAmount;
	}
	public void setPraiseAmount(int praiseAmount) {
		this.praiseAmount = praiseAmount;
	}
	public int getCommentAmount() {
		return commentAmount;
	}
	public void setCommentAmount(int commentAmount) {
		this.commentAmount = commentAmount;
	}
	public String getDirector() {
		return director;
	}
	public void setDirector(String director) {
		this.director = director;
	}
	public String getMainActors() {
		return mainActors;
	}
	public void setMainActors(String mainActors) {
		this.mainActors = mainActors;
	}
	public List<String> getPicList() {
		return picList;
	}
	public void setPicList(List<String> picList) {
		this.picList = picList;
	}
	public String getFilmDesc() {
		return filmDesc;
	}
	public void setFilmDesc(String filmDesc) {
		this.filmDesc = filmDesc;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public ShareInfoEntity getShareInfo() {
		return shareInfo;
	}
	public void setShareInfo(ShareInfoEntity shareInfo) {
		this.shareInfo = shareInfo;
	}
	public List<EvaluateEntity> getCommentList() {
		return commentList;
	}
	public void setCommentList(List<EvaluateEntity> commentList) {
		this.commentList = commentList;
	}
}
