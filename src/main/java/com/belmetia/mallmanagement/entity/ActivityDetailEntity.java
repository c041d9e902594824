/*
 * Plain bean that carries one introduction text, with its getter and setter.
 */
package com.belmetia.mallmanagement.entity;

public class ActivityDetailEntity {

	private String introduction;

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
}
