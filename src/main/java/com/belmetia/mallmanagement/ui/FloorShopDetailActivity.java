/*
 * Activity whose onCreate only calls BaseActivity's onCreate and sets no layout or behaviour.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;

import com.belmetia.mallmanagement.ui.base.BaseActivity;

/**
 * 首页-楼层分布-商铺详情
 * 
 */
public class FloorShopDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
