/*
 * Activity that shows the navigation_food layout and adds no behaviour beyond BaseActivity's
 * onCreate.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ui.base.BaseActivity;

/**
 * 首页-美食--列表
 * 
 */
public class FoodActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation_food);
	}
}
