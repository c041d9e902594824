/*
 * Pages through the mall's group-buy list with HttpUtil.getGrouponList. getData records the
 * requested page, and the handler commits it to mPage only on success. The handler then replaces
 * or appends rows and sets scroll loading from the total page count in msg.arg1. A tap passes the
 * row's id to GrouponDetailActivity as groupId.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.SearchGrouponTypeListEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.adapter.SearchTypeListAdapter;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 团购列表：按页取商场的团购，下拉刷新、滚到底加载下一页，点一行进团购详情
 */
public class GroupBuyListActivityNew extends BaseActivity {

	private PullToRefreshListView mPtrlvGroupon;
	private SearchTypeListAdapter mAdapter;
	private List<SearchGrouponTypeListEntity> mGroupons = new ArrayList<SearchGrouponTypeListEntity>();
	/**
	 * Holds the last page shown successfully; pull-up asks for mPage + 1.
	 */
	private int mPage = 1;
	/**
	 * Kept apart from mPage so a failed request leaves mPage unchanged, and the next pull-up
	 * retries the same page.
	 */
	private int mLoadingPage = 1;// 正在请求的页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_buy_list_new);
		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPtrlvGroupon = (PullToRefreshListView) findViewById(R.id.ptrlv_groupon);
		mPtrlvGroupon.setPullLoadEnabled(false);
		mPtrlvGroupon.setScrollLoadEnabled(true);
		ListView listView = mPtrlvGroupon.getRefreshableView();
		mAdapter = new SearchTypeListAdapter(this, this, mGroupons, listView, 3);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GroupBuyListActivityNew.this, GrouponDetailActivity.class);
				// The list position indexes mGroupons directly.
				intent.putExtra("groupId", mGroupons.get(position).getId());
				startActivity(intent);
			}
		});
		mPtrlvGroupon.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always asks for page 1, which the handler treats as a full replace.
				getData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(mPage + 1);
			}
		});
		getData(1);
	}

	private void getData(int page) {
		mLoadingPage = page;
		// Every request, including scroll loads, shows the loading dialog.
		showLoadingDialog(null);
		HttpUtil.getGrouponList(this, "{\"mall\":" + Constants.mallId + ",\"page\":" + page + "}", mServerConnectionHandler);
	}

	@SuppressWarnings("unchecked")
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			mPtrlvGroupon.onPullDownRefreshComplete();
			mPtrlvGroupon.onPullUpRefreshComplete();
			// On failure both the list and mPage stay as they were.
			if (msg.what != 11) {
				showCustomToast((String) msg.obj);
				return;
			}
			// 第 1 页替换列表，其后追加
			mPage = mLoadingPage;
			if (mPage == 1) {
				mGroupons.clear();
			}
			mGroupons.addAll((List<SearchGrouponTypeListEntity>) msg.obj);
			mAdapter.notifyDataSetChanged();
			// msg.arg1 is used as the total page count. For example, page 3 with arg1 equal to 3
			// turns off scroll loading.
			mPtrlvGroupon.setHasMoreData(mPage < msg.arg1);
		}
	};
}
