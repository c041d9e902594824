/*
 * Small helpers for strings, files and route geometry. isoneline classifies a turn from the cross
 * and dot products of two consecutive segments.
 */
package com.jalbemex.frm.utils;

import java.io.File;

public class Utils {
	/**
	 * 转向前后两段夹角小于此值(度)时视为直行
	 */
	private static final double STRAIGHT_DEGREES = 10;

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 判断由(x2,y2)走到(x1,y1)再走到(x3,y3)是否转向(屏幕坐标，y向下)
	 * 
	 * @return 0 直行，1 右转，-1 左转
	 */
	public static int isoneline(float x1, float y1, float x2, float y2, float x3, float y3) {
		double ax = x1 - x2, ay = y1 - y2; // 前一段
		double bx = x3 - x1, by = y3 - y1; // 后一段
		double cross = ax * by - ay * bx;
		double dot = ax * bx + ay * by;
		// A turn counts as straight when the segments do not reverse (dot ≥ 0) and |cross| =
		// |a||b|·sin(angle) is within sin 10°. Example: (0,0)→(10,0)→(10,10) gives a = (10,0) and
		// b = (0,10). The cross product is 100, which exceeds 100·0.17, so the result is 1: a
		// right turn with y pointing down.
		if (dot >= 0 && Math.abs(cross) <= Math.hypot(ax, ay) * Math.hypot(bx, by)
				* Math.sin(Math.toRadians(STRAIGHT_DEGREES)))
			return 0;
		return cross >= 0 ? 1 : -1;
	}

	/**
	 * 两点间距离
	 */
	public static double computedistance(float x1, float y1, float x2, float y2) {
		return Math.hypot(x2 - x1, y2 - y1);
	}

	/**
	 * 文件是否存在
	 */
	public static boolean checkFile(String path) {
		return path != null && new File(path).isFile();
	}
}
