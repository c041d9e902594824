/*
 * Serializable bundle of share content: a title, description, URL and image, each a String stored
 * as set.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;

public class ShareInfoEntity implements Serializable {

	/**
	 * A fixed serial version keeps serialized forms of this class compatible as long as its fields
	 * stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String desc;
	private String url;
	private String image;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
