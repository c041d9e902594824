/*
 * Lists one ranked page of a statistic for a chosen year, month or week, and loads further pages
 * as the user scrolls. Request values come from the intent extras plus the static moduleType. Each
 * reply's rows are accumulated in TTMyDataCache.totalDetailList, and the handler copies that whole
 * cache into the adapter list. Pull-down resets the page and clears the cache; scroll-load
 * advances the page.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.cache.TTMyDataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * 统计明细(年/月/周报表点查看详情进入): 某项统计在所选年、月或周里的排名列表(名次、名称、数量), 上拉分页.
 * url 为该模块的 totalList 接口; moduleType(1-8: 广场、会员、积分、停车、问一问、排队、投诉、电影)
 * 由 TTDetailContentActivity 取 url 时设好, 随请求一并送出.
 */
public class MnStatisticsForHeadquartersDetailNew extends BaseActivity {

	public static int moduleType;

	private String reportType, url, date, type;
	private int mPage = 1;
	private PullToRefreshListView mPtrlvDetail;
	private SimpleAdapter mAdapter;
	/** 界面显示的行, 取自 TTMyDataCache.totalDetailList(解析在后台线程追加) */
	private ArrayList<Map<String, String>> mList = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mn_statistics_total_detail);
		Intent intent = getIntent();
		reportType = intent.getStringExtra("reportType");
		url = intent.getStringExtra("url");
		date = intent.getStringExtra("date");
		type = intent.getStringExtra("type");
		initTTView();
		setTTTitle(intent.getStringExtra("tag"));
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_detail_des)).setText(date + ("year".equals(type) ? " 全年" : "month".equals(type) ? " 当月" : " 当周") + "排名");
		mAdapter = new SimpleAdapter(this, mList, R.layout.mn_statistics_total_detail_item,
				new String[] { "index", "name", "total" }, new int[] { R.id.tv_detail_index, R.id.tv_detail_name, R.id.tv_detail_total });
		mPtrlvDetail = (PullToRefreshListView) findViewById(R.id.ptrlv_total_detail);
		// Pull-up is off and scroll-to-bottom loading is on, so onPullUpToRefresh fires when the
		// list reaches its end.
		mPtrlvDetail.setPullLoadEnabled(false);
		mPtrlvDetail.setScrollLoadEnabled(true);
		mPtrlvDetail.getRefreshableView().setAdapter(mAdapter);
		mPtrlvDetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 解析时只往缓存里追加, 重新加载第一页前先清空
				mPage = 1;
				TTMyDataCache.totalDetailList.clear();
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPage++;
				getData();
			}
		});
		mPtrlvDetail.doPullRefreshing(true, 500);
	}

	private void getData() {
		JSONObject obj = new JSONObject();
		try {
			// A logged-in user is required: get(0) on an empty UserDataCache throws before any
			// request is built.
			obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			obj.put("mall", Constants.mallId);
			obj.put("moduleType", moduleType);
			obj.put("reportType", reportType);
			obj.put("date", date);
			obj.put("type", type);
			obj.put("page", mPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		TTMyHttpUtil.getTotalDetailList(this, obj.toString(), mHandler, url);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both indicators are stopped whichever one started the request and whether or not it
			// succeeded.
			mPtrlvDetail.onPullDownRefreshComplete();
			mPtrlvDetail.onPullUpRefreshComplete();
			switch (msg.what) {
			case 11:
				// The list is rebuilt from the full cache, which already holds every page loaded
				// since the last pull-down.
				mList.clear();
				mList.addAll(TTMyDataCache.totalDetailList);
				mAdapter.notifyDataSetChanged();
				// Loading continues while the current page is below Constants.totalDetailListPage:
				// page 2 of 5 keeps it on, page 5 of 5 turns it off.
				mPtrlvDetail.setHasMoreData(mPage < Constants.totalDetailListPage);
				break;
			case 1:
			case 2:
				// 失败的这一页不算已取
				if (mPage > 1) {
					// After a failed request for page 3, mPage drops back to 2, so the next scroll
					// asks for page 3 again. Page 1 never goes below 1.
					mPage--;
				}
				showCustomToast(String.valueOf(msg.obj));
				break;
			}
		}
	};
}
