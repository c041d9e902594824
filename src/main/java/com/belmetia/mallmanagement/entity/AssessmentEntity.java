/*
 * Bean for one assessment row: a type and title, an int rn, a name, and four scores (square, im,
 * complain and all) kept as strings. Any arithmetic or ordering on the scores needs parsing first.
 */
package com.belmetia.mallmanagement.entity;

public class AssessmentEntity {

	private String type;
	private String title;
	/**
	 * The only numeric field, which is 0 until it is set.
	 */
	private int rn;
	private String name;
	/**
	 * Because scores are text, sorting them as strings would put "10" before "9".
	 */
	private String squareScore;
	private String imScore;
	private String complainScore;
	private String allScore;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getRn() {
		return rn;
	}

	public void setRn(int rn) {
		this.rn = rn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSquareScore() {
		return squareScore;
	}

	public void setSquareScore(String squareScore) {
		this.squareScore = squareScore;
	}

	public String getImScore() {
		return imScore;
	}

	public void setImScore(String imScore) {
		this.imScore = imScore;
	}

	public String getComplainScore() {
		return complainScore;
	}

	public void setComplainScore(String complainScore) {
		this.complainScore = complainScore;
	}

	public String getAllScore() {
		return allScore;
	}

	public void setAllScore(String allScore) {
		this.allScore = allScore;
	}
}
