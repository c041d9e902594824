package com.belmetia.mallmanagement.entity;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * 搜索分类明细表(仅由DBHelper建表)
 */
@Table(name = "searchcategorydetail")
public class SearchCategoryDetailEntity {

	// 自增ID
	@Id
	@Column(name = "id")
	private int id;
}
