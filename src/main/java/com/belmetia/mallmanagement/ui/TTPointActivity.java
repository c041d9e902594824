/*
 * Shows the point summary and a paged, pull-to-refresh list of point records. getData starts two
 * requests at once: mMyPointHandler fills the header totals, and mMessageHandler receives each
 * list page. The list pages are gathered in DataCache.MyMessageListCache and copied into
 * mMessageList, which the adapter shares by reference. mMessagePage and isMessageRefresh are set
 * by the refresh listener before each request, and the handler reads them to decide whether to
 * replace the list or append to it, and whether to roll the page back after a failure.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.TTMessage;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TTPointActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivBack;
	private ImageView ivRule;
	private TextView tvTitle;
	private LayoutInflater mInflater;
	private View mHeaderView;
	private TextView mTvLeftPoint;
	private TextView mTvTotalPoint;
	private TextView mTvUsedPoint;
	private PullToRefreshListView mPtrlvPointList;
	private ListView mLvPoint;

	/**
	 * 1-based page number of the last requested page; it goes up on scroll-load and is reset to 1
	 * on pull-down.
	 */
	private int mMessagePage = 1;
	/**
	 * True while a pull-down reload is in flight, which tells updateMessageView to replace the
	 * list rather than append.
	 */
	private boolean isMessageRefresh = false;
	private ArrayList<TTMessage> mMessageList = new ArrayList<TTMessage>();

	private MyMessageAdapter mMessageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_point);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initView();
		initEvent();
		getData();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_left_btn);
		ivBack.setBackgroundResource(R.drawable.icon_return);
		ivBack.setOnClickListener(this);
		ivRule = (ImageView) findViewById(R.id.iv_right_btn);
		ivRule.setBackgroundResource(R.drawable.icon_rule);
		ivRule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent mIntent = new Intent(TTPointActivity.this, TTShowWebViewActivity.class);
				mIntent.putExtra("url", "file:///android_asset/crmgift/my-exchange-list.html");
				startActivity(mIntent);
			}
		});

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("积分");
		
		mHeaderView = mInflater.inflate(R.layout.tt_point_list_head_layout, null);
		mTvTotalPoint = (TextView) mHeaderView.findViewById(R.id.total_point);
		mTvLeftPoint = (TextView) mHeaderView.findViewById(R.id.tv_available_points);
		mTvUsedPoint = (TextView) mHeaderView.findViewById(R.id.used_point);
		mTvTotalPoint.setTextColor(Constants.THEME_COLOR);
		mTvLeftPoint.setTextColor(Constants.THEME_COLOR);
		mTvUsedPoint.setTextColor(Constants.THEME_COLOR);

		mPtrlvPointList = (PullToRefreshListView)findViewById(R.id.ptrlv_point);
		mLvPoint = mPtrlvPointList.getRefreshableView();
		// The header holding the point totals scrolls together with the records.
		mLvPoint.addHeaderView(mHeaderView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_btn:
			finish();
			break;
		}
	}

	private void getData() {
		getMessageListData(mMessagePage);
		HttpUtil.getUserPoint(this, mMyPointHandler);
	}
	
	private void initEvent() {
		// Pull-up loading is disabled, so later pages arrive through scroll-load, which still
		// calls onPullUpToRefresh.
		mPtrlvPointList.setPullLoadEnabled(false);
		mPtrlvPointList.setScrollLoadEnabled(true);
		mPtrlvPointList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				isMessageRefresh = true;
				mMessagePage = 1;
				// The cache is cleared before page 1 is requested, so stale records are not
				// re-appended after the reload.
				DataCache.MyMessageListCache.clear();
				getMessageListData(mMessagePage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				isMessageRefresh = false;
				mMessagePage++;
				getMessageListData(mMessagePage);
			}
		});
		mLvPoint.setDividerHeight(0);
	}
	
	/**
	 * Never dismisses the loading dialog; mMessageHandler does that. Used points are derived as
	 * total minus available, so arg2 100 and arg1 30 show 70 used.
	 */
	ServerConnectionHandler mMyPointHandler = new ServerConnectionHandler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 2:
				String retMsgPoint = (String) msg.obj;
				break;
				
			case 11:
				mTvLeftPoint.setText(msg.arg1 + "");
				mTvTotalPoint.setText(msg.arg2 + "");
				mTvUsedPoint.setText((msg.arg2 - msg.arg1) + "");
			}
		}
	};
	
	private ServerConnectionHandler mMessageHandler = new ServerConnectionHandler() {
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
			case 2:
				String fail = (String) msg.obj;
				showCustomToast(fail);
				// A failed scroll-load rolls the page back so the next attempt asks for the same
				// page again; a failed reload of page 1 is left unchanged.
				if (!isMessageRefresh && mMessagePage > 1) {
					mMessagePage--;
				}
				break;
			case 11:
				updateMessageView();
				break;

			}

			mPtrlvPointList.onPullDownRefreshComplete();
			mPtrlvPointList.onPullUpRefreshComplete();
			// More data is offered only while pages remain: on page 2 of 3 loading continues, and
			// on page 3 of 3 it stops.
			if (mMessagePage < DataCache.MyPointListPageCount) {
				mPtrlvPointList.setHasMoreData(true);
			} else {
				mPtrlvPointList.setHasMoreData(false);
			}
		}
	};
	
	private void getMessageListData(int curPage) {
		showLoadingDialog("请求提交中…");
		TTMyHttpUtil.getPointList(this, getMessageParam(curPage), mMessageHandler);
	}
	
	/**
	 * Builds the request body with every value as a string, for example
	 * {"mall":"5","page":"2","pageSize":"10"}; TGC is added only when a user is cached.
	 */
	private String getMessageParam(int curPage) {
		JSONObject jsObj = new JSONObject();
		try {
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsObj.put("mall", Constants.mallId + "");
			jsObj.put("page", curPage + "");
			jsObj.put("pageSize", "10");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}
	
	protected void updateMessageView() {
		// The adapter is created once over mMessageList; after that the same list is passed back,
		// so clearing and adding below update what the adapter shows.
		if (mMessageAdapter == null) {
			mMessageAdapter = new MyMessageAdapter(this, mMessageList);
			mLvPoint.setAdapter(mMessageAdapter);
		} else {
			mMessageAdapter.setmList(mMessageList);
		}
		if (isMessageRefresh) {
			mMessageList.clear();
			// On reload the old rows are dropped and the list scrolls back to the top before the
			// new page is added.
			mLvPoint.setSelection(0);
		}
		mMessageList.addAll(DataCache.MyMessageListCache);
		mMessageAdapter.notifyDataSetChanged();
	}

	class MyMessageAdapter extends BaseAdapter {
		Context mContext;
		private List<TTMessage> mList;
		LayoutInflater inflater;

		public MyMessageAdapter(Context mContext, List<TTMessage> list) {
			this.mContext = mContext;
			mList = list;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MessageViewHolder vh;
			if (convertView == null) {
				vh = new MessageViewHolder();
				convertView = inflater.inflate(R.layout.tt_point_item_layout, null);
				vh.tvDateTag = (TextView) convertView.findViewById(R.id.date_title);
				vh.tvShopName = (TextView) convertView.findViewById(R.id.shop_name);
				vh.tvDateTime = (TextView) convertView.findViewById(R.id.datetime);
				vh.tvPayPrice = (TextView) convertView.findViewById(R.id.pay_price);
				vh.tvGetMore = (TextView) convertView.findViewById(R.id.get_more);
				convertView.setTag(vh);
			} else {
				vh = (MessageViewHolder) convertView.getTag();
			}

			final TTMessage entity = mList.get(position);
			// Only the first record shows the section title. Other rows hide it explicitly because
			// a recycled view may still have it visible.
			if (position == 0) {
				vh.tvDateTag.setVisibility(View.VISIBLE);
				vh.tvDateTag.setText("积分详情");
			} else {
				vh.tvDateTag.setVisibility(View.GONE);
			}
			vh.tvShopName.setText(entity.getShopName());
			vh.tvDateTime.setText(entity.getDatetime());
			vh.tvPayPrice.setText(entity.getPoint());
			vh.tvGetMore.setText(entity.getStatMsg());
			
			return convertView;
		}

		public List<TTMessage> getmList() {
			return mList;
		}

		public void setmList(List<TTMessage> mList) {
			this.mList = mList;
		}

		private class MessageViewHolder {
			TextView tvDateTag;
			TextView tvShopName;
			TextView tvDateTime;
			TextView tvPayPrice;
			TextView tvGetMore;
		}
	}
	
}
