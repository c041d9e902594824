/*
 * Advertisement bean with type, image, link and description strings. Unlike in BannerEntity, type
 * is a string rather than an int, so comparisons need equals.
 */
package com.belmetia.mallmanagement.entity;

public class FilmAdvertisementEntity {

	private String type;
	private String adImage;
	private String adLink;
	private String adDis;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAdImage() {
		return adImage;
	}

	public void setAdImage(String adImage) {
		this.adImage = adImage;
	}

	public String getAdLink() {
		return adLink;
	}

	public void setAdLink(String adLink) {
		this.adLink = adLink;
	}

	public String getAdDis() {
		return adDis;
	}

	public void setAdDis(String adDis) {
		this.adDis = adDis;
	}
}
