/*
 * Shared map constants: a mutable lookup from shop name to logo asset, the map background colour,
 * and the fixed pixel size of floor images.
 */
package com.jalbemex.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图常量
 */
public class Constants {
	/**
	 * 店铺名称对应的logo图片(assets中的文件名)，名称在此表中的图形用logo代替名称绘制
	 */
	public static final Map<String, String> LOGO_MAP = new HashMap<String, String>();

	/**
	 * 地图背景色
	 */
	public static final int MAP_BACKGROUND_COLOR = 0xffe8e4dc;

	/**
	 * 楼层图片(jpg)的宽、高
	 */
	public static final int VIEWWIDTH = 720;
	public static final int VIEWHIGHT = 1280;
}
