/*
 * Serializable holder for one image name string, so lists of it can go through Java serialization.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;

public class ImageListEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageName;

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
}
