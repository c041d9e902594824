/*
 * Supplies a plain ListView as the refreshable view and passes adapter and item-click setup on to
 * it.
 */
package com.belmetia.mallmanagement.threeparty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、滚动加载的ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	/** 列表的滚动监听; 滚动加载照常进行 */
	public void setOnScrollListener(OnScrollListener l) {
		// Stored instead of being set on the list, because the list's single scroll listener slot
		// holds the base class's scroll-load handler, which forwards to this one.
		mScrollListener = l;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		// Positions passed to the listener count header rows, such as the one setMode adds.
		mRefreshableView.setOnItemClickListener(listener);
	}
}
