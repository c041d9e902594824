/*
 * Shows a paged, pull-to-refresh list of server records, with two tabs that switch the query's
 * "isMe" flag between true and false. onResume, the tabs and each pull set mPage and isRefresh,
 * then call getData, which sends a JSON request. The reply arrives on mDataHandler, which rolls
 * the page counter back on a failed load-more or merges DataCache.TousuDatacache into
 * mTousuListData through updataView. Rows in state "1" get a button that stores currentIndex and
 * sends a deal request. Its reply on mDealHandler opens the detail web page for that same row.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.belmetia.mallmanagement.widget.CircleImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TousuActivity extends BaseActivity {

	/**
	 * Read later by getDealParam and updataDealView, so it is set in the button's click before the
	 * deal request is sent.
	 */
	private int currentIndex;// 当前选择的位置
	/**
	 * True means the next reply replaces the list from page 1; false means the reply is appended
	 * as a further page.
	 */
	private boolean isRefresh = true;
	/**
	 * Starts at 1; a pull-up increments it before the request, and a failed append decrements it
	 * again.
	 */
	private int mPage = 1;// 当前访问页数
	private boolean type = true;// 查询类型 true为我的投诉 false 为发布投诉

	private PullToRefreshListView mPtrlvTousuList;// 下拉刷新控件
	private ListView mLvTousuList;// 投诉列表
	private LayoutInflater mInflater;
	private TousuAdapter mAdapter;
	private ImageWorkerTN mIwtn;
	/**
	 * Backing rows for the adapter, keyed by server field names such as "id", "state" and
	 * "imgNum".
	 */
	private ArrayList<HashMap<String, String>> mTousuListData = new ArrayList<HashMap<String, String>>();

	private RelativeLayout mRlLeft;
	private RelativeLayout mRlRight;
	private RelativeLayout mRlNoList;// 没有数据需要添加的背景

	private TextView mTvLeft;
	private TextView mTvRight;

	private String fromActivity = "";

	/**
	 * what 1 carries a server message in obj, 2 is a network failure, and 11 means
	 * DataCache.TousuDatacache holds the new page. Both refresh indicators are stopped first, so
	 * the spinner ends on every outcome.
	 */
	private Handler mDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			mPtrlvTousuList.onPullDownRefreshComplete();
			mPtrlvTousuList.onPullUpRefreshComplete();
			// Undoes a failed load-more. At page 2, a pull-up makes mPage 3, and a failure returns
			// it to 2, so the next pull asks for page 3 again. A failed refresh leaves mPage at 1.
			if ((msg.what == 1 || msg.what == 2) && !isRefresh) {
				mPage--;
			}
			switch (msg.what) {
			case 1:
				ToastUtil.showExceptionTips(TousuActivity.this, msg.obj.toString());
				break;
			case 2:
				ToastUtil.showExceptionTips(TousuActivity.this, "网络通信失败,请稍后重试");
				break;
			case 11:
				updataView();
				break;
			}
		}

	};

	/**
	 * The loading dialog shown by a row's deal button is dismissed before the result is handled,
	 * whatever the outcome.
	 */
	private Handler mDealHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
				ToastUtil.showExceptionTips(TousuActivity.this, msg.obj.toString());
				break;
			case 2:
				ToastUtil.showExceptionTips(TousuActivity.this, "网络通信失败,请稍后重试");
				break;
			case 11:
				updataDealView();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mIwtn = new ImageWorkerTN(TousuActivity.this);
		mIwtn.setSaveSD(true);
		setContentView(R.layout.tousu_list_layout);
		initTTView();
		mRlLeft = (RelativeLayout) findViewById(R.id.rl_left);
		mRlRight = (RelativeLayout) findViewById(R.id.rl_right);
		mRlNoList = (RelativeLayout) findViewById(R.id.rl_no_list);
		mTvLeft = (TextView) findViewById(R.id.tv_left);
		mTvRight = (TextView) findViewById(R.id.tv_right);
		// Selects isMe true, resets paging to page 1 and restyles both tabs, then asks the list
		// widget to start a pull-down refresh.
		mRlLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isRefresh = true;
				type = true;
				mPage = 1;
				mRlLeft.setBackgroundResource(R.drawable.btn_left_red);
				mRlRight.setBackgroundResource(R.drawable.btn_right_white);
				mTvLeft.setTextColor(Color.WHITE);
				mTvRight.setTextColor(Color.BLACK);
				mPtrlvTousuList.doPullRefreshing(true, 500);
			}
		});
		// Same as the left tab, but selects isMe false.
		mRlRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isRefresh = true;
				mPage = 1;
				type = false;
				mRlLeft.setBackgroundResource(R.drawable.btn_left_white);
				mRlRight.setBackgroundResource(R.drawable.btn_right_red);
				mTvLeft.setTextColor(Color.BLACK);
				mTvRight.setTextColor(Color.WHITE);
				mPtrlvTousuList.doPullRefreshing(true, 500);
			}
		});
		mPtrlvTousuList = (PullToRefreshListView) findViewById(R.id.ptrlv_tousu_list);
		mLvTousuList = mPtrlvTousuList.getRefreshableView();
		mLvTousuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent mIntent = new Intent(TousuActivity.this, TTShowWebViewActivity.class);
				// Only state "1" adds the isDeal extra to the detail page's intent.
				if (mTousuListData.get(position).get("state").equals("1")) {
					mIntent.putExtra("isDeal", true);
				}
				mIntent.putExtra("isTousu", true);
				mIntent.putExtra("id", mTousuListData.get(position).get("id"));
				// The URL carries the row id, the mall id and the first cached user's TGC, the
				// same values updataDealView builds.
				mIntent.putExtra("url", Constants.SERVER_IP + "/h5Web/appLink/complaints/detailApp.htm?id="
						+ mTousuListData.get(position).get("id") + "&mall=" + Constants.mallId + "&source=android&TGC="
						+ DataCache.UserDataCache.get(0).getTGC());
				TousuActivity.this.startActivity(mIntent);
			}
		});
		mLvTousuList.setDividerHeight(0);
		mLvTousuList.setDivider(null);
		mAdapter = new TousuAdapter();
		mLvTousuList.setAdapter(mAdapter);
		mPtrlvTousuList.setScrollLoadEnabled(true);
		mPtrlvTousuList.setPullLoadEnabled(false);
		mPtrlvTousuList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				mPage = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Keeps the existing rows, so updataView appends the next page.
				isRefresh = false;
				mPage++;
				getData();
			}

		});

	}

	class TousuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mTousuListData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mTousuListData.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Ids are not used; clicks and deals look rows up by position.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			Holder holder;
			// Inflates and caches the child views only for a new row view; recycled views reuse
			// the Holder stored in their tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.tousu_list_item_layout, null);
				holder.ciIcon = (CircleImage) convertView.findViewById(R.id.ci_icon);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.status = (TextView) convertView.findViewById(R.id.status);
				holder.btnDeal = (Button) convertView.findViewById(R.id.btn_deal);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tv_pic_num);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final HashMap<String, String> tousu = mTousuListData.get(position);
			// Only state "1" rows get an 80-wide deal button; other rows get width 0. The listener
			// captures this bind's position, so a recycled view acts on its current row.
			if (tousu.get("state").equals("1")) {
				holder.btnDeal.getLayoutParams().width = CommonUtils.px(TousuActivity.this, 80);
				holder.btnDeal.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showLoadingDialog("正在处理...");
						currentIndex = position;
						TTMyHttpUtil.dealTousu(TousuActivity.this, getDealParam(), mDealHandler);
					}
				});
			} else {
				holder.btnDeal.getLayoutParams().width = 0;
			}
			// "0" hides the count; for example, "3" shows "3张".
			if (tousu.get("imgNum").equals("0")) {
				holder.tvNum.setVisibility(View.GONE);
			} else {
				holder.tvNum.setVisibility(View.VISIBLE);
				holder.tvNum.setText(tousu.get("imgNum") + "张");
			}
			mIwtn.loadImage(tousu.get("userIcon"), holder.ciIcon);
			holder.tvName.setText(tousu.get("userName"));
			holder.tvContent.setText(tousu.get("content"));
			holder.time.setText(tousu.get("createdDateStr"));
			holder.status.setText(tousu.get("stateStr"));

			return convertView;
		}

		class Holder {
			CircleImage ciIcon;
			TextView tvName;
			TextView tvContent;
			TextView time;
			TextView status;
			TextView tvNum;
			Button btnDeal;
		}
	}

	@Override
	protected void initTTView() {
		super.initTTView();
		setTTTitle("投诉");
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		fromActivity = getIntent().getStringExtra("fromActivity");

		// The right toolbar button to MnTousuCenusActivity is added only when the extra is null,
		// empty or names a different activity.
		if (StringUtil.isNullOrEmpty(fromActivity) || !fromActivity.equals("MnTousuCenusActivity")) {
			setTTRightBtn(R.drawable.mn_iv_cenus, new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent mIntent = new Intent(TousuActivity.this, MnTousuCenusActivity.class);
					startActivity(mIntent);
				}
			});
		}

	}

	/**
	 * Each return to this screen reloads page 1, so the list reflects changes made on the detail
	 * page.
	 */
	public void onResume() {
		super.onResume();
		isRefresh = true;
		mPage = 1;
		getData();
	}

	private void getData() {
		TTMyHttpUtil.getTousuList(this, getParam(), mDataHandler, 0);
	}

	/**
	 * The list is cleared only on refresh; a load-more appends. The empty background follows the
	 * latest page only, not the whole list.
	 */
	private void updataView() {
		if (isRefresh) {
			mTousuListData.clear();
		}
		if (DataCache.TousuDatacache.isEmpty()) {
			mRlNoList.setVisibility(View.VISIBLE);
		} else {
			mRlNoList.setVisibility(View.GONE);
		}
		mTousuListData.addAll(DataCache.TousuDatacache);
		mAdapter.notifyDataSetChanged();
		if (isRefresh) {
			// After a refresh, the list scrolls back to the top.
			mLvTousuList.setSelection(0);
		}
		// For example, with tousuTotalPage 3, loading page 3 turns off further load-more; page 2
		// keeps it on.
		if (mPage >= Constants.tousuTotalPage) {
			mPtrlvTousuList.setHasMoreData(false);
		} else {
			mPtrlvTousuList.setHasMoreData(true);
		}
	}

	/**
	 * Builds the list query from the current state: the first cached user's TGC, the mall id, the
	 * current time as "yyyy-MM-dd HH:mm:ss", mPage, and type as isMe.
	 */
	private String getParam() {
		JSONObject obj = new JSONObject();
		obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		obj.put("mall", Constants.mallId);
		obj.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		obj.put("page", mPage);
		obj.put("isMe", type);
		return obj.toString();
	}

	/**
	 * Reads the row at currentIndex, so it must be called after currentIndex is set, as the
	 * button's click does.
	 */
	private String getDealParam() {
		JSONObject obj = new JSONObject();
		obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		obj.put("mall", Constants.mallId);
		obj.put("complaintsId", mTousuListData.get(currentIndex).get("id"));
		return obj.toString();
	}

	/**
	 * After a successful deal, opens the same row's detail page in deal mode. It relies on
	 * currentIndex still pointing at that row in mTousuListData.
	 */
	private void updataDealView() {
		Intent mIntent = new Intent(this, TTShowWebViewActivity.class);
		mIntent.putExtra("isDeal", true);
		mIntent.putExtra("isTousu", true);
		mIntent.putExtra("id", mTousuListData.get(currentIndex).get("id"));
		mIntent.putExtra("url",
				Constants.SERVER_IP + "/h5Web/appLink/complaints/detailApp.htm?id="
						+ mTousuListData.get(currentIndex).get("id") + "&mall=" + Constants.mallId
						+ "&source=android&TGC=" + DataCache.UserDataCache.get(0).getTGC());
		this.startActivity(mIntent);
	}

}
