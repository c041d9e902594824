/*
 * Holds the building and floor that MapView.initMapConfig sets, plus the MapDrawer loaded for
 * them. The building size comes from that drawer and is 0 until one is set.
 */
package com.jalbemex.frm.map;

import com.jalbemex.frm.drawmap.MapDrawer;

/**
 * 地图当前显示的建筑、楼层及其矢量地图绘制器
 */
public class MapConfig {
	String mBuildId;
	String mFloor;
	MapDrawer mDrawMap;

	public String getBuildId() {
		return mBuildId;
	}

	public String getFloor() {
		return mFloor;
	}

	public void setDrawMap(MapDrawer drawMap) {
		mDrawMap = drawMap;
	}

	/** 建筑宽(米)，取自楼层文件的外包矩形 */
	public float getBuildWidth() {
		return mDrawMap == null ? 0 : mDrawMap.getBuildWidth();
	}

	/** 建筑高(米) */
	public float getBuildHeight() {
		return mDrawMap == null ? 0 : mDrawMap.getBuildHeight();
	}
}
