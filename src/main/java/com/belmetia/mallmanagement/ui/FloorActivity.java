/*
 * Activity whose onCreate only defers to BaseActivity, setting no content view of its own.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;

import com.belmetia.mallmanagement.ui.base.BaseActivity;

/**
 * 首页-商铺信息-楼层分布
 * 
 */
public class FloorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
