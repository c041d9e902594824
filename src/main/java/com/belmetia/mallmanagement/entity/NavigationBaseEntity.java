package com.belmetia.mallmanagement.entity;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * 基础导航表(仅由DBHelper建表)
 */
@Table(name = "navigationbase")
public class NavigationBaseEntity {

	// 自增ID
	@Id
	@Column(name = "id")
	private int id;
}
