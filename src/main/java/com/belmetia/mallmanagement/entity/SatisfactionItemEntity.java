/*
 * One breakdown row; every value, including the row number rn and the ids, is a public String.
 */
package com.belmetia.mallmanagement.entity;

public class SatisfactionItemEntity {

	public String rn;
	public String mallId;
	public String mallShortName;//标杆物业
	public String monthScore;//月考核平均分
	public String satisfactionDegree;//满意度
	public String acceptDegree;//累计满意率DOT值
	public String yawpDegree;//累计同期差DOT值
	public String handleUserId;//处理人Id
	public String handleUserName;//处理人名称
}
