/*
 * Describes one received gift by its id, gift code, name, logo URL and a stat string, all stored
 * as text exactly as set.
 */
package com.belmetia.mallmanagement.entity;

public class ReceiveGiftEntity {

	private String id;
	private String giftCode;
	private String giftName;
	private String giftLogoUrl;
	/**
	 * Free text; nothing here checks or converts its values.
	 */
	private String stat;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGiftCode() {
		return giftCode;
	}

	public void setGiftCode(String giftCode) {
		this.giftCode = giftCode;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getGiftLogoUrl() {
		return giftLogoUrl;
	}

	public void setGiftLogoUrl(String giftLogoUrl) {
		this.giftLogoUrl = giftLogoUrl;
	}

	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}
}
