/*
 * An ordinary ListView with only the two standard constructors; it adds no behavior of its own and
 * is the inner list that MyPullToRefreshListView builds.
 */
package com.belmetia.electric.custom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 广场列表用的ListView, MyPullToRefreshListView 里可刷新的view.
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
