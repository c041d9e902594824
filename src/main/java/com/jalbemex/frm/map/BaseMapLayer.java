/*
 * The contract for MapView overlays. addLayer calls initLayer, onDraw runs after the map itself is
 * drawn, and touches reach layers before the map's gestures.
 */
package com.jalbemex.frm.map;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * 地图图层
 */
public interface BaseMapLayer {
	void initLayer(MapView mapView);

	void onDraw(Canvas canvas);

	boolean onTouchEvent(MotionEvent event);

	/** 点击，返回是否点中图层中的对象 */
	boolean onTap(MotionEvent e);

	void destroyLayer();

	void clearLayer();

	boolean hasData();
}
