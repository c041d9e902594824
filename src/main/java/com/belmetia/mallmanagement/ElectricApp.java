/*
 * Records the application object for static access, copies the screen size into Constants, and
 * then calls ServerIpUtil to fill the address fields.
 */
package com.belmetia.mallmanagement;

import android.app.Application;
import android.util.DisplayMetrics;

import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.utils.ServerIpUtil;

/**
 * 应用入口：保存实例，并从存储的服务器地址生成全部接口地址
 */
public class ElectricApp extends Application {
	private static ElectricApp instance;

	public static ElectricApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Constants.displayWidth = dm.widthPixels;
		Constants.displayHeight = dm.heightPixels;
		ServerIpUtil.getServerIp();
	}
}
