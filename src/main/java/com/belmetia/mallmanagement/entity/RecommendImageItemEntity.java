/*
 * Serializable image entry holding a thumbnail path, a full image path and a selection flag.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;

public class RecommendImageItemEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String thumbnailPath;
	public String imagePath;
	/**
	 * A public field with no accessors, read and flipped directly by callers and subclasses; it
	 * starts false.
	 */
	public boolean isSelected = false;

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
