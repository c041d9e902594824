/*
 * Keeps personal-detail data in public static lists, a map and an array, so any screen can fill or
 * read them without passing references. Each field is created once at class load, never reset
 * here, and shared by every caller.
 */
package com.belmetia.mallmanagement.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//缓存个人详情数据
public class TTMyDataCache {
	
	
	/**
	 * The six hostCensus lists are separate instances; none is derived from another here.
	 */
	public static ArrayList<Map<String, String>> hostCensus1=new ArrayList<Map<String,String>>();
	public static ArrayList<Map<String, String>> hostCensus2=new ArrayList<Map<String,String>>();
	public static ArrayList<Map<String, String>> hostCensus3=new ArrayList<Map<String,String>>();
	public static ArrayList<Map<String, String>> hostCensus4=new ArrayList<Map<String,String>>();
	public static ArrayList<Map<String, String>> hostCensus5=new ArrayList<Map<String,String>>();
	public static ArrayList<Map<String, String>> hostCensus6=new ArrayList<Map<String,String>>();


	public static ArrayList<Map<String, String>> totalDetailList=new ArrayList<Map<String,String>>();//托管明细的订单全部数量
	public static ArrayList<Map<String, String>> totalQiuzhuList=new ArrayList<Map<String,String>>();//托管明细的求助全部数量

	public static ArrayList<Map<String, String>> totalWeiChuliList=new ArrayList<Map<String,String>>();//对应求助管理的未处理的求助订单
	public static ArrayList<Map<String, String>> totalShangpinliList=new ArrayList<Map<String,String>>();
	public static ArrayList<Map<String, String>> totalYiChuLiList=new ArrayList<Map<String,String>>();
	
	/**
	 * Values are typed Object, so readers must cast each entry to the type that was stored.
	 */
	public static HashMap<String, Object> kaoheCache=new HashMap<String, Object>();//考核中的任务

	/**
	 * Fixed at four slots, each null until assigned; any index outside 0 to 3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String[] titles = new String[4];

}
