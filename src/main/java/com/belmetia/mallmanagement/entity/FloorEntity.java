/*
 * Serializable bean for one floor: a numeric id, a text content, the id of the mall it belongs to,
 * and a name, filled through the four-argument constructor or the setters.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;

public class FloorEntity implements Serializable{

	/**
	 * A fixed version id keeps serialized floors readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	
	private String content;
	
	/**
	 * The underscore carries into getMall_Id and setMall_Id, so callers and any name-based mapping
	 * must use that exact spelling.
	 */
	private int mall_Id;
	
	private String name;

	public FloorEntity() {
		super();
	}

	public FloorEntity(int id, String content, int mall_Id, String name) {
		super();
		this.id = id;
		this.content = content;
		this.mall_Id = mall_Id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getMall_Id() {
		return mall_Id;
	}

	public void setMall_Id(int mall_Id) {
		this.mall_Id = mall_Id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	
}
