package com.belmetia.mallmanagement.entity;

/**
 *	车位统计表
 */
public class ParkingCenusEntity {

	//月车位流转量
	private String flowCountMonth;
	
	//月车位绑定量
	private String bindCountMonth;
	
	//月车位使用率
	private String usedRateMonth;
	
	//周车位流转量
	private String flowCountWeek;
	
	//周车位绑定量
	private String bindCountWeek;
	
	//周车位使用率
	private String usedRateWeek;
	
	//年车位流转量
	private String flowCountYear;
	
	//年车位绑定量
	private String bindCountYear;
	
	//年车位使用率
	private String usedRateYear;
	
	//总车位流转量
	private String flowCountTotal;
	
	//总车位绑定量
	private String bindCountTotal;
	
	//总车位使用率
	private String usedRateTotal;
	
}
