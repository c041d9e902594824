/*
 * Serializable record of a user, holding a display name and a long user id.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;

public class Favorer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private long userId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
