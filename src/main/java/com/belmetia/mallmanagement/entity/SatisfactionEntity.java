/*
 * Groups overall satisfaction figures with a per-mall breakdown list, all as public fields written
 * directly.
 */
package com.belmetia.mallmanagement.entity;

import java.util.ArrayList;

public class SatisfactionEntity {

	public String satisfactionDegree;//满意度
	public String acceptDegree;//累计满意率DOT值
	public String yawpDegree;//累计同期差DOT值	
	public ArrayList<SatisfactionItemEntity> list;
}
