/*
 * Fill colour, border colour and border width for one kind of map shape, fixed at construction and
 * registered in MapView.STYLES by styleId.
 */
package com.jalbemex.frm.drawmap;

/**
 * 图形绘制样式，颜色为-1时不填充/不描边
 */
public class DrawStyle {
	private int colorfill;
	private int colorborder;
	private float widthborder;

	public DrawStyle(int colorfill, int colorborder, float widthborder) {
		this.colorfill = colorfill;
		this.colorborder = colorborder;
		this.widthborder = widthborder;
	}

	public int getColorfill() {
		return colorfill;
	}

	public int getColorborder() {
		return colorborder;
	}

	public float getWidthborder() {
		return widthborder;
	}
}
