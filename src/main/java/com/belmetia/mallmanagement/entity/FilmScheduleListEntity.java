/*
 * Holds the details of one screening as a serializable bean: sale status, screen, date, begin and
 * end times, language, hall, show type and three prices. Every field is a String except hallId
 * (int) and seqId (long). Callers fill it either through the eight-argument constructor or field
 * by field through the setters. No method here checks, parses or converts any value; each is
 * stored and returned exactly as given.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;

/**
 * 类: filmScheduleListEntity <br/>
 * describe: 场次详情
 * 
 */
public class FilmScheduleListEntity implements Serializable{
	/**
	 * Fixed at 1 so serialized screenings stay readable while the field layout stays compatible;
	 * fields added later load with their default values.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Prices are kept as text, so any sum or comparison must parse them first; a null or
	 * unparsable price is stored without complaint.
	 */
	private String servicePrice;//服务费
	private String saleStatus; // 销售状态
	private String cinemaScreen;// 影院银幕
	private String showDate;// 场次时间
	/**
	 * Kept as a String rather than a boolean, so whatever value is set passes through unchanged;
	 * nothing in this class interprets it.
	 */
	private String isCanSelect;// 是否可以选择
	/**
	 * seqNo is text and separate from the numeric seqId below; the eight-argument constructor sets
	 * only seqId.
	 */
	private String seqNo; // 影院的场次号
	private int hallId; // 影厅
	private long seqId;// 场序
	private String showBeginTime;// 开场
	private String showEndTime;// 散场
	private String language;// 语言
	private String hallName;// 影厅名称
	private String showType;// 场的类型
	private String plPrice;// 聚乐价格
	private String cinemaPrice;// 影院价格

	public String getServicePrice() {
		return servicePrice;
	}

	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}

	public String getSaleStatus() {
		return saleStatus;
	}

	public void setSaleStatus(String saleStatus) {
		this.saleStatus = saleStatus;
	}

	public String getCinemaScreen() {
		return cinemaScreen;
	}

	public void setCinemaScreen(String cinemaScreen) {
		this.cinemaScreen = cinemaScreen;
	}

	public String getShowDate() {
		return showDate;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}

	public String getIsCanSelect() {
		return isCanSelect;
	}

	public void setIsCanSelect(String isCanSelect) {
		this.isCanSelect = isCanSelect;
	}

	public String getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	public int getHallId() {
		return hallId;
	}

	public void setHallId(int hallId) {
		this.hallId = hallId;
	}

	public long getSeqId() {
		return seqId;
	}

	public void setSeqId(long seqId) {
		this.seqId = seqId;
	}

	public String getShowBeginTime() {
		return showBeginTime;
	}

	public void setShowBeginTime(String showBeginTime) {
		this.showBeginTime = showBeginTime;
	}

	public String getShowEndTime() {
		return showEndTime;
	}

	public void setShowEndTime(String showEndTime) {
		this.showEndTime = showEndTime;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getHallName() {
		return hallName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getPlPrice() {
		return plPrice;
	}

	public void setPlPrice(String plPrice) {
		this.plPrice = plPrice;
	}

	public String getCinemaPrice() {
		return cinemaPrice;
	}

	public void setCinemaPrice(String cinemaPrice) {
		this.cinemaPrice = cinemaPrice;
	}

	/**
	 * Leaves every String null and both ids 0, so fields must be set before they are read.
	 */
	public FilmScheduleListEntity() {
	}

	/**
	 * Sets only eight fields; servicePrice, saleStatus, cinemaScreen, showDate, isCanSelect, seqNo
	 * and hallId stay null or 0 until their setters are called.
	 */
	public FilmScheduleListEntity(long seqId, String showBeginTime,
			String showEndTime, String language, String hallName,
			String showType, String plPrice, String cinemaPrice) {
		super();
		this.seqId = seqId;
		this.showBeginTime = showBeginTime;
		this.showEndTime = showEndTime;
		this.language = language;
		this.hallName = hallName;
		this.showType = showType;
		this.plPrice = plPrice;
		this.cinemaPrice = cinemaPrice;
	}

}
