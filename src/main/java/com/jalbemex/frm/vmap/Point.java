package com.jalbemex.frm.vmap;

public class Point{
	public static int compare(Point c1,Point c2){
		return c1.compareTo(c2);
	}
	
	/**
	 * 坐标点
	 */
	public int x; 
	public int y; 

	public Point() {
		this(0,0);
	}

	public Point(int x,int y) {
		this.x=x;
		this.y=y;
	}

	public Point(Point c) {
		this(c.x,c.y);
	}

	/**
	 * 与参数坐标点相等
	 * @param other 参数坐标点
	 * @return 两点相等 返回true
	 */
	public boolean isEqualTo(Point other) {
		return x == other.x && y == other.y;
	}

	/**
	 * 与参数坐标点比较大小
	 * @param other 参数坐标点
	 * @return 0-相等、1-大于、-1-小于
	 */
	public int compareTo(Point other) {
		// Orders by x first and uses y only to break ties, so (1,9) sorts before (2,0).
		if (x < other.x) return -1;
		if (x > other.x) return 1;
		
		if (y < other.y) return -1;
		if (y > other.y) return 1;

		return 0;
	}

	/**
	 * 与参数坐标点的距离
	 * @param c 参数坐标点
	 * @return 两点之间的距离
	 */
	public float distanceTo(Point c) {
		// Differences go to float before squaring, so large coordinate gaps do not overflow int.
		float dx = x - c.x;
		float dy = y - c.y;
		return ((float)Math.sqrt(dx * dx + dy * dy));
	}

	/**
	 * 坐标点
	 */	
	public class PointDouble{
		double x;
		double y;
	}
	
	public static final int SIZE=8;
}
