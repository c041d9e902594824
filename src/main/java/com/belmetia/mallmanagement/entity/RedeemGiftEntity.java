/*
 * Describes one redeemable gift by its id, name, remark, score and icon, each kept as a String.
 */
package com.belmetia.mallmanagement.entity;

public class RedeemGiftEntity {

	private String giftId;
	private String name;
	private String remark;
	/**
	 * The score stays text, so callers that compare or add scores must parse it first.
	 */
	private String score;
	private String icon;

	public String getGiftId() {
		return giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
