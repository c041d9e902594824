/*
 * Serializable icon choice: a long id, an image URL and a public selection flag.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;

public class SystemUserIconEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String imageUrl;
	/**
	 * Public and written by setSelected; it starts false and is read directly as a field.
	 */
	public boolean isSelected;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
