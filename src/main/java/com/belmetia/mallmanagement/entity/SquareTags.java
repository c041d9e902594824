/*
 * Pairs an integer tag id with its display name.
 */
package com.belmetia.mallmanagement.entity;

public class SquareTags {

	/**
	 * Defaults to 0 until set.
	 */
	private int tagId;
	private String tagName;

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
