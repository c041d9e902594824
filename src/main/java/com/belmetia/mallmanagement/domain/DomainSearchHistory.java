/*
 * Serializable search-history record that carries one int type value.
 */
package com.belmetia.mallmanagement.domain;

import java.io.Serializable;

public class DomainSearchHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
