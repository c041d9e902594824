/*
 * Opens a map screen: it initializes the map SDK singleton with this activity before looking up
 * the MapView. It then passes the fixed buildString and "F4" to initMapConfig and calls initScale
 * and refreshMap, in that order.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.jalbemex.frm.map.MapView;
import com.jalbemex.frm.map.XunluMap;

public class TTShowMapActivity extends BaseActivity {

	private MapView mMapView;
	private String buildString = "860100010020300003";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_show_map_layout);

		/** 获取单例对象 */
		XunluMap xunluMap = XunluMap.getInstance();
		/** 初始化SDK */
		xunluMap.init(this);
		/** 初始化控件 */
		mMapView = (MapView) findViewById(R.id.map_view);
		/** 初始化地图参数 */
		mMapView.initMapConfig(buildString, "F4");
		mMapView.initScale();
		mMapView.refreshMap();

	}
	
}
