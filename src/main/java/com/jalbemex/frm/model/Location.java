/*
 * A fixed x/y position in the same metre units as MapView's centre, which fromLocation converts to
 * screen pixels, with optional building and floor.
 */
package com.jalbemex.frm.model;

/**
 * 地图上的位置(与NavigatePoint同一坐标单位)，可带建筑与楼层
 */
public class Location {
	private float mX;
	private float mY;
	private String mBuildId;
	private String mFloor;

	public Location(float x, float y) {
		mX = x;
		mY = y;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public String getBuildId() {
		return mBuildId;
	}

	public String getFloor() {
		return mFloor;
	}
}
