/*
 * Bean with only a type string and a title string, the same two header fields that
 * AssessmentEntity also carries.
 */
package com.belmetia.mallmanagement.entity;

public class AssessmentGroupEntity {

	private String type;
	private String title;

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
}
