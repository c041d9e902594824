/*
 * Shows the current user's participation records in three tabs, each loaded page by page from the
 * server into a pull-to-refresh list. A tab click or pull gesture changes that tab's page counter
 * and calls getData, which empties the shared DataCache list and sends getParam's JSON through
 * HttpUtil with mServerConnectionHandler as the callback. The handler either undoes a failed page
 * step or merges the cached rows into entities through updateView, then uses the tab's total count
 * to decide whether more pages remain. Set type and isRefresh before each getData call, because
 * the handler and getParam read these fields and not arguments.
 */
package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.MyParticipantEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.adapter.MyParticipantAdapter;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我参与的
 */
public class MyParticipantActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private TextView tvTitle = null;
	private ImageView ivBack = null;
	
	private LinearLayout llTabs;
	private TextView tvSortItem1;
	private TextView tvSortItem2;
	private TextView tvSortItem3;
	private LinearLayout llTabItem1;
	private LinearLayout llTabItem2;
	private LinearLayout llTabItem3;
	
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	
	/**
	 * One list backs the adapter and updateView changes it in place, so the adapter always holds
	 * this same instance.
	 */
	private List<MyParticipantEntity> entities;
	private MyParticipantAdapter adapter;
	private int type = 1;//1:我推荐过的 2:我赞过的 3:我评论过的
	
	/**
	 * Each tab keeps its own page number starting at 1; pull-down or a tab click resets it to 1
	 * and pull-up advances it.
	 */
	private long recommendPage = 1;
	private long zanPage = 1;
	private long commentPage = 1;
	
	private boolean isRefresh = true;//true 下拉刷新 false上拉加载
	
	/**
	 * The total row count last reported for each tab, copied from DataCache on success and
	 * compared with entities.size() to stop further loading.
	 */
	private long recommendCount = 0;
	private long zanCount = 0;
	private long commentCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_participant);
		this.initView();
		getData(type);
	}
	
	@SuppressLint("NewApi")
	private void initView(){
		tvTitle = (TextView)this.findViewById(R.id.tvTitle);
		tvTitle.setText("我参与的");
		ivBack = (ImageView)this.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		
		llTabs = (LinearLayout) findViewById(R.id.tabs);
		tvSortItem1 = (TextView) findViewById(R.id.tv_sort_item1);
		tvSortItem2 = (TextView) findViewById(R.id.tv_sort_item2);
		tvSortItem3 = (TextView) findViewById(R.id.tv_sort_item3);
		llTabItem1 = (LinearLayout) findViewById(R.id.ll_tab_item1);
		llTabItem1.setOnClickListener(this);
		llTabItem2 = (LinearLayout) findViewById(R.id.ll_tab_item2);
		llTabItem2.setOnClickListener(this);
		llTabItem3 = (LinearLayout) findViewById(R.id.ll_tab_item3);
		llTabItem3.setOnClickListener(this);
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_my_participant);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		
		mListView = mPullListView.getRefreshableView();
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDivider(null);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		
		entities = new ArrayList<MyParticipantEntity>();
		
		mListView.setOnItemClickListener(this);
		
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts only the current tab at page 1; isRefresh makes updateView
				// replace the list instead of appending to it.
				isRefresh = true;
				switch (type) {
				case 1:
					recommendPage = 1;
					break;
				case 2:
					zanPage = 1;
					break;
				case 3:
					commentPage = 1;
					break;
				}
				getData(type);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request so that getParam sends it. If the
				// request fails, the handler decrements it, e.g. page 2 becomes 3 and falls back
				// to 2, so the next attempt asks for page 3 again.
				isRefresh = false;
				switch (type) {
				case 1:
					recommendPage++;
					break;
				case 2:
					zanPage++;
					break;
				case 3:
					commentPage++;
					break;
				}
				getData(type);
			}
		});
	}
	
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("SearchListActivity", "msg.what = " + msg.what);
			LogUtil.d("SearchListActivity", "msg.arg1 = " + msg.arg1);
			// This runs on every response, so the dialog opened by getData is closed and the
			// keyboard hidden before the result is handled.
			dismissLoadingDialog();
			hideImm(llTabs);
			switch (msg.what) {
			// Codes 1 and 2 carry an error text in msg.obj. Only a failed load-more undoes its
			// page increment, since a refresh already sits at page 1.
			case 1:
			case 2:
				String fail = (String) msg.obj;
				showCustomToast(fail);
				if (!isRefresh) {
					if(type == 1){
						recommendPage--;
					}else if(type == 2){
						zanPage--;
					}else if(type == 3){
						commentPage--;
					}
				}
				break;
			// On success, updateView merges DataCache.MyParticipantCache into entities, then the
			// active tab's total is read from its DataCache count.
			case 11:
				String counts = Integer.toString(msg.arg1);
				updateView(counts);
				if(type == 1){
					recommendCount = DataCache.MyParticipantRecommendCacheCount;
				}else if(type == 2){
					zanCount = DataCache.MyParticipantZanCacheCount;
				}else if(type == 3){
					commentCount = DataCache.MyParticipantCommentCacheCount;
				}
				break;
			}

			// Both pull states are closed whichever direction started the request, so the list
			// never stays in a loading state after a response.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			// More data stays enabled while fewer rows are shown than the tab's total. With a
			// total of 25, 20 loaded rows keep loading on, and a next page that brings the list to
			// 25 turns it off. After a failure the previous total is kept.
			if(type == 1){
				if (entities.size() >= recommendCount) {
					mPullListView.setHasMoreData(false);
				} else {
					mPullListView.setHasMoreData(true);
				}
			}else if(type == 2){
				if (entities.size() >= zanCount) {
					mPullListView.setHasMoreData(false);
				} else {
					mPullListView.setHasMoreData(true);
				}
			}else if(type == 3){
				if (entities.size() >= commentCount) {
					mPullListView.setHasMoreData(false);
				} else {
					mPullListView.setHasMoreData(true);
				}
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		// Each tab click restyles all three tabs so that only the chosen one is highlighted. It
		// then restarts that tab at page 1 as a refresh and scrolls to the top before fetching.
		case R.id.ll_tab_item1:
			llTabItem1
			.setBackgroundResource(R.drawable.sort_one_hover_36);
			tvSortItem1.setTextColor(getResources().getColor(
					R.color.white));
			llTabItem2
					.setBackgroundResource(R.drawable.sort_two_hover_36);
			tvSortItem2.setTextColor(getResources().getColor(
					R.color.black));
			llTabItem3
					.setBackgroundResource(R.drawable.sort_three_36);
			tvSortItem3.setTextColor(getResources().getColor(
					R.color.black));
			type = 1;
			recommendPage = 1;
			isRefresh = true;
			mListView.setSelection(0);
			getData(type);
			break;
		case R.id.ll_tab_item2:
			llTabItem1
			.setBackgroundResource(R.drawable.sort_one_36);
			tvSortItem1.setTextColor(getResources().getColor(
					R.color.black));
			llTabItem2
					.setBackgroundResource(R.drawable.sort_two_hover);
			tvSortItem2.setTextColor(getResources().getColor(
					R.color.white));
			llTabItem3
					.setBackgroundResource(R.drawable.sort_three_36);
			tvSortItem3.setTextColor(getResources().getColor(
					R.color.black));
			type = 2;
			zanPage = 1;
			isRefresh = true;
			mListView.setSelection(0);
			getData(type);
			break;
		case R.id.ll_tab_item3:
			llTabItem1
			.setBackgroundResource(R.drawable.sort_one_36);
			tvSortItem1.setTextColor(getResources().getColor(
					R.color.black));
			llTabItem2
					.setBackgroundResource(R.drawable.sort_two_hover_36);
			tvSortItem2.setTextColor(getResources().getColor(
					R.color.black));
			llTabItem3
					.setBackgroundResource(R.drawable.sort_three_hover_36);
			tvSortItem3.setTextColor(getResources().getColor(
					R.color.white));
			type = 3;
			commentPage = 1;
			isRefresh = true;
			mListView.setSelection(0);
			getData(type);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The parameter shadows the field, but getParam reads the field, so the two must match; every
	 * caller here passes the field itself.
	 */
	private void getData(int type){
		showLoadingDialog("请求提交中…");
		// The shared cache is emptied before each request so that updateView only picks up rows
		// from this response.
		DataCache.MyParticipantCache.clear();
		DataCache.MyParticipantCommentCacheCount = 0;
		DataCache.MyParticipantZanCacheCount = 0;
		DataCache.MyParticipantCommentCacheCount = 0;
		HttpUtil.getMyParticipant(this, getParam(), mServerConnectionHandler, type);
	}
	
	/**
	 * Builds the request body for the active tab: TGC from the first DataCache.UserDataCache entry
	 * when one exists, the mall id, the tab type as a string and that tab's page number. A JSON
	 * error is only printed, and whatever was added so far is still returned.
	 */
	private String getParam(){
		JSONObject jsObj = new JSONObject();
		try {
			if(type == 1){
				if(DataCache.UserDataCache.size()>0){
					jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				}
				jsObj.put("mall", Constants.mallId);
				jsObj.put("type", type+"");
				jsObj.put("page", recommendPage);
			}else if(type == 2){
				if(DataCache.UserDataCache.size()>0){
					jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				}
				jsObj.put("mall", Constants.mallId);
				jsObj.put("type", type+"");
				jsObj.put("page", zanPage);
			}else if(type == 3){
				if(DataCache.UserDataCache.size()>0){
					jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				}
				jsObj.put("mall", Constants.mallId);
				jsObj.put("type", type+"");
				jsObj.put("page", commentPage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}
	
	/**
	 * Called here only from the handler's success branch. The adapter is created once with
	 * entities and the current type, and later calls pass it the new type and the same list. A
	 * refresh clears entities so the page replaces the old rows, while a load-more appends, e.g.
	 * 20 rows plus a 5-row page gives 25.
	 */
	protected void updateView(String navId) {
		if (adapter == null) {
			adapter = new MyParticipantAdapter(getBaseContext(), entities, type);
			mListView.setAdapter(adapter);
		} else {
			adapter.setType(type);
			adapter.setList(entities);
		}

		if (isRefresh) {
			entities.clear();
		}
		entities.addAll(DataCache.MyParticipantCache);

		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Hides the soft keyboard for the window that holds the given view; the handler passes the tab
	 * bar only for its window token.
	 */
	private void hideImm(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The record is looked up through the adapter at the clicked position, and its recId goes
		// to SquareItemDetailActivity as a long extra named "recId".
		MyParticipantEntity entity = (MyParticipantEntity) adapter.getItem(position);
        Intent intent = new Intent(MyParticipantActivity.this,
        		SquareItemDetailActivity.class);
        long recId = entity.getRecId();
        intent.putExtra("recId", recId);
        startActivity(intent);
	}

}
