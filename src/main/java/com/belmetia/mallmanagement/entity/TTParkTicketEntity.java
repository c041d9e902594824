/*
 * Holds one parking ticket: an int position, a ticket number, a shelve name, a date and a used
 * flag.
 */
package com.belmetia.mallmanagement.entity;

public class TTParkTicketEntity {

	/**
	 * A plain int that defaults to 0 and is stored exactly as set.
	 */
	private int position;
	private String ticketNo;
	private String shelveName;
	private String date;
	/**
	 * Starts false until setUsed(true) is called.
	 */
	private boolean used;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getTicketNo() {
		return ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	public String getShelveName() {
		return shelveName;
	}

	public void setShelveName(String shelveName) {
		this.shelveName = shelveName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}
}
