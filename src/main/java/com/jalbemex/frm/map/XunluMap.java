/*
 * Keeps the application context passed to init in a static field that RMConfig and RMFileUtil
 * read. getContext returns null until init has run.
 */
package com.jalbemex.frm.map;

import android.content.Context;

/**
 * 地图SDK入口，init保存应用上下文供地图各类取资源、文件目录
 */
public class XunluMap {
	private static XunluMap mInstance;
	private static Context mContext;

	public static synchronized XunluMap getInstance() {
		if (mInstance == null)
			mInstance = new XunluMap();
		return mInstance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return mContext;
	}
}
