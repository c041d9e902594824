/*
 * Planar float-coordinate helpers. pointToLine and projectpoint both use lineSpace to get the
 * three sides of the triangle formed by the start point, (ax, ay) and (bx, by). They pick a result
 * for degenerate and obtuse-angle cases before falling back to a perpendicular.
 */
package com.jalbemex.frm.utils;

import com.jalbemex.frm.model.Location;

public class Geometry {
	public static double pointToLine(float startPx, float startPy, float ax, float ay, float bx, float by) {
		// 点到直线距离
		double A = lineSpace(startPx, startPy, ax, ay);// 点到直线的一个点的距离
		double B = lineSpace(startPx, startPy, bx, by);// 点到直线的另一个点的距离
		double C = lineSpace(ax, ay, bx, by);// 直线两点的距离
		double L = 0;
		if (C <= 0.000001 || B <= 0.000001) {
			L = 0;
		} else if (A <= 0.000001) {
			L = B;
		} else if (C * C >= A * A + B * B) {
			L = B;
		} else if (B * B >= A * A + C * C) {
			L = C;
		} else {
			double p = (A + B + C) / 2;// 半周长
			double s = Math.sqrt(p * (p - A) * (p - B) * (p - C));// 海伦公式求面积
			// 2s/A is the altitude onto side A, that is, the distance from (bx, by) to the line
			// through the start point and (ax, ay); start (0,0), a (4,0), b (2,2) gives s=4, L=2.
			L = 2 * s / A;
		}
		return L;
	}
	public static double lineSpace(float lng1, float lat1, float lng2, float lat2) {
		float dlat = lat1 - lat2;
		float dlng = lng1 - lng2;
		return Math.sqrt(dlng * dlng + dlat * dlat);
	}
	public static Location projectpoint(float startPx, float startPy, float ax, float ay, float bx, float by) {
		// 点在直线上的投影点
		double A = lineSpace(startPx, startPy, ax, ay);// 点到直线的一个点的距离
		double B = lineSpace(startPx, startPy, bx, by);// 点到直线的另一个点的距离
		double C = lineSpace(ax, ay, bx, by);// 直线两点的距离
		Location l;
		if (C <= 0.000001 || B <= 0.000001) {
			l = new Location(bx, by);
		} else if (A <= 0.000001) {
			l = new Location(startPx, startPy);
		} else if (C * C >= A * A + B * B) {
			l = new Location(startPx, startPy);

		} else if (B * B >= A * A + C * C) {

			l = new Location(ax, ay);

		} else {
			// Vertical and horizontal lines skip the slope, which would divide by zero; the foot
			// of the perpendicular from (bx, by) is then (ax, by) or (bx, ay).
			if (startPx == ax) {
				l = new Location(ax, by);
			} else if (startPy == ay) {
				l = new Location(bx, ay);
			} else {
				double k1 = (startPy - ay) / (startPx - ax);
				// 过 (bx, by) 的垂线与直线的交点
				float x = (float) ((startPx * k1 + bx / k1 + by - startPy) / (1 / k1 + k1));
				float y = (float) (-1 / k1 * (x - bx) + by);
				l = new Location(x, y);
			}
		}
		return l;
	}
}
