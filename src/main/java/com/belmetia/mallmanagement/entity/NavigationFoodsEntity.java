/*
 * Holds one row of the navigationfoods table: @Table binds the class to the table, and each
 * private field is bound to a column through @Column, with id marked as the @Id key. Callers fill
 * and read a row only through the paired setters and getters, which copy values straight in and
 * out with no checks or conversion.
 */
package com.belmetia.mallmanagement.entity;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 *        美食导航表
 */
@Table(name = "navigationfoods")
public class NavigationFoodsEntity {

	// 自增ID
	@Id
	@Column(name = "id")
	private int id;

	// 导航ID
	@Column(name = "self_id")
	private int self_id;

	// 分组
	@Column(name = "group_id")
	private int group_id;

	// 数量
	@Column(name = "count")
	private int count;

	// 名称
	@Column(name = "name")
	private String name;

	// 图标
	@Column(name = "icon")
	private String icon;

	// 接口方法
	@Column(name = "method")
	private String method;

	// 接口方法参数
	@Column(name = "method_params")
	private String methodParams;

	// 是否主题
	@Column(name = "is_parent")
	private int is_parent;

	// 主题ID
	@Column(name = "parent_id")
	private int parent_id;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	/**
	 * Accessors are camelCase while the fields and columns keep underscores, so renaming an
	 * accessor leaves the stored column name unchanged.
	 */
	public void setSelfId(int self_id) {
		this.self_id = self_id;
	}

	public int getSelfId() {
		return this.self_id;
	}

	public void setGroupId(int group_id) {
		this.group_id = group_id;
	}

	public int getGroupId() {
		return this.group_id;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return this.count;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon() {
		return this.icon;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getMethod() {
		return this.method;
	}

	/**
	 * Stores the int flag exactly as given; nothing here limits it to 0 or 1.
	 */
	public void setIsParent(int is_parent) {
		this.is_parent = is_parent;
	}

	public int getIsParent() {
		return this.is_parent;
	}

	public void setParentId(int parent_id) {
		this.parent_id = parent_id;
	}

	public int getParentId() {
		return this.parent_id;
	}

	public void setMethodParams(String methodParams) {
		this.methodParams = methodParams;
	}

	public String getMethodParams() {
		return this.methodParams;
	}
}
