/*
 * An activity that only runs BaseActivity's creation step and sets no layout of its own.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;

import com.belmetia.mallmanagement.ui.base.BaseActivity;

public class MnStatisticsDetail extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
