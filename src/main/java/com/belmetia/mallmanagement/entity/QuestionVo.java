/*
 * Carries one question with its poster, shop, counts and lists of favorers, replies and answers,
 * as a Serializable value object with plain getters and setters. Each list getter returns the
 * stored ArrayList itself, so a caller's changes to it show up in this object, and each list
 * setter keeps the passed list without copying.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问吧问题实体
 */
public class QuestionVo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the stream identifier the same when fields change, so older
	 * serialized forms still load, with added fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private long recUserId;

	private String recUserType;

	private String recUserDesc;

	/**
	 * shopId is a boxed Long and may be null, unlike the primitive long ids, which default to 0.
	 */
	private Long shopId;

	private long masterId; // 逛街帖主ID

	private long recId;// 逛街帖ID

	private String queLogo; // 问题图标

	private String queContent; // 问题内容

	private String recTime; // 最近回复时间

	/**
	 * Both counts are held as Strings, so arithmetic on them needs parsing first.
	 */
	private String favorNum; // 点赞数

	private String replyNum; // 答案数

	/**
	 * The field starts false and changes only through setFav; its getter is isFav.
	 */
	private boolean isFav = false; // 是否点赞

	private String recName;

	public String getRecName() {
		return recName;
	}

	public void setRecName(String recName) {
		this.recName = recName;
	}

	// 点赞人列表
	private ArrayList<Favorer> favorerList;

	private ArrayList<ReplyVo> replyList;

	public ArrayList<Favorer> getFavorerList() {
		return favorerList;
	}

	public long getRecUserId() {
		return recUserId;
	}

	public void setRecUserId(long recUserId) {
		this.recUserId = recUserId;
	}

	public String getRecUserType() {
		return recUserType;
	}

	public void setRecUserType(String recUserType) {
		this.recUserType = recUserType;
	}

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

	public long getMasterId() {
		return masterId;
	}

	public void setMasterId(long masterId) {
		this.masterId = masterId;
	}

	public long getRecId() {
		return recId;
	}

	public void setRecId(long recId) {
		this.recId = recId;
	}

	public String getQueLogo() {
		return queLogo;
	}

	public ArrayList<ReplyVo> getReplyList() {
		return replyList;
	}

	public void setReplyList(ArrayList<ReplyVo> replyList) {
		this.replyList = replyList;
	}

	public void setQueLogo(String queLogo) {
		this.queLogo = queLogo;
	}

	public String getQueContent() {
		return queContent;
	}

	public void setQueContent(String queContent) {
		this.queContent = queContent;
	}

	public String getRecTime() {
		return recTime;
	}

	public void setRecTime(String recTime) {
		this.recTime = recTime;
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

	public boolean isFav() {
		return isFav;
	}

	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

	// 答案列表
	private ArrayList<QuestionReplyVo> answerList;

	public ArrayList<QuestionReplyVo> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(ArrayList<QuestionReplyVo> answerList) {
		this.answerList = answerList;
	}

	public void setFavorerList(ArrayList<Favorer> favorerList) {
		this.favorerList = favorerList;
	}
}
