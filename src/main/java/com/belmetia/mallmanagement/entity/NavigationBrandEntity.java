/*
 * Maps one row of the navigationbrand table through ahibernate annotations, with id as the key
 * column. Fields and column names use underscores, while the accessors use camel case. For
 * example, setSelfId writes self_id and setIsParent writes is_parent.
 */
package com.belmetia.mallmanagement.entity;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

@Table(name = "navigationbrand")
public class NavigationBrandEntity {
	
	/**
	 * id carries both Column and Id, which marks it as the table's key column.
	 */
	@Column(name = "id")
	@Id
	private int id;
	@Column(name = "self_id")
	private int self_id;
	@Column(name = "group_id")
	private int group_id;
	@Column(name = "count")
	private int count;
	@Column(name = "name")
	private String name;
	@Column(name = "icon")
	private String icon;
	@Column(name = "method")
	private String method;
	/**
	 * is_parent is stored as an int rather than a boolean, so callers read and compare it as a
	 * number.
	 */
	@Column(name = "is_parent")
	private int is_parent;
	@Column(name = "parent_id")
	private int parent_id;
	/**
	 * Unlike the other fields, the Java name methodParams differs from its column name
	 * method_params. The annotation alone keeps the two linked.
	 */
	@Column(name = "method_params")
	private String methodParams ;
	
	public void setId(int id){
		this.id = id;
	}
	
	public int getId(){
		return id ;
	}
	
	public void setSelfId(int self_id){
		this.self_id = self_id;
	}
	
	public int getSelfId(){
		return self_id ;
	}
	
	public void setGroupId(int group_id){
		this.group_id = group_id;
	}
	
	public int getGroupId(){
		return group_id ;
	}
	
	public void setCount(int count){
		this.count = count;
	}
	
	public int getCount(){
		return count ;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return name ;
	}
	
	public void setIcon(String icon){
		this.icon = icon;
	}
	
	public String getIcon(){
		return icon ;
	}
	public void setMethod(String method){
		this.method = method;
	}
	
	public String getMethod(){
		return method ;
	}
	
	
	public void setIsParent(int is_parent){
		this.is_parent = is_parent;
	}
	
	public int getIsParent(){
		return is_parent ;
	}
	
	public void setParentId(int parent_id){
		this.parent_id = parent_id;
	}
	
	public int getParentId(){
		return parent_id ;
	}
	
	public void setMethodParams(String methodParams){
		this.methodParams = methodParams;
	}
	
	public String getMethodParams(){
		return methodParams ;
	}
}
