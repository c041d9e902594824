/*
 * Gives the pull-to-refresh base a plain ScrollView as its inner view, built in
 * createRefreshableView; all pull, refresh and loading behavior comes from the base.
 */
package com.belmetia.electric.custom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;

/**
 * 可下拉刷新的ScrollView; 布局里写在本控件内的子view放进ScrollView.
 */
public class MyPullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public MyPullToRefreshScrollView(Context context) {
		super(context);
	}

	public MyPullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}
}
