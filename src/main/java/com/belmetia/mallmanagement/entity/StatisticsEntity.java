/*
 * Pairs a mall name with its count of word-of-mouth reviews; both are Strings, so the count needs
 * parsing before arithmetic.
 */
package com.belmetia.mallmanagement.entity;

/**
 * 口碑统计
 * 
 * 
 */
public class StatisticsEntity {

	private String mall; //  商场名称
	private String num;  //  口碑数目

	public String getMall() {
		return mall;
	}

	public void setMall(String mall) {
		this.mall = mall;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

}
