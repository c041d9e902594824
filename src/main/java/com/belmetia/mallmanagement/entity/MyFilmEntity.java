/*
 * Holds one purchased film ticket's details as plain strings: film, cinema and hall, show and
 * purchase times, seats, and ticket and order numbers. It has only getters and setters, so no
 * field is ever parsed or checked.
 */
package com.belmetia.mallmanagement.entity;

public class MyFilmEntity {
	private String filmName;
	private String desc;
	private String hallName;
	/**
	 * All times are plain text, so comparing startTime with endTime or buyTime requires the caller
	 * to parse them first.
	 */
	private String scheTime;
	/**
	 * Seats arrive as a single string rather than a list, so any splitting into individual seats
	 * happens in the caller.
	 */
	private String movieSeatAry;
	/**
	 * This field name starts with a capital letter. It is read and written only through getTickeNo
	 * and setTickeNo.
	 */
	private String TickeNo;
	private String buyTime;
	private String endTime;
	private String startTime;
	private String hallType;
	private String cinema;
	private String exOrderNo;

	public String getExOrderNo() {
		return exOrderNo;
	}

	public void setExOrderNo(String exOrderNo) {
		this.exOrderNo = exOrderNo;
	}

	public String getCinema() {
		return cinema;
	}

	public void setCinema(String cinema) {
		this.cinema = cinema;
	}

	public String getHallType() {
		return hallType;
	}

	public void setHallType(String hallType) {
		this.hallType = hallType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	public String getTickeNo() {
		return TickeNo;
	}

	public void setTickeNo(String tickeNo) {
		this.TickeNo = tickeNo;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getFilmName() {
		return filmName;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public String getHallName() {
		return hallName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public String getScheTime() {
		return scheTime;
	}

	public void setScheTime(String scheTime) {
		this.scheTime = scheTime;
	}

	public String getMovieSeatAry() {
		return movieSeatAry;
	}

	public void setMovieSeatAry(String movieSeatAry) {
		this.movieSeatAry = movieSeatAry;
	}

}
