package com.belmetia.mallmanagement.entity;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * 搜索分类表(仅由DBHelper建表)
 */
@Table(name = "searchcategory")
public class SearchCategoryEntity {

	// 自增ID
	@Id
	@Column(name = "id")
	private int id;
}
