/*
 * Puts a MyListView inside the pull-to-refresh base and keeps the list's adapter only to veto
 * scroll loading while that adapter has no rows. The base calls createRefreshableView to get the
 * inner list. setmListAdapter must be given the same adapter the list shows, or the count checked
 * here will not match what is on screen.
 */
package com.belmetia.electric.custom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;

/**
 * 广场列表: 可下拉刷新、滚动加载的 MyListView.
 */
public class MyPullToRefreshListView extends PullToRefreshBase<MyListView> {

	/** 列表数据的适配器; 列表头部不算数据 */
	private BaseAdapter mListAdapter;

	public MyPullToRefreshListView(Context context) {
		super(context);
	}

	public MyPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected MyListView createRefreshableView(Context context) {
		return new MyListView(context);
	}

	public void setmListAdapter(BaseAdapter listAdapter) {
		mListAdapter = listAdapter;
	}

	/** 只有头部、还没有数据行时滚到底部不加载下一页 */
	@Override
	protected boolean isReadyForScrollLoad() {
		// The adapter check runs first. With no adapter, only the base decides. An adapter whose
		// getCount is 0 returns false without asking the base, so scrolling an empty list never
		// asks for another page.
		return (mListAdapter == null || mListAdapter.getCount() > 0) && super.isReadyForScrollLoad();
	}
}
