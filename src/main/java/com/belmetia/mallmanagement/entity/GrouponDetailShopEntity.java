/*
 * Shop record for a groupon detail, whose four fields are each mapped by an ahibernate Column
 * annotation to a column of the same name.
 */
package com.belmetia.mallmanagement.entity;

import com.tgb.lk.ahibernate.annotation.Column;

public class GrouponDetailShopEntity{

	@Column(name = "id")
	private long id;

	@Column(name = "name")
	private String name;
	
	/**
	 * A double, so the evaluation can hold a fractional rating.
	 */
	@Column(name = "evaluation")
	private double evaluation;
	
	@Column(name = "prop")
	private String prop;
	

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setEvaluation(double evaluation) {
		this.evaluation = evaluation;
	}

	public double getEvaluation() {
		return evaluation;
	}

	public void setProp(String prop) {
		this.prop = prop;
	}

	public String getProp() {
		return prop;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

}
