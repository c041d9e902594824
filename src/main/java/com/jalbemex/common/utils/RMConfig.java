/*
 * A lazily created singleton. The density is read fresh on every call from the context stored by
 * XunluMap.init, so init must run first.
 */
package com.jalbemex.common.utils;

import com.jalbemex.frm.map.XunluMap;

/**
 * 地图SDK配置
 */
public class RMConfig {
	private static RMConfig mInstance;

	public static synchronized RMConfig getInstance() {
		if (mInstance == null)
			mInstance = new RMConfig();
		return mInstance;
	}

	/**
	 * 屏幕密度，取自XunluMap.init传入的上下文
	 */
	public float getDensity() {
		return XunluMap.getContext().getResources().getDisplayMetrics().density;
	}
}
