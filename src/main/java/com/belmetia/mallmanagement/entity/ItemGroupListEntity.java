/*
 * Holds a single item group id, which the ahibernate column annotation maps to the itemGroupId
 * column.
 */
package com.belmetia.mallmanagement.entity;

import com.tgb.lk.ahibernate.annotation.Column;

public class ItemGroupListEntity {
	@Column(name="itemGroupId")
	private long itemGroupId;

	public void setItemGroupId(long itemGroupId) {
		this.itemGroupId = itemGroupId;
	}

	public long getItemGroupId() {
		return itemGroupId;
	}
}
