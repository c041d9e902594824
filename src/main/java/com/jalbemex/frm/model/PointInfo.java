/*
 * A mutable x/y pair that MapView returns for screen positions and rotated points. The no-argument
 * form starts at (0,0).
 */
package com.jalbemex.frm.model;

/**
 * 屏幕坐标点
 */
public class PointInfo {
	private float mX;
	private float mY;

	public PointInfo() {
	}

	public PointInfo(float x, float y) {
		mX = x;
		mY = y;
	}

	public float getX() {
		return mX;
	}

	public void setX(float x) {
		mX = x;
	}

	public float getY() {
		return mY;
	}

	public void setY(float y) {
		mY = y;
	}
}
