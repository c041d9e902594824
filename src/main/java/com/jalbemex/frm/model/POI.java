/*
 * A point of interest holding only its shape number in the vector map.
 */
package com.jalbemex.frm.model;

/**
 * 兴趣点，poiNo为其在矢量地图中的图形编号(Shape.shapeId)
 */
public class POI {
	private int mPoiNo;

	public int getPoiNo() {
		return mPoiNo;
	}
}
