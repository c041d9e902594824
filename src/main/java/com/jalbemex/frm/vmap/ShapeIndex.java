/*
 * Plain record of a shape id, flags, label position, floor and index list.
 */
package com.jalbemex.frm.vmap;

public class ShapeIndex {
	public int shapeId;
	public int flags;
	public int labelX;
	public int labelY;
	public int floor; //楼层

	public int[] indices; //索引
	public int[] extraInts;//备用数
	public ShapeIndex()
	{
		flags = 0;
		extraInts = new int[3];
	}
}
